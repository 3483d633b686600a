package com.callavo.gaia.printing.ui.utils;

import com.callavo.gaia.printing.ui.resources.PrintingUIResourcesManager;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Utility class.
 *
 */
public final class Util {

    /**
     * Utility Constructor.
     */
    private Util() {

        // Do nothing
    }

    /**
     * Get an icon.
     *
     * @param iconFileName
     *            the name of the Icon File to open.
     * @return Icon.
     */
    public static Icon getIcon(final String iconFileName) {

        // Null or empty names are rejected with IllegalArgumentException before any lookup.
        validateIconFileName(iconFileName);

        // Resolved against PrintingUIResourcesManager, so a relative name is looked up in that
        // class's package. A missing file throws instead of returning null.
        URL url = PrintingUIResourcesManager.class.getResource(iconFileName);
        if (null == url) {
            throw new IllegalArgumentException("File: " + iconFileName + " not found.");
        }

        return new ImageIcon(url);
    }

    /**
     * Get an image.
     *
     * @param iconFileName
     *            the name of the Icon File to open.
     * @return Image.
     */
    public static Image getImage(final String iconFileName) {

        validateIconFileName(iconFileName);

        URL url = PrintingUIResourcesManager.class.getResource(iconFileName);
        if (null == url) {
            throw new IllegalArgumentException("File: " + iconFileName + " not found.");
        }

        // ImageIcon waits for the image to finish loading, so the returned Image is complete.
        return new ImageIcon(url).getImage();
    }

    /**
     * @param iconFileName
     *            the name of the Icon File to open.
     */
    private static void validateIconFileName(final String iconFileName) {

        /*
         * Validate that the icon file name was actually passed in
         */
        if ((null == iconFileName) || "".equals(iconFileName)) {
            throw new IllegalArgumentException("Icon file name can not be emtpy.");
        }
    }

}
