package com.callavo.gaia.printing.service.printable;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.printing.service.IPrintable;
import com.callavo.pascal.services.editor.IPainter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Printable implementation for printing a pre-defined region of graph created by the createPainter()
 * within EditorComponent. This allows to print any region from the painter view.
 * Note that the IPainter implementation is lazily loaded when requested.
 */
public class RegionPrintable implements IPrintable {

    /** The Editor component where the graph is created(createPainter()). */
    private final transient IEditorComponent editorComp;
    /** The graph. */
    private transient IPainter regionPainter;
    /** Region bounds. */
    private transient Rectangle2D bounds;
    /** Whether painter bounds need to be enforced. */
    private transient boolean enforceRegion;

    /**
     * Constructor - allows to define a region scaled from 0-1 within the graph.
     * @param editorComp input parameter - EditorComp instance
     * @param bounds input parameter - region
     */
    public RegionPrintable(final IEditorComponent editorComp, final Rectangle2D bounds) {
        // Bounds are fractions from 0 to 1 of the painter's bounds. They are ignored until
        // setRegionEnabled(true), so by default the whole graph prints.
        this.bounds = bounds;
        this.editorComp = editorComp;
    }

    /**
     * {@inheritDoc}
     */
    public final int getHeight() {
        int h;
        if (enforceRegion) {
            // For example, a fractional height of 0.5 on a painter 800 high gives 400.
            h = (int) (bounds.getHeight() * getPainter().getPaintBounds().getBounds().getHeight());
        } else {
            h = (int) getPainter().getPaintBounds().getBounds().getHeight();
        }
        return h;
    }

    /**
     * {@inheritDoc}
     */
    public final int getWidth() {
        int w;
        if (enforceRegion) {
            w = (int) (bounds.getWidth() * getPainter().getPaintBounds().getBounds().getWidth());
        } else {
            w = (int) getPainter().getPaintBounds().getBounds().getWidth();
        }
        return w;
    }

    /**
     * @return the Editor instance.
     */
    protected final IEditorComponent getEditorComp() {
        return editorComp;
    }

    /**
     * @return create the painter for the graph objects.
     */
    protected final IPainter getPainter() {
        if (regionPainter == null) {
            this.regionPainter =  getEditorComp().createPainter(true, false);
        }
        return regionPainter;
    }

    /**
     * Set the print area.
     * @param bounds input parameter
     */
    public final void setBounds(final Rectangle2D bounds) {
        // This takes effect on the next size query or paint, since nothing derived from the bounds
        // is cached.
        this.bounds = bounds;
    }

    /**
     * Set print region enabled or disabled.
     * @param enforceRegion input parameter - true to enable region print; false otherwise
     */
    public final void setRegionEnabled(final boolean enforceRegion) {
        this.enforceRegion = enforceRegion;
    }

    /**
     * {@inheritDoc}
     */
    public final void paint(final Graphics2D graphics) {
        if (enforceRegion) {
            // The translate and the clip change the caller's Graphics2D and are not undone
            // afterwards.
            Rectangle2D paintBounds = getPainter().getPaintBounds().getBounds();
            //move to the origin.
            double x = bounds.getX() * paintBounds.getWidth();
            double y = bounds.getY() * paintBounds.getHeight();
            // Shifting by the region's offset moves its top-left corner to the origin. For
            // example, x = 0.25 of a width of 1000 shifts by -250.
            graphics.translate(-x, -y);
            //set the clipping.
            int clipX = (int) (bounds.getX() * paintBounds.getWidth());
            int clipY = (int) (bounds.getY() * paintBounds.getHeight());
            int clipWidth = (int) (bounds.getWidth() * paintBounds.getWidth());
            int clipHeight = (int) (bounds.getHeight() * paintBounds.getHeight());
            // The clip is given after the translate, in the graph's own coordinates. With x = 0.25
            // and width 0.5 of 1000, it covers 250 to 750.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        IPainter painter = getPainter();
        // Unlike the other printables, the background is always painted here; there is no flag for
        // it.
        painter.setBackgroundPainted(true);
        painter.paint(graphics);
    }

    /**
     * {@inheritDoc}
     */
    public final Rectangle getPainterBounds() {
        return getPainter().getPaintBounds().getBounds();
    }

}
