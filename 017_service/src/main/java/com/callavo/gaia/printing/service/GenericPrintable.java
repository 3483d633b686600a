/*
 * Renders one IPrintable onto printed pages according to a ScaleMode, with an optional header,
 * footer and watermark. getNumberOfPages derives the page count from the scale mode, and print
 * rejects indices past it before paintPrintable draws the page. paintPrintable draws the header
 * and footer in the imageable area, then clips to the band between them. It then scales and shifts
 * the content so that the requested grid cell lands on the page. getPrintable and both
 * getPagePreview methods go through print, so printing and previews share one drawing path. Page
 * listeners are told through firePagesChanged when the page count may have changed.
 */
package com.callavo.gaia.printing.service;

import com.callavo.gaia.printing.service.impl.HeaderFooterDrawer;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.service.model.PageRange;
import com.callavo.gaia.printing.service.model.ScaleMode;
import com.callavo.gaia.printing.service.model.ScaleMode.ScaleType;
import com.callavo.gaia.printing.service.printable.AbstractPainterPrintable;
import com.callavo.gaia.printing.service.printable.GraphPrintable;
import com.callavo.gaia.printing.service.utils.Validator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

public class GenericPrintable implements PrintableObject {

    /**
     * Notified by firePagesChanged; null listeners are ignored on add and remove.
     */
    private final transient List<PageListener> pageListeners = new ArrayList<PageListener>();
    private final transient IPrintable printableObject;
    /**
     * Stored format used by getNumberOfPages, the previews and watermark sizing; it is protected
     * so subclasses can set their own defaults, while print itself receives a PageFormat argument.
     */
    protected transient PageFormat pageFormat;
    private transient HeaderFooterDrawer header;
    private transient HeaderFooterDrawer footer;
    private transient WaterMark waterMark;
    private transient ScaleMode scaleMode;

    public GenericPrintable(final IPrintable _printableObject) {
        Validator.nullObjectParamenter(_printableObject, "GenericPrintable, param object can not be null");
        printableObject = _printableObject;
        pageFormat = new PageFormat();
        // The default scales the content to fit a 1x1 grid, which yields a single page.
        scaleMode = new ScaleMode(ScaleType.SCALE_TO_PAGES, 1, 1);
    }

    public final void setPageFormat(final PageFormat _pageFormat) {
        if (_pageFormat == null) {
            throw new IllegalArgumentException("param pageFormat can not be null");
        }
        pageFormat = _pageFormat;
    }

    public int getNumberOfPages() {
        if (scaleMode.getScaleType() == ScaleType.NO_SCALING) {
            //calculate rows
            final int realWidth = (int) getRealWidth(pageFormat);
            final int realHeight = (int) getRealHeight(pageFormat);
            final int width = printableObject.getWidth();
            final int height = printableObject.getHeight();
            // Division rounded up per axis. For example, content 1000 wide on a 400-wide area
            // gives 3 columns, and 800 wide gives 2. realHeight already excludes the header and
            // footer.
            return ((width - 1) / realWidth + 1) * ((height - 1) / realHeight + 1);
        } else if (scaleMode.getScaleType() == ScaleType.SCALE_TO_PAGES) {
            // A fixed grid chosen by the caller, independent of content size; for example, 2 rows
            // by 3 columns gives 6 pages.
            return scaleMode.getRows() * scaleMode.getColumns();
        } else if (scaleMode.getScaleType() == ScaleType.SCALE_TO_HALF) {
            // SCALE_TO_HALF places the content on a single page.
            return 1;
        } else {
            // Any other scale type yields no pages, so print returns NO_SUCH_PAGE for every index.
            return 0;
        }

    }

    public final void addPageListener(final PageListener pageListener) {
        if (pageListener != null) {
            pageListeners.add(pageListener);
        }
    }

    public final void removePageListener(final PageListener pageListener) {
        if (pageListener != null) {
            pageListeners.remove(pageListener);
        }
    }

    protected final List<PageListener> getPageListeners() {
        return pageListeners;
    }

    public final HeaderFooter getHeader() {
        if (header != null) {
            return header.getHeaderFooter();
        }
        return null;
    }

    /**
     * A null argument removes the header; otherwise a new drawer wraps the model, and
     * getRealHeight shrinks the content band by the drawer's height.
     */
    public void setHeader(final HeaderFooter headerFooter) {
        if (headerFooter != null) {
            header = new HeaderFooterDrawer(headerFooter);
        } else {
            header = null;
        }
    }

    public final HeaderFooter getFooter() {
        if (footer != null) {
            return footer.getHeaderFooter();
        }
        return null;
    }

    public void setFooter(final HeaderFooter headerFooter) {
        if (headerFooter != null) {
            footer = new HeaderFooterDrawer(headerFooter);
        } else {
            footer = null;
        }
    }

    /**
     * pageIndex is ignored: every page uses the same stored format.
     */
    public final PageFormat getPageFormat(final int pageIndex) {
        return pageFormat;
    }

    /**
     * Page ranges are not supported, so this always returns null.
     */
    public final PageRange getPageRange() {
        // unsupported.
        return null;
    }

