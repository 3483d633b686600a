package com.callavo.gaia.printing.ui.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Utility starts and stops the loading/reading a resources.
 *
 */
public final class PrintingUIResourcesManager {

    /**
     * Private constructor, as this class should not be instantiated.
     */
    private PrintingUIResourcesManager() {

        // Nothing to do
    }

    /*--------------------------------------------------------------------------*
     | Methods
     *--------------------------------------------------------------------------*/

    /**
     * @param imageFileName
     *            the Name of the Image File to open.
     * @return Image
     */
    public static BufferedImage getBufferedImage(final String imageFileName) {

        // Returns null when reading fails with an IOException; the error is logged. A name without
        // a leading "/" is resolved relative to this class's package.
        InputStream inputStream = null;
        BufferedImage bufferedImage = null;

        try {
            inputStream = PrintingUIResourcesManager.class.getResourceAsStream(imageFileName);
            bufferedImage = ImageIO.read(inputStream);
        } catch (IOException exc) {
            final Logger logger = Logger.getLogger(PrintingUIResourcesManager.class);
            logger.error("Error getting icon=" + imageFileName, exc);
        } finally {
            if (inputStream != null) {
                try {
                    // The stream is always closed. A failure to close is ignored, since the image
                    // has already been read or has failed.
                    inputStream.close();
                } catch (IOException exc) {
                    /* For good measure */
                }
            }
        }

        return bufferedImage;
    }
}
