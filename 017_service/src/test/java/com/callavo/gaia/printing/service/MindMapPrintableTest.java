/*
 * Checks the printing of a mind map. The first test builds a map of one floating idea with four
 * branches and applies a page setup: Letter, portrait, margins of one inch, and a red header. It
 * splits the map over two pages and inspects each page preview pixel by pixel. It then switches to
 * landscape and checks the preview's width. The second test checks that content exactly as wide as
 * a default page's printable area prints on a single page when unscaled. The helpers drawn and red
 * scan a rectangle for any visible pixel and for a strongly red pixel.
 */
package com.callavo.gaia.printing.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.service.model.Margins;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.service.model.ScaleMode;
import com.callavo.gaia.printing.service.osgi.I18nWrapper;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.zalbevio.chaos.action.ActionManager;

/** A map's pages drawn on images after a page setup (paper, orientation, margins, header), unlicensed. */
class MindMapPrintableTest {

    @Test
    void drawsThePagesOfThePageSetup() throws Exception {
        I18nWrapper.setI18n(new I18nService("en"));
        EditorComponent editor = new MapFiles(null, new ActionManager()).newMap();
        SwingUtilities.invokeAndWait(() -> {
            // The map is edited on the event thread.
            mmFloatingIdeaCell idea = (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan"));
            for (int i = 0; i < 4; i++) {
                editor.runAction(new AddBranchAction(idea, BranchType.BRANCH, "Task " + i));
            }
        });
        MindMapPrintable printable = new MindMapPrintable(editor);
        assertNotNull(printable.getWaterMarkTool(), "no licence: the Basic watermark");

        PrintServiceAttribute setup = new PrintServiceAttribute(null);
        setup.setMediaSizeName(MediaSizeName.NA_LETTER);
        setup.setOrientation(PageFormat.PORTRAIT);
        // The pixel checks below treat each margin as 72 points, one inch at 72 points per inch.
        setup.setMargins(new Margins(1, 1, 1, 1));
        printable.setPageFormat(setup.createPageFormat(null));
        HeaderFooter header = new HeaderFooter();
        header.setTextLeft("Plan header");
        header.setColor(Color.RED);
        // The flag is cleared first, so the assertion below shows that setting the header marks
        // the map as modified.
        editor.setModified(false);
        printable.setHeader(header);
        // The header text is stored in the map's metadata, not only in the printable.
        assertEquals("Plan header", editor.getMapMetaData().getHeaderTitleLeft());
        assertTrue(editor.isModified());

        // Two pages wide by one page tall gives 2 × 1 = 2 pages.
        printable.setScaleMode(new ScaleMode(ScaleMode.ScaleType.SCALE_TO_PAGES, 2, 1));
        assertEquals(2, printable.getNumberOfPages());
        for (int page = 0; page < 2; page++) {
            BufferedImage image = printable.getPagePreview(page);
            // Letter paper is 8.5 × 11 inches, which is 612 × 792 points, and the preview has one
            // pixel per point.
            assertEquals(612, image.getWidth());
            assertEquals(792, image.getHeight());
            // The strip checked is 70 pixels deep, just inside the 72-point margin.
            assertFalse(drawn(image, 0, 0, 612, 70), "top margin blank");
            assertFalse(drawn(image, 0, 0, 70, 792), "left margin blank");
            // The header area is checked between the margins: 612 − 2 × 72 = 468 wide, from 72 to
            // 102 down.
            assertTrue(red(image, 72, 72, 468, 30), "header on page " + page);
            // The map area runs from y 110 to 720, where 720 = 792 − 72 is the bottom margin.
            assertTrue(drawn(image, 72, 110, 468, 610), "map on page " + page);
        }

        setup.setOrientation(PageFormat.LANDSCAPE);
        printable.setPageFormat(setup.createPageFormat(null));
        // In landscape the width and height of the page swap, so the width becomes 792.
        assertEquals(792, printable.getPagePreview(0).getWidth());
    }

    @Test
    void printsContentOnePageWideOnOnePageUnscaled() {
        // Content exactly as wide as the default page's printable area, and only 100 points tall,
        // needs no second page in either direction.
        final int width = (int) new PageFormat().getImageableWidth();
        GenericPrintable printable = new GenericPrintable(new IPrintable() {
            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return 100;
            }

            public void paint(Graphics2D g) {
            }
        });
        printable.setScaleMode(new ScaleMode(ScaleMode.ScaleType.NO_SCALING));
        assertEquals(1, printable.getNumberOfPages());
    }

    /**
     * The unsigned shift isolates the alpha byte, so any pixel that is not fully transparent
     * counts as drawn.
     */
    private static boolean drawn(BufferedImage image, int x0, int y0, int w, int h) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean red(BufferedImage image, int x0, int y0, int w, int h) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                Color c = new Color(image.getRGB(x, y), true);
                // The loose thresholds also accept anti-aliased edges that are nearly red.
                if (c.getAlpha() > 200 && c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) {
                    return true;
                }
            }
        }
        return false;
    }
}
