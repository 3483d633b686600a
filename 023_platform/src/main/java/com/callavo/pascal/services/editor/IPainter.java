package com.callavo.pascal.services.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints a part of an editor's map (for printing and exporting).
 */
public interface IPainter {

    Rectangle2D getPaintBounds();

    void setBackgroundPainted(boolean backgroundPainted);

    void paint(Graphics2D graphics);

    /** Paints the map scaled into the given bounds. */
    void paint(Graphics2D graphics, Rectangle bounds);
}