    /**
     * Setting a range has no effect.
     */
    public final void setPageRange(final PageRange _pageRange) {
        // unsupported.
    }

    public final WaterMark getWaterMarkTool() {
        return waterMark;
    }

    public final void setWaterMarkTool(final WaterMark _waterMark) {
        waterMark = _waterMark;
    }

    public final ScaleMode getScaleMode() {
        return scaleMode;
    }

    public final void setScaleMode(final ScaleMode _scaleMode) {
        if (_scaleMode == null) {
            throw new IllegalArgumentException("param scale Mode can not be null");
        }

        // Listeners fire only when a different instance is set; passing the same object again,
        // even after changing its fields, sends no notification.
        if (scaleMode != _scaleMode) {
            scaleMode = _scaleMode;
            firePagesChanged();
        }
    }

    protected final void firePagesChanged() {
        for (final PageListener listener : getPageListeners()) {
            listener.numberOfPagesChanged();
        }
    }

    /**
     * The returned Printable ignores the page index the print system passes and always prints
     * printableIndex, so each wrapper is bound to one page.
     */
    public final Printable getPrintable(final int printableIndex) {
        return new Printable() {
            public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex)
                            throws PrinterException {
                return GenericPrintable.this.print(graphics, pageFormat, printableIndex);
            }
        };
    }

    /**
     * Draws one page onto a copy of the graphics, so transforms and clips never leak to the
     * caller. The header goes at the top of the imageable area and the footer at its bottom. The
     * content is drawn in the band between them, and the page number passed to both drawers is
     * pageIndex + 1.
     */
    protected final void paintPrintable(final Graphics g, final PageFormat pageFormat, final int pageIndex,
                    final IPrintable pageableContent, final ScaleMode scaleMode) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {

            int x = (int) pageFormat.getImageableX();
            int y = (int) pageFormat.getImageableY();
            final AffineTransform old = g2.getTransform();
            final Shape oldClip = g2.getClip();
            final double width = pageFormat.getImageableWidth();
            if (header != null) {
                header.draw(g2, x, y, (int) width, pageIndex + 1);
                // Content starts below the header.
                y = (int) (y + header.getHeight(width));
            }
            if (footer != null) {
                // The footer is anchored so that its bottom edge meets the bottom of the imageable
                // area.
                final int footerY = (int) (pageFormat.getImageableY() + pageFormat.getImageableHeight() - footer.getHeight(width));
                footer.draw(g2, x, footerY, (int) width, pageIndex + 1);
            }

            final int realWidth = (int) getRealWidth(pageFormat);
            final int realHeight = (int) getRealHeight(pageFormat);
            int originWidth = pageableContent.getWidth();
            int originHeight = pageableContent.getHeight();
            int rows = 0;
            int columns = 0;
            int index_x = 0;
            int index_y = 0;
            double gridWidth = 0;
            double gridHeight = 0;

            double scale = 1;
            // Example: with a 500x700 band and 2 columns by 1 row, the grid is 1000x700. Content
            // of 2000x1000 gets scale min(0.5, 0.7) = 0.5 and becomes 1000x500. Page 1 is then
            // column 1, row 0.
            if (scaleMode.getScaleType() == ScaleType.SCALE_TO_PAGES) {
                rows = scaleMode.getRows();
                columns = scaleMode.getColumns();
                gridWidth = realWidth * columns;
                gridHeight = realHeight * rows;
                scale = Math.min(gridWidth / originWidth, gridHeight / originHeight);
                index_x = pageIndex % columns;
                index_y = pageIndex / columns;
                originWidth = (int) (originWidth * scale);
                originHeight = (int) (originHeight * scale);
            } else if (scaleMode.getScaleType() == ScaleType.SCALE_TO_HALF) {
                rows = 1;
                columns = 1;
                index_x = 0;
                index_y = 0;
                // First candidate: fit into half the width at full height. For example, with a
                // 600x800 band and content of 300x100, this scale is min(1, 8) = 1.
                scale = Math.min(realWidth * 0.5 / originWidth, realHeight / (double) originHeight);
                gridWidth = realWidth;
                // Second candidate: full width at half height; in the example this is min(2, 4) =
                // 2, so the grid stays 600x400 and the scale becomes 2.
                gridHeight = realHeight * 0.5;
                // If the half-height fit is worse, the grid switches to the half-width area and
                // the first scale is kept; the max below then picks the better fit either way.
                if (Math.min(gridWidth / originWidth, gridHeight / originHeight) < scale) {
                    gridWidth = realWidth * 0.5;
                    gridHeight = realHeight;
                }
                scale = Math.max(scale, Math.min(gridWidth / originWidth, gridHeight / originHeight));
                originWidth = (int) (originWidth * scale);
                originHeight = (int) (originHeight * scale);
            } else {
                // Same ceiling division as getNumberOfPages with scale left at 1, so the content
                // is cut into page-sized tiles read row by row.
                columns = (originWidth - 1) / realWidth + 1;
                rows = (originHeight - 1) / realHeight + 1;
                index_x = pageIndex % columns;
                index_y = pageIndex / columns;
                gridWidth = realWidth * columns;
                gridHeight = realHeight * rows;
            }

            // For a page-filling painter on a single-page grid, the painter gets the whole grid
            // area in unscaled units instead of being drawn centred at its own size.
            boolean fillPage = pageableContent instanceof AbstractPainterPrintable
                            && ((AbstractPainterPrintable) pageableContent).isFillPage();
            // Centres the scaled content in the grid; for example, a grid 1000 wide with content
            // 800 wide gives an offset of 100.
            final double offsetx = (gridWidth - originWidth) / 2d;
            final double offsety = (gridHeight - originHeight) / 2d;
            // Position of this page's tile within the grid, in page units.
            final int translatex = index_x * realWidth;
            final int translatey = index_y * realHeight;

            g2.translate(x, y);
            // Clipping to the content band keeps neighbouring tiles and overflowing content off
            // the header and footer.
            g2.clip(new Rectangle(0, 0, realWidth, realHeight));
            if (fillPage && rows <= 1 && columns <= 1) {
                g2.scale(scale, scale);
                ((AbstractPainterPrintable) pageableContent)
                                .paint(g2, new Rectangle(0, 0, (int) (gridWidth / scale), (int) (gridHeight / scale)));
            } else {
                // Order matters: centre first, then shift to this tile, then scale. This way the
                // offsets stay in page units and only the content itself is scaled.
                g2.translate(offsetx, offsety);
                g2.translate(-translatex, -translatey);
                g2.scale(scale, scale);
                pageableContent.paint(g2);
            }
            // The transform and clip are restored first so that the watermark is drawn in page
            // coordinates and is not clipped to the content band.
            g2.setTransform(old);
            g2.setClip(oldClip);
            printWaterMark(g2, pageFormat);
        } finally {
            g2.dispose();
        }
    }

    public int print(final Graphics g, final PageFormat pageFormat, final int pageIndex) throws PrinterException {
        // getNumberOfPages may be overridden, so this bound follows the subclass's count.
        if (pageIndex >= getNumberOfPages()) {
            return Printable.NO_SUCH_PAGE;
        }
        paintPrintable(g, pageFormat, pageIndex, printableObject, scaleMode);
        return Printable.PAGE_EXISTS;
    }

    /**
     * The image is the full page size of the stored format with a transparent background; a
     * PrinterException from print is rethrown as IllegalArgumentException.
     */
    public final BufferedImage getPagePreview(int page) {
        final int width = (int) pageFormat.getWidth();
        final int height = (int) pageFormat.getHeight();
        final BufferedImage pageImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = pageImage.createGraphics();
        try {
            print(g2, pageFormat, page);
        } catch (PrinterException e) {
            throw new IllegalArgumentException(e);
        }
        g2.dispose();
        return pageImage;
    }

    public final BufferedImage getPagePreview(int page, int width, int height) {
        final double oldWidth = pageFormat.getWidth();
        final double oldHeight = pageFormat.getHeight();
        final BufferedImage pageImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = pageImage.createGraphics();
        try {
            // Maps the stored page size onto the requested image size on each axis separately, so
            // unequal ratios stretch the page.
            g2.scale(width / oldWidth, height / oldHeight);
            print(g2, pageFormat, page);
        } catch (PrinterException e) {
            throw new IllegalArgumentException(e);
        }
        g2.dispose();
        return pageImage;
    }

    private double getRealWidth(final PageFormat pageFormat) {
        return pageFormat.getImageableWidth();
    }

    /**
     * Height left for content after subtracting the header and footer, each measured at the
     * imageable width.
     */
    private double getRealHeight(final PageFormat pageFormat) {
        double height = pageFormat.getImageableHeight();
        if (header != null) {
            height -= header.getHeight(pageFormat.getImageableWidth());
        }
        if (footer != null) {
            height -= footer.getHeight(pageFormat.getImageableWidth());
        }
        return height;
    }

    private void printWaterMark(final Graphics2D g, final PageFormat pageFormat) {
        if (waterMark == null) {
            return;
        }
        // The size comes from the stored format, while the origin comes from the format passed in.
        final int width = (int) getRealWidth(this.pageFormat);
        final int height = (int) getRealHeight(this.pageFormat);
        final Rectangle2D paintRegion = new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(), width, height);
        waterMark.paintWaterMark(g, paintRegion);
    }

    public final void setBackgroundPainted(boolean painted) {
        // Only GraphPrintable content supports this; for any other content the call does nothing.
        if (printableObject instanceof GraphPrintable) {
            ((GraphPrintable) printableObject).setBackgroundPainted(painted);
        }
    }

    public final boolean isBackgroundPainted() {
        // Content that is not a GraphPrintable reports true.
        if (printableObject instanceof GraphPrintable) {
            return ((GraphPrintable) printableObject).isBackgroundPainted();
        }
        return true;
    }

    public final void setFillPage(final boolean fill) {
        if (printableObject instanceof GraphPrintable) {
            ((GraphPrintable) printableObject).setFillPage(fill);
        }
    }

}
