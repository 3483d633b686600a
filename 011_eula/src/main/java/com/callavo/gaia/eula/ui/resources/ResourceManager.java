package com.callavo.gaia.eula.ui.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * To load and manage web and UI resources.
 */
public final class ResourceManager {

	/**
	 * Private Constructor.
	 */
	private ResourceManager() {}

    /**
     * @param fileName of icon
     * @return an Image for the icon, or null if it can't be found
     */
    public static ImageIcon createImageIcon(String fileName) {
    	// A name without a leading "/" resolves inside this class's package.
    	InputStream inputStream = ResourceManager.class.getResourceAsStream(fileName);
    	if (inputStream == null) {
			// A missing resource and a read failure both give null. Each is logged only at debug
			// level.
			Logger.getLogger(ResourceManager.class).debug("Could not load icon " + fileName);
            return null;
    	}
        
    	try {
    		BufferedImage image = ImageIO.read(inputStream);
    		if (image == null) {
    			Logger.getLogger(ResourceManager.class).debug("Could not load icon " + fileName);
    			return null;
    		}
    		return new ImageIcon(image);
        } catch (IOException e) {
			Logger.getLogger(ResourceManager.class).debug("Could not load icon " + fileName);
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
