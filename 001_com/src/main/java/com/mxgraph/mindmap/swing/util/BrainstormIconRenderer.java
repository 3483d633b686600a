package com.mxgraph.mindmap.swing.util;

import com.zalbevio.chaos.guiutilities.image.ImageResizeUtilities;
import com.mxgraph.mindmap.shape.creator.PostItShapes;
import com.mxgraph.util.mxUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the drawing responsibility for creating brainstorm
 * PostIt icons showing an idea count.
 * The PostIt images are cached per colour to save doing the CPU work on each repaint.
 */
public final class BrainstormIconRenderer {

    /** The rendered image size in pixels. */
    private static final int IMAGE_SIZE = 32;

    /** Keys are colour strings. Lookups for the rendered PostIt images without text. */
    private static final Map<String, BufferedImage> CACHE_BI = new HashMap<String, BufferedImage>();

    private BrainstormIconRenderer() {
    }

    /**
     * Returns a new 32-pixel PostIt image of the given colour with ideaCount drawn on it, or null
     * when the count is zero. Only the blank PostIt is cached, one per colour string; the text is
     * drawn on a fresh copy each call.
     */
    public static BufferedImage getImage(int ideaCount, String colour) {

        if (ideaCount == 0) {
            return null;
        }

        if (!CACHE_BI.containsKey(colour)) {
            BufferedImage postIt = renderPostIt(colour);

            CACHE_BI.put(colour, postIt);
        }

        // draw the count onto a copy of the cached PostIt image
        BufferedImage image = CACHE_BI.get(colour);
        BufferedImage icon = renderText(image, colour, ideaCount);

        return icon;
    }

    private static BufferedImage renderPostIt(String colorString) {
        Color colour = mxUtils.parseColor(colorString);
        BufferedImage image = PostItShapes.createPostIt(colour);
        BufferedImage resized = ImageResizeUtilities.resizeBufferedImage(image,
                IMAGE_SIZE);
        return resized;
    }

    private static BufferedImage renderText(BufferedImage postIt, String colour, int ideaCount) {
        ColorModel colourModel = postIt.getColorModel();
        boolean isAlphaPremultiplied = colourModel.isAlphaPremultiplied();
        // Copying the raster keeps the cached PostIt free of text from earlier calls.
        WritableRaster raster = postIt.copyData(null);
        BufferedImage image = new BufferedImage(colourModel, raster, isAlphaPremultiplied, null);
        Graphics2D graphics = image.createGraphics();

        graphics.setColor(Color.BLACK);
        String ideaString = Integer.toString(ideaCount);

        // For the 32-pixel image the baseline is at (int)(32 / 1.5 - 3) = 18, and the text starts
        // 2 pixels left of centre.
        graphics.setFont(new Font(graphics.getFont().getFontName(), Font.BOLD, 12));
        FontMetrics fontMetrics = graphics.getFontMetrics();

        // centre it and shift it up a bit
        graphics.drawString(ideaString,
                postIt.getWidth() / 2 - fontMetrics.stringWidth(ideaString) / 2 - 2,
                (int) ((postIt.getHeight() / 1.5) - 3));
        graphics.dispose();
        return image;
    }
}
