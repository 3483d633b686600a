package com.callavo.gaia.dnd.handler.utils;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.apache.commons.io.IOUtils;

/**
 * This class retrieves a URL or File object and tries to read it.
 * Only supported file formats will be read.
 * 
 * 
 */
public final class ImageSourceReader {

	private static final String[] messages = new String[] {
			// 0
			transformString(transformChars("")), //$NON-NLS-1$
			// 1
			transformString(transformChars("")), //$NON-NLS-1$
			// 2
			transformString(transformChars("")), //$NON-NLS-1$
			// 3
			transformString(transformChars("")), //$NON-NLS-1$
			// 4,
			transformString(transformChars("")), //$NON-NLS-1$
			// 5,
			transformString(transformChars("")), //$NON-NLS-1$
			// 6,
			transformString(transformChars("")) //$NON-NLS-1$
	};

	private static HashSet<String> supportedMimeTypes = new HashSet<String>();

	static {
		supportedMimeTypes.add(transformString(transformChars("")));
		supportedMimeTypes.add(transformString(transformChars("")));
		supportedMimeTypes.add(transformString(transformChars("")));
		supportedMimeTypes.add(transformString(transformChars("")));
		supportedMimeTypes.add(transformString(transformChars("")));
		supportedMimeTypes.add(messages[1]);
		supportedMimeTypes.add(messages[0]);
	}

	/**
	 * Returns if a file is of a supported image type.
	 * 
	 * @param pfile
	 * @return
	 */
	public static boolean isImageTypeSupported(File pfile) {
		checkNotNull(pfile);
		String mimeType = "";
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(pfile);
			mimeType = MIMEUtil.getMIMEType(stream);
			return ImageSourceReader.supportedMimeTypes.contains(mimeType);
		}
		catch (FileNotFoundException e) {
			return false;
		}
		finally {
			IOUtils.closeQuietly(stream);
		}
	}

	/**
	 * Returns if a url contains a supported image type.
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isImageTypeSupported(URL url) {
		if (url != null) {
			try {
				String mimeType = MIMEUtil.getMIMEType(url.openStream());
				return ImageSourceReader.supportedMimeTypes.contains(mimeType);
			}
			catch (IOException ex) {
				Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, null, ex);
				return false;
			}
		}

		return false;
	}

	/**
	 * Attempts to read a file, and returns it as a BufferedImage or null if it
	 * is not of a supported type.
	 * 
	 * @param pfile
	 * @return
	 */
	public BufferedImage read(File pfile) {
		checkNotNull(pfile);
		BufferedImage image = null;

		FileInputStream stream = null;
		try {
			stream = new FileInputStream(pfile);
			String mimeType = MIMEUtil.getMIMEType(stream);
			if (supportedMimeTypes.contains(mimeType)) {
				if (mimeType.equals(messages[1]) || mimeType.equals(messages[0])) {
					image = readTIFF(pfile);
				}
				else {
					image = readNormal(pfile);
				}
			}
		}
		catch (FileNotFoundException ex) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, messages[2], ex);
			return null;
		}
		finally {
			IOUtils.closeQuietly(stream);
		}

		return image;
	}

	/**
	 * Attempts to read a URL, and returns it as a BufferedImage or null if it
	 * is not of a supported type.
	 * 
	 * @param url
	 * @return
	 */
	public BufferedImage read(URL url) {
		checkNotNull(url);
		BufferedImage image = null;
		try {
			String mimeType = MIMEUtil.getMIMEType(url.openStream());
			if (supportedMimeTypes.contains(mimeType)) {
				if (mimeType.equals(messages[1]) || mimeType.equals(messages[0])) {
					image = readTIFF(url);
				}
				else {
					image = readNormal(url);
				}
			}
		}
		catch (IOException ex) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, messages[3], ex);
		}
		return image;
	}

	/**
	 * Attempts to read a normal file, otherwise returns null.
	 * 
	 * @param pfile
	 * @return
	 */
	public BufferedImage readNormal(File pfile) {
		checkNotNull(pfile);

		try {
			return ImageIO.read(pfile);
		}
		catch (IOException e) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, messages[2], e);
			return null;
		}
	}

	/**
	 * Attempts to read a normal URL, otherwise returns null.
	 * 
	 * @param url
	 * @return
	 */
	public BufferedImage readNormal(URL url) {
		checkNotNull(url);

		BufferedImage img = null;

		try {
			img = ImageIO.read(url);
		}
		catch (IOException e) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, messages[2], e);
		}

		return img;
	}

	/**
	 * Attempts to read a TIFF image file, otherwise returns null.
	 * 
	 * @param pfile
	 * @return
	 */
	public BufferedImage readTIFF(File pfile) {
		checkNotNull(pfile);
		try {
			return readTiffStream(new FileInputStream(pfile));
		}
		catch (IOException ex) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	/**
	 * Attempts to read a TIFF image URL, otherwise returns null.
	 * 
	 * @param url
	 * @return
	 */
	public BufferedImage readTIFF(URL url) {
		checkNotNull(url);

		try {
			return readTiffStream(url.openStream());
		}
		catch (IOException ex) {
			Logger.getLogger(ImageSourceReader.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	/**
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	private BufferedImage readTiffStream(InputStream stream) throws IOException {
		SeekableStream s = null;
		s = SeekableStream.wrapInputStream(stream, true);

		ParameterBlock params = new ParameterBlock();
		params.add(s);

		RenderedOp op = JAI.create(messages[6], params);

		BufferedImage img = op.getAsBufferedImage();

		stream.close();

		return img;
	}

	private static void checkNotNull(Object pobj) {
		if (pobj == null)
			throw new IllegalArgumentException(messages[4]);
	}

	/**
	 * Converts a bufferedImage into an InputStream.
	 * 
	 * @param im
	 * @return
	 */
	public static InputStream convertImageToInputStream(BufferedImage im) {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, messages[5], byteOutputStream);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return new ByteArrayInputStream(byteOutputStream.toByteArray());
	}

	// turns a string into chars, XOR-ing the first char of strings shorter than two chars
	private static char[] transformChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 11;
		}
		return c;
	}

	// XOR-decodes an array of chars into an interned string
	private static String transformString(final char[] array) {
		if (array.length == 0)
			return "";
		int i = 0;
		int len = array.length;
		do {
			char c = array[i];
			switch (i % 5) {
			case 0: {
				c ^= 'e';
				break;
			}
			case 1: {
				c ^= 27;
				break;
			}
			case 2: {
				c ^= 'D';
				break;
			}
			case 3: {
				c ^= 'l';
				break;
			}
			default: {
				c ^= 11;
			}
			}
			array[i++] = c;
		} while (i < len);
		return new String(array).intern();
	}

}
