package com.mxgraph.mindmap.swing.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Owns the responsibility for creating
 * the ordering number images for child ideas or floating ideas.
 * The icons are cached to save doing all the CPU work on each repaint.
 */
public final class OrderingIconRenderer {

    /** The rendered image size in pixels before scaling. */
    private static final int IMAGE_SIZE = 16;
    private static final int ARC_LENGTH = 8;
    /**
     * Floating ideas are rendered at twice the size: 32 pixels with a 20-point font.
     */
    private static final int CI_SCALING_FACTOR = 2;

    /** The background gradient is drawn diagonally from here to END_COLOR. */
    private static final Color BG_START_COLOR = Color.decode("#47b3f7");
    /** The background gradient is drawn diagonally to here from START_COLOR. */
    private static final Color BG_END_COLOR = Color.decode("#007bf1");

    private static final Color BORDER_COLOR = Color.decode("#0f78ba");

    private static final Color FONT_COLOUR = Color.WHITE;

    /** The font size before scaling for the order text. */
    private static final int FONT_SIZE = 10;

    /** Keys are order strings. Lookups for BufferedImages to match them up to other icons in the cache. */
    private static final Map<String, BufferedImage> CACHE_BRANCH_IMAGE = new HashMap<String, BufferedImage>();
    private static final Map<String, BufferedImage> CACHE_CI_IMAGE = new HashMap<String, BufferedImage>();
    /** Keys are order strings. Lookups for ImageIcons to match them up to other icons in the cache. */
    private static final Map<String, ImageIcon> CACHE_BRANCH = new HashMap<String, ImageIcon>();
    private static final Map<String, ImageIcon> CACHE_CI = new HashMap<String, ImageIcon>();

    private OrderingIconRenderer() {
    }

    /**
     * Returns a cached icon for the order string, or null for null. Floating ideas and branches
     * are cached apart, as they differ in size. Each ImageIcon wraps the image from getImage, so
     * both caches share the same rendered image.
     */
    public static ImageIcon getImageIcon(String orderString, boolean floatingIdea) {

        if (orderString == null) {
            return null;
        }

        ImageIcon icon;
        if (floatingIdea) {
            if (!CACHE_CI.containsKey(orderString)) {
                CACHE_CI.put(orderString, new ImageIcon(getImage(orderString, floatingIdea)));
            }
            // create our item specific text image once, and cache it for later reuse
            icon = CACHE_CI.get(orderString);
        } else {
            if (!CACHE_BRANCH.containsKey(orderString)) {
                CACHE_BRANCH.put(orderString, new ImageIcon(getImage(orderString, floatingIdea)));
            }
            // create our item specific text image once, and cache it for later reuse
            icon = CACHE_BRANCH.get(orderString);
        }

        return icon;
    }

    /**
     * Renders each order string once per kind and returns the cached image from then on; every
     * caller gets the same instance, so it must not be drawn on.
     */
    public static BufferedImage getImage(String orderString, boolean floatingIdea) {

        if (orderString == null) {
            return null;
        }

        BufferedImage icon;
        if (floatingIdea) {
            if (!CACHE_CI_IMAGE.containsKey(orderString)) {
                CACHE_CI_IMAGE.put(orderString, renderIcon(orderString, CI_SCALING_FACTOR));
            }
            // create our item specific text image once, and cache it for later reuse
            icon = CACHE_CI_IMAGE.get(orderString);
        } else {
            if (!CACHE_BRANCH_IMAGE.containsKey(orderString)) {
                CACHE_BRANCH_IMAGE.put(orderString, renderIcon(orderString, 1));
            }
            // create our item specific text image once, and cache it for later reuse
            icon = CACHE_BRANCH_IMAGE.get(orderString);
        }

        return icon;
    }

    private static BufferedImage renderIcon(String orderString, int scalingFactor) {
        // icons are always transparent
        BufferedImage image = new BufferedImage(IMAGE_SIZE * scalingFactor, IMAGE_SIZE * scalingFactor,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        GradientPaint paint = new GradientPaint(0, 0, BG_START_COLOR,
                IMAGE_SIZE * scalingFactor, IMAGE_SIZE * scalingFactor, BG_END_COLOR);

        graphics.setPaint(paint);
        // Width and height are one less than the image so the outline drawn later with the same
        // bounds stays inside it.
        graphics.fillRoundRect(0, 0, (IMAGE_SIZE * scalingFactor) - 1, (IMAGE_SIZE * scalingFactor) - 1, ARC_LENGTH * scalingFactor, ARC_LENGTH * scalingFactor);

        graphics.setColor(FONT_COLOUR);
        drawOrderString(graphics, orderString, scalingFactor);

        // now add a crisp edge to the rounded rectangle
        graphics.setColor(BORDER_COLOR);
        graphics.drawRoundRect(0, 0, (IMAGE_SIZE * scalingFactor) -1, (IMAGE_SIZE * scalingFactor) - 1, (ARC_LENGTH * scalingFactor), (ARC_LENGTH * scalingFactor));

        graphics.dispose();
        return image;
    }

    private static void drawOrderString(Graphics2D graphics, String orderString,
            int scalingFactor) {
        // scaling the font with icon size for increased resolution
        graphics.setFont(new Font(graphics.getFont().getFontName(), Font.BOLD,
                FONT_SIZE * scalingFactor));
        final FontMetrics fontMetrics = graphics.getFontMetrics();
        Rectangle2D rect = fontMetrics.getStringBounds(orderString, graphics);
        // centre it horizontally but adjust vertically by 2 pixels
        float xLoc = (float) (((IMAGE_SIZE * scalingFactor) - rect.getWidth()) / 2);
        // getY() of the string bounds is negative, the ascent above the baseline, so the baseline
        // sits half the ascent below the middle. Example: size 16 and getY() -10 give (16 + 10) /
        // 2 - 2 = 11.
        float yLoc = (float) ((((IMAGE_SIZE * scalingFactor) - rect.getY()) / 2) - 2);
        graphics.drawString(orderString, xLoc, yLoc);
    }
}
