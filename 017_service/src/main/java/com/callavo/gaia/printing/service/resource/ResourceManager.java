package com.callavo.gaia.printing.service.resource;

import com.callavo.gaia.printing.service.osgi.Activator;
import com.callavo.gaia.printing.service.osgi.I18nWrapper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The Resource Loader in charge of all Resource related requests such Images and Icons.
 */
public final class ResourceManager {

    /** The cache of images. */
    private static final transient Map<String, BufferedImage> IMAGE_CACHE = new HashMap<String, BufferedImage>();

    /** Watermark prefix for Basic type. */
    private static final String WATERMARK_BASIC_PREFIX = "wm_basic_";
    /** Watermark prefix for Trial type. */
    private static final String WATERMARK_TRIAL_PREFIX = "wm_trial_";
    /** Watermark extension for image type. */
    private static final String WATERMARK_EXTENSION = ".png";

    /**
     * Hides the public constructor.
     */
    private ResourceManager() {
    }

    /**
     * Checks if the input parameter is valid.
     * @param imageFile Resource image file name
     */
    private static void validateGetImageIcon(final String imageFile) {
        if (null == imageFile || imageFile.length() == 0) {
            throw new IllegalArgumentException(" image file name can't be null or empty");
        }
        // Resource names are resolved relative to this class's package unless they start with "/".
        // The resource is looked up here only to test that it exists.
        if (null == ResourceManager.class.getResource(imageFile)) {
            throw new IllegalArgumentException(" image file doesn't exsit.");
        }
    }

    /**
     * @return the watermark image for the current license type and the user's locale.
     */
    public static BufferedImage getWaterMarkImage() {
        String prefix;
        // Any license that isn't Trial gets the Basic watermark, including a missing license or
        // license service.
        if (Activator.isLicenseTypeTrial()) {
            prefix = WATERMARK_TRIAL_PREFIX;
        } else {
            prefix = WATERMARK_BASIC_PREFIX;
        }
        // This needs I18nWrapper to be set by Activator.start; otherwise getI18n() returns null.
        Locale userLocale = I18nWrapper.getI18n().getUserLocale();
        String lang;
        if (userLocale != null
                && isAvailable(userLocale)) {
            lang = I18nWrapper.getI18n().getUserLocale().getLanguage();
        } else {
            //Default to "en" water marks.
            lang = "en";
        }
        return getBufferedImage(prefix + lang + WATERMARK_EXTENSION);
    }
    /**
     * @param locale the locale to check
     * @return true is the given locale is available, false otherwise
     */
    private static boolean isAvailable(final Locale locale) {
        return locale.equals(Locale.JAPAN) || locale.equals(Locale.ENGLISH);
    }

    /**
     * Makes sure that the given image is available and returns it as a BufferedImage
     * of the type it was loaded with.
     *
     * @param imageResourcePath Path to the image in the Resources
     * @return Loaded BufferedImage
     */
    private static BufferedImage getBufferedImage(final String imageResourcePath) {
        // -1 keeps whatever type ImageIO loaded.
        return getBufferedImage(imageResourcePath, -1);
    }

    /**
     * Makes sure that the given image is available and returns it as a BufferedImage
     * of the specified type
     *
     * @param imageResourcePath Path to the image in the Resource
     * @param imageType Specifed Image Type, or -1 to keep the loaded type
     * @return Loaded BufferedImage
     */
    private static BufferedImage getBufferedImage(final String imageResourcePath, final int imageType) {
        validateGetImageIcon(imageResourcePath);

        BufferedImage ret;

        // The lock covers only the lookup and the store, not the loading, so two threads can load
        // the same image and the later store wins.
        synchronized (IMAGE_CACHE) {
            ret = IMAGE_CACHE.get(imageResourcePath);
        }

        if (ret == null) {
            try {
                ret = ImageIO.read(ResourceManager.class.getResource(imageResourcePath));

                // The cache key is the path alone, so a cached image is returned as it is whatever
                // imageType a later call asks for.
                if (imageType != -1) {
                    if (ret.getType() != imageType) {
                        BufferedImage old = ret;

                        ret = new BufferedImage(ret.getWidth(), ret.getHeight(), imageType);

                        Graphics2D g2d = (Graphics2D) ret.getGraphics();
                        g2d.drawImage(old, 0, 0, null);
                        g2d.dispose();
                    }
                }

                synchronized (IMAGE_CACHE) {
                    IMAGE_CACHE.put(imageResourcePath, ret);
                }
            } catch (IOException e) {
                // Read failures come out as an unchecked exception that names the path.
                throw new IllegalStateException(String.format("Could not get BufferedImage \"%s\"", imageResourcePath));
            }
        }

        return ret;
    }
}
