package com.callavo.gaia.printing.ui.osgi;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.printing.service.MindMapPrintable;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.ui.MindMapPrintDialog;
import com.callavo.gaia.ui.MainFrameUtilities;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.osgi.framework.BundleContext;

/**
 * Action that provides "print mind map" functionality.
 *
 */
public class PrintAction extends AbstractEditorAction {

    private final transient BundleContext context;

    private transient PrintingService printingService;

    /**
     * The cache is keyed by editor id, then by view id, so repeated prints of the same view reuse
     * one MindMapPrintable.
     */
    private transient Map<UUID, Map<String, MindMapPrintable>> graphPrintables;

    /**
     * Default constructor.
     *
     * @param contextIn
     *            Bundle context to allow this service to find other services
     */
    public PrintAction(final BundleContext contextIn) {
        super(contextIn, "com.callavo.gaia.actions.PrintAction");
        graphPrintables = new HashMap<UUID, Map<String, MindMapPrintable>>();
        context = contextIn;
    }

    /**
     * Print the selected mind map (opened editor).
     *
     * @param parameters
     *            currently ignored as this action does not take parameters
     */
    @Override
    public final void runAction(final Object... parameters) {
        List<IEditorComponent> components = getEditorManager().getAllEditorComponents();
        // Drop cached entries whose editor is no longer open. For example, with editors A and B
        // open and entries for A and C, C is removed. The keys are copied to an array first so
        // that removing entries does not disturb the iteration.
        Object[] keys = graphPrintables.keySet().toArray();
        for (Object key : keys) {
            boolean found = false;
            for (IEditorComponent comp : components) {
                if (key.equals(comp.getId())) {
                    found = true;
                }
            }
            if (!found) {
                graphPrintables.remove(key);
            }
        }

        // if the active editor exists
        IEditorComponent editor = getCurrentEditor();
        // With no current editor the action does nothing.
        if (null != editor) {
            MindMapPrintable graphPrintable;
            // get graph printer from cache, else create graph printer
            if (graphPrintables.containsKey(editor.getId())) {
                Map<String, MindMapPrintable> viewMap = graphPrintables.get(editor.getId());
                if (viewMap.containsKey(editor.getView().getId())) {
                    graphPrintable = viewMap.get(editor.getView().getId());
                } else {
                    graphPrintable = new MindMapPrintable(editor);
                    viewMap.put(editor.getView().getId(), graphPrintable);
                    // Both branches leave the printable stored under the editor id and the current
                    // view id.
                    graphPrintables.put(editor.getId(), viewMap);
                }
            } else {
                graphPrintable = new MindMapPrintable(editor);
                Map<String, MindMapPrintable> viewMap = new HashMap<String, MindMapPrintable>();
                viewMap.put(editor.getView().getId(), graphPrintable);
                graphPrintables.put(editor.getId(), viewMap);
            }

            // get the parent frame
            Frame parent = MainFrameUtilities.getMainFrame();

            // create a MindMapPrintDialog passing in the graph printer,
            // printing service and selected editor
            MindMapPrintDialog printDialog = new MindMapPrintDialog(getPrintingService(), graphPrintable, editor, parent);

            // pack the dialog (size it to fit it's components)
            printDialog.pack();
            printDialog.setLocationRelativeTo(parent);
            // open the dialog
            printDialog.setVisible(true);
        }
    }

    /**
     * Acquires the printing service.
     *
     * @return PrintingService
     */
    private PrintingService getPrintingService() {
        // The printing service is fetched on first use and kept for the life of the action. The
        // tracker is closed right after lookup.
        if (null == printingService) {
            // retrieve and store the printing service
            OSGiService<PrintingService> printingServiceService = new OSGiService<PrintingService>(context, PrintingService.class);
            printingService = printingServiceService.get();
            printingServiceService.close();
        }
        return printingService;
    }
}
