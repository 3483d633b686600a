/*
 * Starts an OSGi framework in a temporary folder, starts the needed bundle activators directly on
 * its context, and opens a map of one idea with one branch. The map is registered with the editor
 * manager on the event thread. The tests then print through the dialog after a page setup,
 * quick-print, and exercise the preview panel and the font dialog. Actions that show a window are
 * queued with invokeLater, and await polls for that window. find locates a component in it,
 * matching buttons by their localized text when a key is given. printed polls the PDF folder for a
 * complete new file and reports its page count and orientation.
 */
package com.callavo.gaia.printing.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.ui.components.HeaderFooterPanel;
import com.callavo.gaia.printing.ui.components.OrientationPane;
import com.callavo.gaia.printing.ui.components.PreviewPanel;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.utils.JFontDialog;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.zalbevio.chaos.action.ActionManager;

/**
 * Print (the dialog with its preview, its page setup turned to portrait with a header) and Quick print, run by id
 * as the toolbar runs them, print to this machine's default printer (cups-pdf), whose PDF is read back. Unlicensed:
 * select area stays locked.
 */
class PrintActionsTest {

    /**
     * The folder in the user's home where the printer is expected to write its PDFs; printed reads
     * and deletes files from it.
     */
    private static final File PDF_FOLDER = new File(System.getProperty("user.home"), "PDF");
    private static ActionManager actions;
    private static EditorComponent editor;

