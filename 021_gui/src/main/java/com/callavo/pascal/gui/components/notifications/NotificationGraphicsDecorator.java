package com.callavo.pascal.gui.components.notifications;

import com.callavo.pascal.services.skins.IGraphicsDecorator;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws an icon on top of what the wrapped decorator paints.
 */
public final class NotificationGraphicsDecorator implements IGraphicsDecorator {

    private final transient IGraphicsDecorator decorated;
    private transient BufferedImage icon;

    public NotificationGraphicsDecorator() {
        this(null);
    }

    public NotificationGraphicsDecorator(IGraphicsDecorator decorated) {
        this.decorated = decorated;
    }

    /**
     * Call this method to change the icon painted by this decorator.
     * @param icon the icon to paint, or null to paint none
     */
    public void updateIcon(BufferedImage icon) {
        this.icon = icon;
    }

    @Override
    public void paintBefore(Graphics2D g, Rectangle bounds, Rectangle contentBounds, boolean first, boolean last) {
        if(decorated != null) {
            decorated.paintBefore(g, bounds, contentBounds, first, last);
        }
    }

    @Override
    public void paintAfter(Graphics2D g, Rectangle bounds, Rectangle contentBounds, boolean first, boolean last) {

        if(decorated != null) {
            decorated.paintAfter(g, bounds, contentBounds, first, last);
        }
        
        if(icon != null && g != null && bounds != null && contentBounds != null) {
        
            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();
            // offset only 2 pixels from the border
            double px = Math.max(Math.min(contentBounds.getCenterX() + (iconWidth / 2.0d), bounds.getMaxX() - iconWidth - 2), bounds.getMinX() + 2);
            double py = Math.max(Math.min(contentBounds.getCenterY() - iconHeight, bounds.getMaxY() - iconHeight - 2), bounds.getMinY() + 2);

            g.drawImage(icon, (int)px, (int)py, null);
        }
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

}
