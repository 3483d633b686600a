package com.callavo.gaia.printing.service.printable;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.printing.service.IPrintable;
import com.callavo.pascal.services.editor.IPainter;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Printable implementation for printing a either a IPainter or a graph created createPainter() within IEditorComponent.
 * Note that the IPainter implementation is lazily loaded when requested.
 */
public abstract class AbstractPainterPrintable implements IPrintable {

    /** Editor instance from which the Painter is created. */
    private final transient IEditorComponent editorComp;
    /** Whether the background should be printed. */
    private transient boolean background = false;
    /** Whether the painter should fill the page. */
    private transient boolean fillPage = false;

    /**
     * Constructor.
     * @param editorComp input parameter - EditorComp instance
     */
    public AbstractPainterPrintable(final IEditorComponent editorComp) {
        // Subclasses build their painter from this component when it is first asked for.
        this.editorComp = editorComp;
    }

    /**
     * @return the absolute height of the Painter this printable is associated to.
     */
    public final int getHeight() {
        // The painter is created on the first call if the subclass defers it. The size is the
        // painter's paint bounds cast to int.
        return (int) getPainter().getPaintBounds().getBounds().getHeight();
    }

    /**
     * @return the absolute width of the Painter this printable is associated to.
     */
    public final int getWidth() {
        return (int) getPainter().getPaintBounds().getBounds().getWidth();
    }

    /**
     * {@inheritDoc}
     */
    public final void paint(final Graphics2D graphics) {
        IPainter painter = getPainter();
        // The flag is pushed on every paint because the painter is cached and the flag may have
        // changed since the last paint.
        painter.setBackgroundPainted(background);
        painter.paint(graphics);
    }

    /**
     * {@inheritDoc}
     */
    public final void paint(final Graphics2D graphics, final Rectangle bounds) {
        IPainter painter = getPainter();
        painter.setBackgroundPainted(background);
        painter.paint(graphics, bounds);
    }

    /**
     * {@inheritDoc}
     */
    public final void setBackgroundPainted(final boolean background) {
        this.background = background;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isBackgroundPainted() {
        return background;
    }

    /**
     * {@inheritDoc}
     */
    public final void setFillPage(final boolean fillPage) {
        // This is only stored and returned; nothing in this class reads it when painting.
        this.fillPage = fillPage;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isFillPage() {
        return fillPage;
    }

    /**
     * @return create the painter for the graph objects.
     */
    protected abstract IPainter getPainter();

    /**
     * @return the Editor instance.
     */
    protected final IEditorComponent getEditorComp() {
        return editorComp;
    }
}
