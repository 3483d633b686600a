/*
 * Loads control images from the classpath and supplies coloured icons for mind map branch
 * controls. The paired icon getters pass a fixed id to VectorScaledControlsManager, either with a
 * scale and a reference dimension or with a pixel size and a retina flag. getIconByIdAndColour
 * instead loads a raster image named by the id and recolours its non-white pixels. It keeps the
 * result in a static cache keyed by id and colour, so later calls return the same ImageIcon.
 */
package com.mxgraph.mindmap.resources.controls;

import com.mxgraph.mindmap.resources.controls.svg.VectorScaledControlsManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * This class is used to manage resources related to controls.
 * 
 */
public final class ControlsResourceManager {

    private ControlsResourceManager() {
    }

    /**
     * Any exception, including the IllegalStateException for a missing resource, is logged and
     * replaced by a blank 16x16 ARGB image whose pixels are all fully transparent.
     */
    public static BufferedImage getImage(String filename) {
        try {
            return doGetImage(filename);
        } catch (Exception exception) {
            Logger.getLogger(ControlsResourceManager.class).error("Could not load image \"" + filename + "\"",
                    exception);
            return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }
    }

    private static BufferedImage doGetImage(String filename) throws IOException {
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package.
        final InputStream input = ControlsResourceManager.class.getResourceAsStream(filename);

        if (input == null) {
            throw new IllegalStateException("Did not expect input to be null. \"" + filename + "\" must be missing");
        }

        try {
            return ImageIO.read(input);
        } finally {
            input.close();
        }
    }

    /**
     * Value of each colour band of pure white in 8-bit samples. Pixels that match it on all three
     * colour bands are left uncoloured.
     */
    private static final int WHITE = 255;

    /**
     * Ids handed to VectorScaledControlsManager to choose which control drawing to scale.
     */
    private static final String WEBLINK = "branch-icon-weblink";
    private static final String NOTE = "branch-icon-note";
    private static final String AUDIO = "branch-icon-audio";
    private static final String PIN = "branch-icon-pin";
    private static final String FILE = "branch-icon-file";

    private static final String EXPAND = "branch-icon-collapse";
    private static final String COLLAPSE = "branch-icon-expand";

    private static final String PLUS = "plus-icon";

    /**
     * Two-level cache: each id maps to a map from Color to the recoloured icon. Entries are never
     * removed, and the fallback for a failed load is cached too, so that id and colour pair is not
     * retried.
     */
    private static final Map<String, HashMap<Color, ImageIcon>> CACHE = new HashMap<>();

    /**
     * Every getter pair has one overload taking a scale and dimensionForSize and one taking a size
     * and a retina flag. Both only forward the constant id and the colour.
     */
    public static ImageIcon getCollapsedIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(COLLAPSE, colour, scale, dimensionForSize);
    }

    public static ImageIcon getCollapsedIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(COLLAPSE, colour, size, retina);
    }

    public static ImageIcon getExpandIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(EXPAND, colour, scale, dimensionForSize);
    }

    public static ImageIcon getExpandIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(EXPAND, colour, size, retina);
    }

    public static ImageIcon getWebLinkIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(WEBLINK, colour, scale, dimensionForSize);
    }

    public static ImageIcon getWebLinkIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(WEBLINK, colour, size, retina);
    }

    public static ImageIcon getNoteIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(NOTE, colour, scale, dimensionForSize);
    }

    public static ImageIcon getNoteIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(NOTE, colour, size, retina);
    }

    public static ImageIcon getAudioIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(AUDIO, colour, scale, dimensionForSize);
    }

    public static ImageIcon getAudioIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(AUDIO, colour, size, retina);
    }

    public static ImageIcon getPinIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(PIN, colour, scale, dimensionForSize);
    }

    public static ImageIcon getPinIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(PIN, colour, size, retina);
    }

    public static ImageIcon getChildMapIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(FILE, colour, scale, dimensionForSize);
    }

    public static ImageIcon getChildMapIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(FILE, colour, size, retina);
    }

    public static ImageIcon getPlusIcon(Color colour, float scale, int dimensionForSize) {
        return VectorScaledControlsManager.getScaledControl(PLUS, colour, scale, dimensionForSize);
    }

    public static ImageIcon getPlusIcon(Color colour, int size, boolean retina) {
        return VectorScaledControlsManager.getScaledControl(PLUS, colour, size, retina);
    }

    /**
     * The id is also the image filename given to getImage. The per-id map is created first, then
     * the icon for the colour, so each id and colour pair is loaded and recoloured at most once.
     * HashMap accepts a null key, so a null colour caches the unchanged image.
     */
    public static ImageIcon getIconByIdAndColour(Color colour, String id) {
        if (!CACHE.containsKey(id)) {
            HashMap<Color, ImageIcon> colImg = new HashMap<>();
            CACHE.put(id, colImg);
        }

        if (!CACHE.get(id).containsKey(colour)) {
            CACHE.get(id).put(colour, convertGrayToColour(getImage(id), colour));
        }

        return CACHE.get(id).get(colour);
    }

    /**
     * Rewrites the image's raster in place and wraps that same image in the icon. A pixel is
     * recoloured when any of its first three bands differs from 255: (255, 255, 254) becomes the
     * target colour, while (255, 255, 255) stays white. Bands after the third, such as alpha, are
     * kept. The blank fallback image, all (0, 0, 0, 0), therefore takes the target colour but
     * stays fully transparent.
     */
    private static ImageIcon convertGrayToColour(BufferedImage image, Color colour) {
        int width = image.getWidth();
        int height = image.getHeight();
        WritableRaster raster = image.getRaster();

        // With a null colour the loop is skipped and the image comes back unchanged.
        if (colour != null) {
            for (int xx = 0; xx < width; xx++) {
                for (int yy = 0; yy < height; yy++) {
                    // Passing null makes getPixel allocate a new array sized to the raster's band
                    // count.
                    int[] pixels = raster.getPixel(xx, yy, (int[]) null);

                    if (pixels[0] != WHITE || pixels[1] != WHITE || pixels[2] != WHITE) {
                        pixels[0] = colour.getRed();
                        pixels[1] = colour.getGreen();
                        pixels[2] = colour.getBlue();

                        raster.setPixel(xx, yy, pixels);
                    }
                }
            }
        }

        return new ImageIcon(image);
    }
}
