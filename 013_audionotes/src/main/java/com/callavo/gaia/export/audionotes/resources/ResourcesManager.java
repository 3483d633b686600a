package com.callavo.gaia.export.audionotes.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * A utility class to give access to additional resources
 * used in the plug-in. Currently this is used to provide
 * access to an Image Icon.
 */
public final class ResourcesManager {

	/**
	 * Name of icon to use for the export.
	 */
	public static final String ICON_NAME = "export.png";

	/**
	 * for the logging.
	 */
	private static final Logger LOG = Logger
			.getLogger(ResourcesManager.class);
	
	/**
	 * private constructor for the utility class.
	 */
	private ResourcesManager() { }

	/**
	 * gets the image icons based on filenames.
	 * 
	 * @param imageFileName
	 *            the name of the image file
	 * @return the image icon of the image file, or null if it couldn't be read.
	 */
	public static ImageIcon getImageIcon(final String imageFileName) {
		// Throws IllegalArgumentException for a null or empty name or a missing resource, so the
		// null return below comes only from read failures.
		validateGetImageIcon(imageFileName);
		try {
			// The name resolves relative to this class's package unless it starts with "/". The
			// resource is opened a second time here, after validation has closed its copy.
			final InputStream inputStream = ResourcesManager.class
					.getResourceAsStream(imageFileName);
			try {
				final BufferedImage image = ImageIO.read(inputStream);
				return image == null ? null : new ImageIcon(image);
			} finally {
				try {
					inputStream.close();
				} catch (final IOException closeExp) {
					LOG.error("IOException occured while closing the image resource",
							closeExp);
				}
			}
		} catch (final IOException exp) {
			return null;
		}
	}

	/**
	 * Ensures that valid parameters are passed to getImageIcon.
	 * @param imageFileName the file name to lookup.
	 */
	private static void validateGetImageIcon(final String imageFileName) {
		if (null == imageFileName || imageFileName.length() == 0) {
			throw new IllegalArgumentException("image file name can't be null or empty");
		}

        // This stream is opened only to check that the resource exists, and it is closed straight
        // away.
        final InputStream inputStream = ResourcesManager.class
                .getResourceAsStream(imageFileName);
        if (null == inputStream) {
            throw new IllegalArgumentException("image file doesn't exsit.");
        }
        try {
        	inputStream.close();
        } catch ( final IOException exp) {
        	// A failure while closing is only logged, so validation still passes.
        	LOG.error("IOException occured while copying the audio file to locale",
        			exp);
        }
	}
}
