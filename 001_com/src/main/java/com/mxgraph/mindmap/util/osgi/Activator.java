/*
 * Connects the mind map bundle to its platform services when the OSGi framework starts it. start
 * looks up the translation, icon and preferences services, stores each one in the static holders
 * Messages and ServiceManager, and closes each lookup tracker. It then creates a licenser, whose
 * feature flags MindMapComponentLicenser caches at once. The editor tracker is the exception: it
 * is kept in a field, wrapped in a PendingServiceManager that ServiceManager holds, and stop
 * closes it.
 */
package com.mxgraph.mindmap.util.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.mxgraph.mindmap.license.BundleLicenser;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.PendingServiceManager;
import com.callavo.gaia.iconlibrary.IconManager;
import com.callavo.pascal.services.editor.IEditorManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator which gets the bundle up and running.
 *
 */
public final class Activator implements BundleActivator {

  private OSGiService<IEditorManager> editorOSGiService;

    /*
   * (non-Javadoc)
   * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(final BundleContext context) {
    final OSGiService<I18n> i18nService = new OSGiService<I18n>(context, I18n.class);
    final I18n i18n = i18nService.get();
    Messages.setI18n(i18n);
    i18nService.close();

    final OSGiService<IconManager> iconManagerService = new OSGiService<IconManager>(context, IconManager.class);
    final IconManager iconManager = iconManagerService.get();
    // The icon manager is already held in a local variable, so the tracker can be closed before
    // the value is handed on.
    iconManagerService.close();
    ServiceManager.setIconManager(iconManager);
    
    final OSGiService<PreferencesService> preferencesOSGiService = new OSGiService<PreferencesService>(context,
                                                                                     PreferencesService.class);
    final PreferencesService preferencesService = preferencesOSGiService.get();
    preferencesOSGiService.close();
    ServiceManager.setPreferencesService(preferencesService);

    // Setup a Licenser
    BundleLicenser licenser = new BundleLicenser(context);
    // The licenser's answers are read during this call, so the features licensed for this start
    // are fixed here.
    MindMapComponentLicenser.setBundleLicenser(licenser);

    // Kept in a field, unlike the other trackers, because it stays open after start and stop must
    // be able to close it.
    editorOSGiService = new OSGiService<IEditorManager>(context, IEditorManager.class);
    PendingServiceManager<IEditorManager> editorService = new PendingServiceManager<IEditorManager>(
                                                                                                    editorOSGiService);
    ServiceManager.setEditorService(editorService);
  }

  @Override
  public void stop(final BundleContext context) {
    // The null check lets stop run even when start never reached the editor tracker, and clearing
    // the field makes a repeated stop do nothing.
    if (editorOSGiService != null) {
      editorOSGiService.close();
      editorOSGiService = null;
    }
  }
}
