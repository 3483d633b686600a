/*
 * Starts the editor bundle. It registers an EditorManager as the editor service, builds the map
 * file handling and the main window, and adds the editing, opening, map and import actions to the
 * ActionManager before the export part registers its own. Nothing is shown during start. A
 * listener on the Preload service later opens a new map in the main window on the event thread and
 * then hides the splash screen.
 */
package com.callavo.gaia.editor.osgi;

import java.awt.EventQueue;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceNotAvailableException;
import com.callavo.chaos.preload.Preload;
import com.callavo.chaos.splash.SplashService;
import com.callavo.gaia.actions.*;
import com.callavo.gaia.actions.open.OpenEmailAction;
import com.callavo.gaia.actions.open.OpenFileExternalAction;
import com.callavo.gaia.actions.open.OpenURIAction;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.importmanager.ImportManager;
import com.callavo.gaia.spellchecker.SpellCheckerService;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.phoenix.licensing.PluginLicenseService;
import com.zalbevio.chaos.action.ActionManager;

/**
 * Registers the editor service (as EditorManager and IEditorManager), the import manager and the actions run by id;
 * once the start is allowed, the main window shows an editor on a new map.
 */
public class Activator implements BundleActivator {

    private static final Logger LOGGER = Logger.getLogger(Activator.class);

    public void start(BundleContext context) throws Exception {
        EditorManager editorManager = new EditorManager();
        context.registerService(new String[] { EditorManager.class.getName(), IEditorManager.class.getName() },
                editorManager, null);
        // The ActionManager and the licence service are fetched without a catch, so if either is
        // absent the start fails; only the spell checker is optional.
        ActionManager actions = new OSGiService<ActionManager>(context, ActionManager.class).get();
        SpellCheckerService spellChecker = null;
        try {
            spellChecker = new OSGiService<SpellCheckerService>(context, SpellCheckerService.class).get();
        } catch (ServiceNotAvailableException e) {
            // The start goes on with spellChecker left null, and MapFiles receives that null.
            LOGGER.warn("maps are not spell-checked", e);
        }
        final MapFiles files = new MapFiles(spellChecker, actions);
        final MainWindow window = new MainWindow(context, editorManager);
        actions.addAction(new InsertNewBranchAction(editorManager));
        actions.addAction(new InsertNewBoxBranchAction(editorManager));
        actions.addAction(new InsertSketchAction(editorManager));
        actions.addAction(new SketchToggleModeAction(editorManager));
        actions.addAction(new SketchCancelModeAction(editorManager));
        actions.addAction(new OpenURIAction());
        actions.addAction(new OpenEmailAction());
        actions.addAction(new OpenFileExternalAction());
        PluginLicenseService licenses = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class).get();
        actions.addAction(new CreateUnlicensedActionAction(actions, licenses));
        actions.addAction(new NewMapAction(files, window, editorManager));
        actions.addAction(new OpenMapAction(files, window, editorManager));
        actions.addAction(new SaveMapAction(files, window, editorManager));
        actions.addAction(new CloseMapAction(files, window, editorManager));
        ImportManager importManager = new ImportManager();
        context.registerService(ImportManager.class.getName(), importManager, null);
        actions.addAction(new ImportAction(files, window, editorManager, importManager, licenses));
        com.callavo.gaia.export.ExportRegistrar.register(context, editorManager, actions);
        // Whatever thread Preload calls this listener on, the window work is queued with
        // invokeLater so it runs on the event thread, as MainWindow.show requires.
        new OSGiService<Preload>(context, Preload.class).get().addStartRequestListener(preloadContext -> EventQueue
                .invokeLater(() -> {
                    try {
                        window.show(files.newMap());
                    } catch (IOException e) {
                        // A failed new map is only logged; no window shows, but the splash is
                        // still hidden.
                        LOGGER.error("no new map", e);
                    } finally {
                        // the start is over once the main window shows or the new map fails
                        ServiceReference splash = context.getServiceReference(SplashService.class.getName());
                        // The splash service may be absent, in which case there is nothing to
                        // hide.
                        if (splash != null) {
                            ((SplashService) context.getService(splash)).setVisible(false);
                        }
                    }
                }));
    }

    /**
     * Nothing to undo here: OSGi unregisters a bundle's services when the bundle stops.
     */
    public void stop(BundleContext context) throws Exception {
    }
}
