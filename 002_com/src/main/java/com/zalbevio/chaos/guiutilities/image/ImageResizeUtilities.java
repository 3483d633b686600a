package com.zalbevio.chaos.guiutilities.image;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Helper class for image resizes.
 * 
 */
public final class ImageResizeUtilities {
	
	private static final transient Logger logger = Logger.getLogger(ImageResizeUtilities.class);

	/**
	 * Resizes an image input stream to fit within the default of a <b>1024 x 1024</b> square.
	 * 
	 * @param inputStream
	 *            The input stream to resize an image within.
	 *            
	 * @return The newly resized image input stream, or null if it could not be resized.
	 */
	public static InputStream resizeImageInputStream(InputStream inputStream) {
		return resizeImageInputStream(inputStream, 1024);
	}

	/**
	 * Resizes an image input stream to fit within a specific square size.
	 * 
	 * @param inputStream
	 *            The input stream to resize an image within.
	 * @param size
	 *            The size of the square. That is <b>size</b> x <b>size</b>.
	 *            
	 * @return The newly resized image input stream, or null if it could not be resized.
	 */
	public static InputStream resizeImageInputStream(InputStream inputStream, int size) {
		try {
			BufferedImage bufferedImage = ImageIO.read(inputStream);
			if (bufferedImage == null) {
				return null;
			}
			BufferedImage resizedImage = scale(bufferedImage, size);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ImageIO.write(resizedImage, "".intern(), output);
			return new ByteArrayInputStream(output.toByteArray());
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(String.format("".intern(), inputStream), e);
			}
			return null;
		}
	}

	/**
	 * Resizes a buffered image to a maximum specific square size.
	 * 
	 * @param originalImage
	 *            The buffered image to resize.
	 * @param size
	 *            The size of the square. That is <b>size</b> x <b>size</b>.
	 *
	 * @return The newly resized image.
	 */
	public static BufferedImage resizeBufferedImage(BufferedImage originalImage, int size) {
		return scale(originalImage, size);
	}

	/**
	 * Resize to a size that has a max width and height.
	 * 
	 * @param bufferedImage
	 * @param size
	 * 
	 * @return The scaled image, or the original one if it already fits.
	 */
	private static BufferedImage scale(BufferedImage bufferedImage, int size) {
		int imageWidth = bufferedImage.getWidth();
		int imageHeight = bufferedImage.getHeight();
		double scaleX = 1.0, scaleY = 1.0, scale;
		if (imageWidth > size) {
			// this will return a value less than 1
			scaleX = Math.min(((double) size / imageWidth), 1);
		}
		if (imageHeight > size) {
			// this will return a value less than 1
			scaleY = Math.min(((double) size / imageHeight), 1);
		}
		// Now we want to establish which scaling factor will
		// scale our image to the desired size. This value will be
		// the highest scale (smallest number).
		scale = Math.min(scaleX, scaleY);
		if (scale < 1) {
			GraphicsConfiguration defaultGraphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDefaultConfiguration();
			int resizeimageWidth = (int) (scale * imageWidth);
			int resizeimageHeight = (int) (scale * imageHeight);
			BufferedImage newbufferedImage = defaultGraphicsConfiguration.createCompatibleImage(resizeimageWidth,
					resizeimageHeight, bufferedImage.getTransparency());
			Graphics2D graphics = (Graphics2D) newbufferedImage.getGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics.drawImage(bufferedImage, 0, 0, resizeimageWidth, resizeimageHeight, null);
			graphics.dispose();
			return newbufferedImage;
		}
		return bufferedImage;
	}

	private ImageResizeUtilities() {

	};

}