    @BeforeAll
    static void start() throws Exception {
        // The assumption skips every test in the class when the machine has no default printer.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() != null, "a default printer (cups-pdf) is set up");
        File dir = Files.createTempDirectory("print").toFile();
        // The instance area is set as a system property before the framework starts; the
        // configuration area below is passed as a URI string among the framework's initial
        // properties.
        System.setProperty("osgi.instance.area", new File(dir, "instance").getPath());
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
        EclipseStarter.setInitialProperties(properties);
        BundleContext context = EclipseStarter.startup(new String[0], null);
        // Each activator is started directly on the framework's context; the action manager and
        // the editor manager are then taken from that context as services.
        new stubs.licensing.Activator().start(context);
        new com.callavo.chaos.platform.osgi.Activator().start(context);
        new com.callavo.gaia.editor.osgi.Activator().start(context);
        new com.callavo.gaia.printing.ui.osgi.Activator().start(context);
        new com.callavo.gaia.printing.service.osgi.Activator().start(context);
        actions = (ActionManager) context.getService(context.getServiceReference(ActionManager.class.getName()));
        EditorManager editors = (EditorManager) context.getService(context.getServiceReference(EditorManager.class.getName()));
        editor = new MapFiles(null, actions).newMap();
        // Editing the map and registering it with the editor manager happen on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            mmFloatingIdeaCell idea = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan"));
            editor.runAction(new AddBranchAction(idea, BranchType.BRANCH, "Task"));
            editors.addEditorComponent(editor);
        });
    }

    @AfterAll
    static void stop() throws Exception {
        EclipseStarter.shutdown();
    }

    @Test
    void printsFromTheDialogAfterPageSetup() throws Exception {
        // Queued rather than waited for, so the test thread stays free to poll for the dialog that
        // the action shows.
        SwingUtilities.invokeLater(() -> actions.runAction("com.callavo.gaia.actions.PrintAction"));
        MindMapPrintDialog dialog = await(MindMapPrintDialog.class);
        // The small map fits on one page.
        assertEquals(1, find(dialog, PreviewPanel.class, null).getPagesCount());
        // Without a licence, the select-area button stays disabled.
        assertFalse(find(dialog, AbstractButton.class, "com.callavo.i18n.printingui.selectarea").isEnabled());
        AbstractButton setup = find(dialog, AbstractButton.class, "com.callavo.i18n.printingui.winlinux.printpreview.pagesetup");
        // The page-setup dialog is opened by a queued click for the same reason, then awaited.
        SwingUtilities.invokeLater(setup::doClick);
        PrintSettingsDialog settings = await(PrintSettingsDialog.class);
        HeaderFooter header = new HeaderFooter();
        header.setTextLeft("Plan header");
        // The settings are changed and confirmed with OK in a single event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            find(settings, OrientationPane.class, null).setOrientation(PageFormat.PORTRAIT);
            find(settings, HeaderFooterPanel.class, null).setHeaderFooter(header);
            find(settings, AbstractButton.class, "com.callavo.i18n.printingui.winlinux.button.ok").doClick();
        });
        // Confirming the page setup has stored the header in the map's metadata.
        assertEquals("Plan header", editor.getMapMetaData().getHeaderTitleLeft());
        // Taken before printing, so any PDF written earlier is ignored.
        long since = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(find(dialog, AbstractButton.class, "com.callavo.i18n.printingui.winlinux.button.print")::doClick);
        // Expects one page in portrait, the orientation chosen in the page setup.
        assertEquals("1 portrait", printed(since));
    }

    @Test
    void quickPrints() throws Exception {
        long since = System.currentTimeMillis();
        // Quick print runs straight from the action manager without a dialog and is expected to
        // produce one landscape page.
        assertTrue(actions.runAction("com.callavo.gaia.actions.QuickPrintAction"));
        assertEquals("1 landscape", printed(since));
    }

    @Test
    void previewCounterShowsTheFirstPageAfterAReset() throws Exception {
        // One printable appended for 2 pages, so the preview has a second page to move to.
        Book book = new Book();
        book.append((graphics, format, page) -> Printable.PAGE_EXISTS, new PageFormat(), 2);
        SwingUtilities.invokeAndWait(() -> {
            PreviewPanel preview = new PreviewPanel(book);
            preview.nextPage();
            // After moving to page 2, the reset should bring the counter field back to 1.
            preview.resetPageNumber();
            assertEquals(1, find(preview, JFormattedTextField.class, null).getValue());
        });
    }

    @Test
    void previewLargerThanThePageShowsAllOfIt() throws Exception {
        // The page is painted fully black, so its scaled extent can be read from the pixels.
        Book book = new Book();
        book.append((graphics, format, page) -> {
            graphics.setColor(Color.BLACK);
            graphics.fillRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
            return Printable.PAGE_EXISTS;
        }, new PageFormat());
        // The image is twice a default page, which is Letter at 612 × 792 points, so the page fits
        // at scale 2.
        BufferedImage image = new BufferedImage(1224, 1584, BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> {
            // The viewport's view is the component that paints the page.
            Component preview = find(new PreviewPanel(book), JViewport.class, null).getView();
            preview.setSize(image.getWidth(), image.getHeight());
            Graphics2D g = image.createGraphics();
            preview.paint(g);
            g.dispose();
        });
        // the page, scaled by 2 to fit, reaches the preview's bottom right corner
        assertEquals(Color.BLACK.getRGB(), image.getRGB(1200, 1560));
    }

    @Test
    void fontDialogCancelKeepsTheStartingFont() throws Exception {
        Font[] chosen = new Font[1];
        Font start = new Font(Font.DIALOG, Font.PLAIN, 12);
        // Queued because getFont does not return until the dialog is closed; the result is written
        // into the array.
        SwingUtilities.invokeLater(() -> chosen[0] = new JFontDialog(start, Color.BLACK).getFont(null));
        JFontDialog dialog = await(JFontDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JList<?> families = find(dialog, JList.class, null);
            // A family other than the current one is selected, so Cancel has a change to throw
            // away.
            families.setSelectedIndex(families.getSelectedIndex() == 0 ? 1 : 0);
            find(dialog, AbstractButton.class, "com.callavo.i18n.printingui.winlinux.button.cancel").doClick();
        });
        SwingUtilities.invokeAndWait(() -> { }); // getFont has returned once the hidden dialog's loop ends
        // The starting DIALOG family survives the cancelled change.
        assertEquals(Font.DIALOG, chosen[0].getFamily());
    }

    /**
     * Polls the open windows up to 100 times, 100 ms apart (about ten seconds), and returns the
     * first showing window of the type; if none is found it fails with an AssertionError.
     */
    private static <T extends Window> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Searches depth-first and returns the first match or null. With a text key, the child must be
     * an AbstractButton whose text equals the key's localized text, because the cast assumes it.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String textKey) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (textKey == null
                    || PrintingUII18N.getLocalizedText(textKey).equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, textKey) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return the page count and orientation of the PDF the printer wrote since then, once it is complete */
    private static String printed(long since) throws Exception {
        // Up to 300 tries of 100 ms, about thirty seconds, for the printer to finish writing.
        for (int i = 0; i < 300; i++) {
            File[] files = PDF_FOLDER.listFiles((folder, name) -> name.endsWith(".pdf"));
            for (File file : files == null ? new File[0] : files) {
                // ISO-8859-1 maps each byte to one character, so the binary parts of the PDF
                // survive and the text markers stay searchable.
                String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                // Only files modified since the print started, and ending with the %%EOF marker
                // that closes a complete PDF, are used.
                if (file.lastModified() >= since && pdf.trim().endsWith("%%EOF")) {
                    // Deleted, so a later call cannot mistake it for a new print.
                    file.delete();
                    // Counts page objects but not the page-tree nodes: "/Type /Page" matches,
                    // while "/Type /Pages" is rejected by the lookahead.
                    Matcher page = Pattern.compile("/Type\\s*/Page\\b(?!s)").matcher(pdf);
                    int count = 0;
                    while (page.find()) {
                        count++;
                    }
                    // Any "/Rotate 90" in the file is read as landscape.
                    return count + (pdf.contains("/Rotate 90") ? " landscape" : " portrait");
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no PDF printed in " + PDF_FOLDER);
    }
}
