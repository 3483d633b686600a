package com.callavo.gaia.iconlibrary.datamodel;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * A library icon with its image, keeping the scaled copies it has been asked for.
 */
public class CachedIcon {

    private final String id;
    private BufferedImage image;
    private final Map<Long, Image> scaled = new HashMap<Long, Image>();

    public CachedIcon(String idIn) {
        id = idIn;
    }

    public String getId() {
        return id;
    }

    public void setImage(BufferedImage imageIn) {
        image = imageIn;
        scaled.clear();
    }

    public BufferedImage getImage() {
        return image;
    }

    /** @return the image at double size, for screens of double density */
    public Image getRetinaImage() {
        return image == null ? null : getImage(image.getWidth() * 2, image.getHeight() * 2);
    }

    public Image getImage(int width, int height) {
        if (image == null || (image.getWidth() == width && image.getHeight() == height)) {
            return image;
        }
        return scaled.computeIfAbsent(((long) width << 32) | height,
                k -> image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
