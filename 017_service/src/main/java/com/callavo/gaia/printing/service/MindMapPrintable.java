/*
 * Prints a mind map from an editor, with PrintRange choosing what is printed. MAP delegates to
 * GenericPrintable to print the whole graph under the scale mode. FLOATING_IDEAS and MAIN_BRANCHES
 * give one page per floating idea or per main branch, and SELECTION and MAP_SELECTION give a
 * single page each. Each such page is painted as one scaled page. These per-item printables are
 * built lazily into lists, and a model listener on the editor clears the lists on edits and
 * notifies page listeners. The header and footer start from the map's metadata, and setHeader and
 * setFooter write changes back into it.
 */
package com.callavo.gaia.printing.service;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.listeners.ModelListener;
import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.service.model.ScaleMode;
import com.callavo.gaia.printing.service.model.ScaleMode.ScaleType;
import com.callavo.gaia.printing.service.osgi.Activator;
import com.callavo.gaia.printing.service.printable.FloatingIdeaPrintable;
import com.callavo.gaia.printing.service.printable.GraphPrintable;
import com.callavo.gaia.printing.service.printable.MainBranchPrintable;
import com.callavo.gaia.printing.service.printable.RegionPrintable;
import com.callavo.gaia.printing.service.printable.SelectionPrintable;
import com.callavo.gaia.printing.service.resource.ResourceManager;
import com.callavo.gaia.printing.service.utils.Validator;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MindMapPrintable extends GenericPrintable {

    private final transient IEditorComponent editor;
    /**
     * Lazily filled caches holding one entry per printed page of their range; clearPrintables
     * empties all of them.
     */
    private final transient List<FloatingIdeaPrintable> floatingIdeaPrintables = new ArrayList<FloatingIdeaPrintable>();
    private final transient List<MainBranchPrintable> mainBranchPrintables = new ArrayList<MainBranchPrintable>();
    private final transient List<SelectionPrintable> selectionPrintables = new ArrayList<SelectionPrintable>();
    private final transient List<RegionPrintable> regionPrintables = new ArrayList<RegionPrintable>();
    /**
     * Region read when the region printable is created; it is set through setRegion.
     */
    private transient Rectangle2D printRegion;
    private transient PrintRange range;

    // contains the scaleMode to print just 1 page.
    private final transient ScaleMode scale1page = new ScaleMode(ScaleType.SCALE_TO_PAGES, 1, 1);

    public MindMapPrintable(final IEditorComponent _editor) {
        // The MAP range prints this GraphPrintable through the inherited path.
        super(new GraphPrintable(_editor));
        Validator.nullObjectParamenter(_editor, "MindMapPrintable, param editor can not be null");
        editor = _editor;
        // sets the default PageFormat
        this.pageFormat.setOrientation(PageFormat.LANDSCAPE);
        // sets the default print range.
        range = PrintRange.MAP;
        // TODO does this need to be removed at some point?
        editor.addModelListener(new ModelListener() {
            // A label change, an added or removed cell, or a model change all invalidate the
            // cached per-item printables.
            public void cellLabelChanged(final Object[] cells) {
                clearPrintables();
            }

            public void cellsAdded(final Object[] cells) {
                clearPrintables();
            }

            public void cellsRemoved(final Object[] cells) {
                clearPrintables();
            }

            public void modelChanged() {
                clearPrintables();
            }
        });
        // TODO This sets the watermark painter.
        needWaterMark();

        // TODO This sets the HeaderFooter values.
        super.setHeader(new HeaderFooter());
        // super.setHeader is called directly rather than this class's setHeader. As a result,
        // these initial values are neither written back to the metadata nor used to mark the
        // editor modified.
        this.getHeader().setColor(_editor.getMapMetaData().getHeaderColour());
        this.getHeader().setTextLeft(_editor.getMapMetaData().getHeaderTitleLeft());
        this.getHeader().setTextCenter(_editor.getMapMetaData().getHeaderTitleCenter());
        this.getHeader().setTextRight(_editor.getMapMetaData().getHeaderTitleRight());
        Font headerFont = new Font(_editor.getMapMetaData().getHeaderFontName(), _editor.getMapMetaData().getHeaderFontStyle(), _editor
                        .getMapMetaData().getHeaderFontSize());
        this.getHeader().setFont(headerFont);
        // Same as the header: the footer is seeded from metadata without writing back.
        super.setFooter(new HeaderFooter());
        this.getFooter().setColor(_editor.getMapMetaData().getFooterColour());
        this.getFooter().setTextLeft(_editor.getMapMetaData().getFooterTitleLeft());
        this.getFooter().setTextCenter(_editor.getMapMetaData().getFooterTitleCenter());
        this.getFooter().setTextRight(_editor.getMapMetaData().getFooterTitleRight());
        Font footerFont = new Font(_editor.getMapMetaData().getFooterFontName(), _editor.getMapMetaData().getFooterFontStyle(), _editor
                        .getMapMetaData().getFooterFontSize());
        this.getFooter().setFont(footerFont);
    }

    public final void setPrintRange(final PrintRange _range) {
        range = _range;
    }

    public final PrintRange getPrintRange() {
        return range;
    }

    /**
     * Each non-MAP range fills its list on first use. An empty list is rebuilt on every call, so a
     * range with no items queries the editor each time. SELECTION counts the region printables and
     * MAP_SELECTION counts the selection printables.
     */
    public final int getNumberOfPages() {
        switch (range) {
        case MAP:
            return super.getNumberOfPages();
        case FLOATING_IDEAS:
            if (floatingIdeaPrintables.isEmpty()) {
                populateFloatingIdeaPrintables();
            }
            return floatingIdeaPrintables.size();
        case MAIN_BRANCHES:
            if (mainBranchPrintables.isEmpty()) {
                populateMainBranchPrintables();
            }
            return mainBranchPrintables.size();
        case SELECTION:
            if (regionPrintables.isEmpty()) {
                populateRegionPrintables();
            }
            return regionPrintables.size();
        case MAP_SELECTION:
            if (selectionPrintables.isEmpty()) {
                populateSelectionPrintables();
            }
            return selectionPrintables.size();
        default:
            throw new IllegalArgumentException("unknown range " + range);
        }
    }

    public final int print(final Graphics g, final PageFormat pageFormat, final int pageIndex) throws PrinterException {
        // Plain printing paints the region for the SELECTION range.
        return print(g, pageFormat, pageIndex, true);
    }

    public final int print(final Graphics g, final PageFormat pageFormat, final int pageIndex, boolean regionEnabled) throws PrinterException {
        // Non-MAP ranges return PAGE_EXISTS.
        int result = Printable.PAGE_EXISTS;
        // For MAP the result comes from super. The other ranges return NO_SUCH_PAGE themselves for
        // indices past their list and otherwise return PAGE_EXISTS.
        if (range == PrintRange.MAP) {
            // delegate printing to super class.
            result = super.print(g, pageFormat, pageIndex);
        } else if (range == PrintRange.FLOATING_IDEAS) {
            // The lists are checked in the same order as getNumberOfPages, so print also works
            // before the count has been asked.
            if (floatingIdeaPrintables.isEmpty()) {
                populateFloatingIdeaPrintables();
            }
            // Each item is its own page: the index selects the item, which is painted as page 0 of
            // a 1x1 scaled grid so that it fills one page.
            if (pageIndex >= floatingIdeaPrintables.size()) {
                return Printable.NO_SUCH_PAGE;
            }
            // we only print one page.
            paintPrintable(g, pageFormat, 0, floatingIdeaPrintables.get(pageIndex), scale1page);
        } else if (range == PrintRange.MAIN_BRANCHES) {
            if (mainBranchPrintables.isEmpty()) {
                populateMainBranchPrintables();
            }
            if (pageIndex >= mainBranchPrintables.size()) {
                return Printable.NO_SUCH_PAGE;
            }
            // we only print one page.
            paintPrintable(g, pageFormat, 0, mainBranchPrintables.get(pageIndex), scale1page);
        } else if (range == PrintRange.SELECTION) {
            if (regionPrintables.isEmpty()) {
                populateRegionPrintables();
            }
            if (pageIndex >= regionPrintables.size()) {
                return Printable.NO_SUCH_PAGE;
            }
            // Region painting is switched on only while this page is painted, then turned off
            // again for other uses of the printable.
            if (regionEnabled) {
                //needed for painting region
                regionPrintables.get(pageIndex).setRegionEnabled(true);
                paintPrintable(g, pageFormat, 0, regionPrintables.get(pageIndex), scale1page);
                regionPrintables.get(pageIndex).setRegionEnabled(false);
            } else {
                paintPrintable(g, pageFormat, 0, regionPrintables.get(pageIndex), scale1page);
            }

        } else if (range == PrintRange.MAP_SELECTION) {
            if (selectionPrintables.isEmpty()) {
                populateSelectionPrintables();
            }
            if (pageIndex >= selectionPrintables.size()) {
                return Printable.NO_SUCH_PAGE;
            }
            // we only print one page.
            paintPrintable(g, pageFormat, 0, selectionPrintables.get(pageIndex), scale1page);
        } else {
            throw new IllegalArgumentException("unknown range " + range);
        }
        return result;
    }

    /**
     * Appends one printable per floating idea without clearing the list first, so a call on a
     * non-empty list adds duplicates.
     */
    public final void populateFloatingIdeaPrintables() {
        for (mmFloatingIdeaCell ffi : editor.getFloatingIdeas()) {
            floatingIdeaPrintables.add(new FloatingIdeaPrintable(editor, ffi));
        }
    }

    private void populateMainBranchPrintables() {
        // Main branches are the child structures of each floating idea, in the order the editor
        // returns them.
        for (mmFloatingIdeaCell fi : editor.getFloatingIdeas()) {
            for (mmIStructureCell child : fi.getChildStructures()) {
                mainBranchPrintables.add(new MainBranchPrintable(editor, child));
            }
        }
    }

    private void populateSelectionPrintables() {
        // All selected cells go into one printable, which gives a single page.
        selectionPrintables.add(new SelectionPrintable(editor, editor.getAllSelectionCells()));
    }

    private void populateRegionPrintables() {
        // Uses printRegion as it is at this call; setRegion later updates the bounds of this
        // existing entry.
        regionPrintables.add(new RegionPrintable(editor, printRegion));
    }

    /**
     * Also run by the model listener. Notifying page listeners lets them re-query
     * getNumberOfPages, which rebuilds the lists on demand.
     */
    private void clearPrintables() {
        floatingIdeaPrintables.clear();
        mainBranchPrintables.clear();
        selectionPrintables.clear();
        regionPrintables.clear();

        for (final PageListener listener : getPageListeners()) {
            listener.numberOfPagesChanged();
        }
    }

    private void needWaterMark() {
        // A watermark tool is installed only when Activator reports a basic or trial license type;
        // otherwise none is set and GenericPrintable skips the watermark.
        if (Activator.isLicenseTypeBasic() || Activator.isLicenseTypeTrial()) {
            // When unlicense in basic mode for unlicense
            setWaterMarkTool(new WaterMark() {

                public void paintWaterMark(final Graphics2D g, final Rectangle2D paintRegion) {
                    Image image = null;
                    try {
                        // A failure to load the image is logged, and the page prints without a
                        // watermark.
                        image = ResourceManager.getWaterMarkImage();
                    } catch (final Exception e) {
                        // if we cant make an image for the watermark it's nonfatal so just log it and print the file!
                        Logger.getLogger(getClass()).warn("Issue when exporting: log and continue", e);
                    }
                    if (image != null) {
                        // The image is drawn at half size with its bottom-right corner on the
                        // region's bottom-right corner; for example, a 200x100 image is drawn
                        // 100x50 starting at (maxX-100, maxY-50).
                        double widthGap = image.getWidth(null) / 2d;
                        double heightGap = image.getHeight(null) / 2d;

                        g.drawImage(image, (int) (paintRegion.getMaxX() - widthGap), (int) (paintRegion.getMaxY() - heightGap),
                                        (int) (image.getWidth(null) / 2d), (int) (image.getHeight(null) / 2d), null);
                    }
                }
            });
        }
    }

    /**
     * Sets the region to print.
     */
    public final void setRegion(final Rectangle2D region) {
        printRegion = region;
        // Creates the region printable if none exists, then applies the new bounds to the first
        // entry.
        if (regionPrintables.isEmpty()) {
            populateRegionPrintables();
        }
        regionPrintables.get(0).setBounds(region);
    }

    /**
     * returns the area painted by the map.
     */
    public final Rectangle getPaintBounds() {
        // Makes sure a region printable exists, so the painted bounds can be read before any
        // printing.
        if (regionPrintables.isEmpty()) {
            populateRegionPrintables();
        }
        return regionPrintables.get(0).getPainterBounds();
    }

    /**
     * {@inheritDoc}
     */
    public final void setHeader(final HeaderFooter headerFooter) {
        // Besides replacing the drawer, this copies the colour, the texts from getTextLeft(0),
        // getTextCenter(0) and getTextRight(0), and the font into the map metadata, then marks the
        // editor modified; a null header only removes the drawer.
        super.setHeader(headerFooter);
        if (editor != null && headerFooter != null) {
            editor.getMapMetaData().setHeaderColour(headerFooter.getColor());
            editor.getMapMetaData().setHeaderTitleLeft(headerFooter.getTextLeft(0));
            editor.getMapMetaData().setHeaderTitleCenter(headerFooter.getTextCenter(0));
            editor.getMapMetaData().setHeaderTitleRight(headerFooter.getTextRight(0));
            editor.getMapMetaData().setHeaderFontName(headerFooter.getFont().getName());
            editor.getMapMetaData().setHeaderFontSize(headerFooter.getFont().getSize());
            editor.getMapMetaData().setHeaderFontStyle(headerFooter.getFont().getStyle());
            editor.setModified(true);
        }

    }

    /**
     * {@inheritDoc}
     */
    public final void setFooter(final HeaderFooter headerFooter) {
        // Mirrors setHeader, writing to the footer entries of the metadata.
        super.setFooter(headerFooter);
        if (editor != null && headerFooter != null) {
            editor.getMapMetaData().setFooterColour(headerFooter.getColor());
            editor.getMapMetaData().setFooterTitleLeft(headerFooter.getTextLeft(0));
            editor.getMapMetaData().setFooterTitleCenter(headerFooter.getTextCenter(0));
            editor.getMapMetaData().setFooterTitleRight(headerFooter.getTextRight(0));
            editor.getMapMetaData().setFooterFontName(headerFooter.getFont().getName());
            editor.getMapMetaData().setFooterFontSize(headerFooter.getFont().getSize());
            editor.getMapMetaData().setFooterFontStyle(headerFooter.getFont().getStyle());
            editor.setModified(true);
        }
    }

    public enum PrintRange {
        /**
         * MAP prints the whole graph across the scale mode's pages, while each other value prints
         * pages built by its populate method.
         */
        MAP, FLOATING_IDEAS, MAIN_BRANCHES, SELECTION, MAP_SELECTION;
    }
}
