/*
 * Loads images from classpath resources resolved relative to this class's package, closing the
 * stream afterwards. A null or empty name is rejected with IllegalArgumentException. Any read
 * failure, such as a missing resource, is logged and yields null.
 */
package com.callavo.gaia.view.text.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Resources manager.
 *
 */
public final class TextViewResourcesManager {
    private static final Logger LOG = Logger
            .getLogger(TextViewResourcesManager.class);

    private TextViewResourcesManager() {
    }

    /**
     * Get image by name
     *
     * @param name
     *            - image name
     * @return BufferedImage or null
     */
    public static BufferedImage getImage(String name) {
        // Validation runs outside the try, so its IllegalArgumentException reaches the caller
        // instead of being logged.
        validateGetImage(name);

        InputStream templateFileStream = null;
        try {
            // If the resource is missing, the stream is null and ImageIO.read rejects it. That
            // exception is caught below and the method returns null.
            templateFileStream = TextViewResourcesManager.class
                    .getResourceAsStream(name);
            return ImageIO.read(templateFileStream);
        } catch (Exception e) {
            LOG.error("read template's icon " + name + " failed.", e);
        } finally {
            // A failure while closing is only logged as a warning, so an image already read is
            // still returned.
            if (templateFileStream != null)
                try {
                    templateFileStream.close();
                } catch (IOException e) {
                    LOG.warn("Close input stream failed!", e);
                }
        }
        return null;
    }

    private static void validateGetImage(String name) {
        if (name == null || "".equals(name))
            throw new IllegalArgumentException("Image name can't be null!");

    }
}
