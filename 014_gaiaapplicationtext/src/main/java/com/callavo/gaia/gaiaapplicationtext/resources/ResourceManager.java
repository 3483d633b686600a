/*
 * Loads images from the classpath next to this class for Swing use. createImageIcon and
 * getBufferedImage each read one resource and return null rather than throwing when it cannot be
 * read, and getRetinaIcon calls getBufferedImage twice, for the plain name and its "@2x" name, and
 * pairs the two images.
 */
package com.callavo.gaia.gaiaapplicationtext.resources;

import com.callavo.apollo.ui.core.RetinaIcon;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public final class ResourceManager
{
	private static final String	DOT		= ".";
	private static final String	RETINA	= "@2x.";

	private ResourceManager()
	{
	}

	public static ImageIcon createImageIcon(final String fileName)
	{
		// A relative name such as "win/language-icon-uk.png" resolves against this class's
		// package, and a missing resource gives a null stream, which ImageIO.read rejects, so the
		// catch returns null.
		try (final InputStream inputStream = ResourceManager.class.getResourceAsStream(fileName))
		{
			return new ImageIcon(ImageIO.read(inputStream));
		}
		catch (final Exception e)
		{
			Logger.getLogger(ResourceManager.class).debug("Could not load icon " + fileName);
			return null;
		}
	}

	/**
	 * Loads a buffered image from resources.
	 */
	public static BufferedImage getBufferedImage(final String filename)
	{
		BufferedImage img = null;
		try
		{
			InputStream input = null;
			input = ResourceManager.class.getResourceAsStream(filename);
			try
			{
				img = ImageIO.read(input);
			}
			finally
			{
				if (input != null)
				{
					input.close();
				}
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			Logger.getLogger(ResourceManager.class).debug("Failed to load resource: " + filename, e);
		}
		return img;
	}

	public static RetinaIcon getRetinaIcon(final String filename)
	{
		final BufferedImage img = ResourceManager.getBufferedImage(filename);

		final String filename2x = filename.replace(DOT, RETINA);
		final BufferedImage img2x = ResourceManager.getBufferedImage(filename2x);

		return new RetinaIcon(img, img2x);
	}
}
