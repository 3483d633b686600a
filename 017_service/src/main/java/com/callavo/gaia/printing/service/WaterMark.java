package com.callavo.gaia.printing.service;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Interface for water mark objects which allow to draw water mark for printable object
 * 
 */
public interface WaterMark {

    /**
     * Draws the water mark on the page
     * @param graphics graphics object on which to draw
     * @param bounds area in which to draw the water mark
     */
    public void paintWaterMark(Graphics2D graphics, Rectangle2D bounds);
}
