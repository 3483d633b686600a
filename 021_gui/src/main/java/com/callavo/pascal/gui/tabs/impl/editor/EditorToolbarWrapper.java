/*
 * Builds the editor toolbar for the current platform and hosts it in a transparent BorderLayout
 * panel. On any Mac it uses a MacToolbar; elsewhere it uses a WindowsToolbar that also takes the
 * action manager and receives the recent-files service. Either way a collapse action built around
 * the toolbar is registered with the action manager. A ServiceManager listener wires in the editor
 * manager when that service is added. validateDimensions passes straight through to the toolbar's
 * validateBody.
 */
package com.callavo.pascal.gui.tabs.impl.editor;

import com.jidesoft.utils.SystemInfo;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.gaia.recentfiles.RecentFiles;
import com.callavo.pascal.gui.actions.CollapseEditorToolbarAction;
import com.callavo.pascal.gui.factory.ToolbarSectionFactory;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.guielements.toolbar.AbstractToolbar;
import com.callavo.pascal.guielements.toolbar.MacToolbar;
import com.callavo.pascal.guielements.toolbar.WindowsToolbar;
import com.callavo.pascal.services.editor.IEditorManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EditorToolbarWrapper extends JPanel
{
  private static final long serialVersionUID = -3103783550323396969L;

  /**
   * Assigned once in the platform branch of the constructor, then read by the service listeners,
   * the collapse action and validateDimensions.
   */
  private final AbstractToolbar toolbar;

  private static final String toolbarConstraint = decode("");

  /* Reverses the XOR with a repeating five-value key. */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 121;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 14;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public EditorToolbarWrapper()
  {
    super(new BorderLayout());
    setOpaque(false);

    // JIDE's SystemInfo picks the toolbar type; only the non-Mac branch takes the action manager
    // and listens for recent files.
    if (SystemInfo.isAnyMac())
    {
      toolbar = new MacToolbar(ServiceManager.getSkinManager(), new ToolbarSectionFactory());

      if (EditorTab.tabCount != 0)
        ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
    }
    else
    {
      toolbar = new WindowsToolbar(ServiceManager.getSkinManager(), new ToolbarSectionFactory(), ServiceManager.getActionManager());
      // The Windows toolbar gets its recent files only through this listener, when a RecentFiles
      // service is added.
      ServiceManager.addRecentFilesServiceListener(new ServiceAdapter<RecentFiles>()
      {
        @Override
        public void serviceAdded(RecentFiles service)
        {
          toolbar.setRecentFiles(service);
        }
      });
    }

    // The action wraps this particular toolbar instance, so it can only be built after the branch
    // above has chosen one.
    ServiceManager.getActionManager().addAction(new CollapseEditorToolbarAction(toolbar));

    add(toolbar, toolbarConstraint);

    // registerEditorManager runs from this listener for each IEditorManager service that is added,
    // on either platform.
    ServiceManager.addEditorManagerServiceListener(new ServiceAdapter<IEditorManager>()
    {
      @Override
      public void serviceAdded(IEditorManager service)
      {
        toolbar.registerEditorManager(service);
      }
    });
  }

  public final void validateDimensions()
  {
    toolbar.validateBody();
  }
}
