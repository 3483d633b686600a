/*
 * Wraps a BufferedImage, which cannot be serialized itself, by writing a flag that says whether an
 * image is present and then the PNG bytes. Reading follows the same order, so a null image stays
 * null.
 */
package com.mxgraph.mindmap.swing.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * An image that can be serialized, as PNG.
 */
public class SerializableImage implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so default serialization skips it and the two private methods carry it instead.
	 */
	private transient BufferedImage image;

	public SerializableImage(final BufferedImage imageIn)
	{
		image = imageIn;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		out.writeBoolean(image != null);
		if (image != null)
		{
			ImageIO.write(image, "png", out);
		}
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		if (in.readBoolean())
		{
			image = ImageIO.read(in);
		}
	}
}
