package com.callavo.gaia.printing.ui.osgi;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.printing.service.MindMapPrintable;
import com.callavo.gaia.printing.service.PrintingService;

import java.awt.print.PrinterException;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

/**
 * Action that provides "quick print mind map" functionality.
 *
 */
public class QuickPrintAction extends AbstractEditorAction {

    /**
     * The context of this bundle.
     */
    private final BundleContext context;
    
    private static final Logger LOG = Logger.getLogger(QuickPrintAction.class);

    /**
     * Default constructor.
     *
     * @param contextIn
     *            BundleContext to allow this service to find other services
     */
    public QuickPrintAction(final BundleContext contextIn) {
        super(contextIn, "com.callavo.gaia.actions.QuickPrintAction");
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
        // if the active editor exists
        IEditorComponent editor = getCurrentEditor();
        if (null != editor) {
            // A fresh printable is built on every call. Unlike PrintAction, nothing is cached per
            // editor or view.
            MindMapPrintable graphPrintable = new MindMapPrintable(editor);
            /*
             * acquire the printing service & invoke the print method
             */
            try {
                getPrintingService().print(graphPrintable, -1);
            } catch (PrinterException e) {
                // Printer failures are logged here and not passed on to the caller of runAction.
                LOG.fatal(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The service is looked up again on each quick print, and the tracker is closed before the
     * reference is returned.
     */
    private PrintingService getPrintingService() {
        // retrieve the printing service
        OSGiService<PrintingService> printingServiceService = new OSGiService<PrintingService>(context, PrintingService.class);
        PrintingService printingService = printingServiceService.get();
        printingServiceService.close();
        return printingService;
    }
}
