/*
 * Builds a file chooser with one filter per visible importer and remembers which importer each
 * filter belongs to. After the user picks a file, it checks that importer's licence. A licensed
 * import runs on a background thread into an editor from MapFiles.newMap, and the importer's
 * progress and error reports are passed back to the event thread. When the import ends, the
 * progress monitor closes and the editor is shown only if it holds floating ideas. Errors raised
 * before the thread starts, such as having no visible importer, reach the user through
 * MapFileAction.runAction.
 */
package com.callavo.gaia.actions;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;
import com.callavo.gaia.importmanager.IImporter;
import com.callavo.gaia.importmanager.IImporterListener;
import com.callavo.gaia.importmanager.ImportManager;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.phoenix.licensing.LicenseService;

/**
 * Imports a file chosen by the user, filtered by the registered importers, into a new editor tab, showing the
 * import's progress and errors. An unlicensed importer's file is not imported: the user is offered to change the
 * licence.
 */
public class ImportAction extends MapFileAction {

    private static final Logger LOGGER = Logger.getLogger(ImportAction.class);

    private final ImportManager importManager;
    private final LicenseService licenseService;

    public ImportAction(MapFiles files, MainWindow window, EditorManager editorManager, ImportManager importManagerIn,
            LicenseService licenseServiceIn) {
        super(files, window, editorManager);
        importManager = importManagerIn;
        licenseService = licenseServiceIn;
    }

    @Override
    protected void run(Object... parameters) throws IOException {
        JFileChooser chooser = new JFileChooser();
        // With the all-files filter off, every filter the user can pick is one of those put in the
        // map, so the lookup after the dialog finds an importer.
        chooser.setAcceptAllFileFilterUsed(false);
        // The filters are anonymous objects without equals, so the map keys on identity with the
        // exact objects the chooser returns.
        Map<FileFilter, IImporter> filters = new LinkedHashMap<FileFilter, IImporter>();
        for (IImporter importer : importManager.getImporters()) {
            if (importer.isVisible()) {
                FileFilter filter = filter(importer);
                filters.put(filter, importer);
                chooser.addChoosableFileFilter(filter);
            }
        }
        // With no visible importer the chooser would offer no filter at all; this IOException
        // becomes an error dialog in runAction.
        if (filters.isEmpty()) {
            throw new IOException("No importer is installed.");
        }
        if (chooser.showOpenDialog(MainFrameUtilities.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        IImporter importer = filters.get(chooser.getFileFilter());
        if (!importManager.isLicensed(importer)) {
            if (JOptionPane.showConfirmDialog(MainFrameUtilities.getMainFrame(),
                    "This import needs a licence. Change the licence now?", importer.getLabel(),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                licenseService.changeLicense();
            }
            return;
        }
        // files.newMap is called only after the dialog is approved and the licence check passes.
        importFile(importer, chooser.getSelectedFile(), files.newMap());
    }

    /** Imports off the event thread into the new editor, which is shown once it holds the map. */
    private void importFile(final IImporter importer, final File file, final EditorComponent editor) {
        // The monitor's range of 0 to 100 matches importProgress's fraction scaled by 100: a
        // reported 0.375 rounds to 38.
        final ProgressMonitor progress = new ProgressMonitor(MainFrameUtilities.getMainFrame(), importer.getLabel(),
                file.getName(), 0, 100);
        final IImporterListener listener = new IImporterListener() {
            public void importErrorOccurred(final String message) {
                // Listener calls come from the import thread, so each Swing update is queued onto
                // the event thread.
                EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(MainFrameUtilities.getMainFrame(), message,
                        importer.getLabel(), JOptionPane.ERROR_MESSAGE));
            }

            public void importProgress(final float done) {
                EventQueue.invokeLater(() -> progress.setProgress(Math.round(done * 100)));
            }
        };
        new Thread(() -> {
            try {
                importer.importFile(file, editor, listener);
            } catch (RuntimeException e) {
                LOGGER.error("import of " + file + " failed", e);
                // String.valueOf turns an exception without a message into the text "null" instead
                // of passing null to the dialog.
                listener.importErrorOccurred(String.valueOf(e.getMessage()));
            }
            // This runs after both a finished and a failed import, because runtime failures are
            // caught above.
            EventQueue.invokeLater(() -> {
                progress.close();
                // An import that produced no floating ideas leaves the editor unshown.
                if (!editor.getFloatingIdeas().isEmpty()) {
                    window.show(editor);
                }
            });
        }, "Import").start();
    }

    private static FileFilter filter(final IImporter importer) {
        return new FileFilter() {
            public boolean accept(File file) {
                for (String extension : importer.getAllowedExtensions()) {
                    // Both sides are lowercased with the root locale, so "Notes.TXT" matches the
                    // extension "txt" whatever the user's locale.
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
                // Folders always pass, so the user can move through them in the chooser.
                return file.isDirectory();
            }

            public String getDescription() {
                return importer.getFileFilterDescription();
            }
        };
    }
}
