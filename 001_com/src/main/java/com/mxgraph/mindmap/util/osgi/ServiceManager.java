package com.mxgraph.mindmap.util.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.osgiutilities.service.PendingServiceManager;
import com.callavo.gaia.iconlibrary.IconManager;
import com.callavo.pascal.services.editor.IEditorManager;

/**
 * Holds the services used by the mind map bundle.
 */
public final class ServiceManager {

  /**
   * Used for looking up icons.
   */
  private static IconManager iconManager = null;

  /**
   * Preferences manager.
   */
  private static PreferencesService preferencesService = null;

  /**
   * Editor service.
   */
  private static PendingServiceManager<IEditorManager> editorService;

  private ServiceManager() {
  }

  /**
   * Sets the icon manager for use by the mind map.
   * 
   * @param iconManagerIn The icon manager to use.
   */
  public static void setIconManager(final IconManager iconManagerIn) {
    iconManager = iconManagerIn;
  }

  /**
   * @return The icon manager that can be used to look up icons from file names.
   */
  public static IconManager getIconManager() {
    // Throws rather than return null, so callers fail at lookup if setIconManager was not called
    // first.
    if(iconManager != null) {
      return iconManager;
    }
    
    throw new IllegalStateException("The icon manager has not been set");
  }
  
  public static void setPreferencesService(final PreferencesService preferencesServiceIn) {
    preferencesService = preferencesServiceIn;
  }
  
  /**
   * Lets callers test for preferences without the IllegalStateException that getPreferencesService
   * throws when none is set.
   */
  public static boolean isPreferencesServiceAvailable() {
    return preferencesService != null;
  }
  
  /**
   * @return The preferences service.
   */
  public static PreferencesService getPreferencesService() {
    if(preferencesService != null) {
      return preferencesService;
    }
    
    throw new IllegalStateException("The preferences service has not been set");
  }

  public static void setEditorService(final PendingServiceManager<IEditorManager> editorServiceIn) {
    editorService = editorServiceIn;
  }

  /**
   * @return The editor service.
   */
  public static PendingServiceManager<IEditorManager> getEditorService() {
    // Unlike the other getters this does not throw; it returns null until setEditorService has
    // been called.
    return editorService;
  }
}
