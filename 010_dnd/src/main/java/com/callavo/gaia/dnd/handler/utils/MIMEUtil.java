package com.callavo.gaia.dnd.handler.utils;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.tika.Tika;

/**
 * An utility class which retrieves the mime type of an InputStream
 * object.
 * 
 * 
 */
public final class MIMEUtil {

	private static final String[] messages = new String[] {
			// 0
			transformString("".toCharArray()), //$NON-NLS-1$
			// 1,
			transformString("".toCharArray()), //$NON-NLS-1$

	};

	private MIMEUtil() {

	}

	/**
	 * Get mime type from the input stream or empty string if any errors occurs.
	 * 
	 * @param pstream
	 * @return mime type or empty string if any errors occurs
	 */
	public static String getMIMEType(InputStream pstream) {
		checkNotNull(pstream);
		String mimeType = "";

		try {
			Tika tika = new Tika();
			mimeType = tika.detect(pstream);
		}
		catch (Exception e) {
			Logger.getLogger(MIMEUtil.class).warn(messages[1], e);
		}
		finally {
			IOUtils.closeQuietly(pstream);
		}
		return mimeType;
	}

	private static void checkNotNull(Object pobj) {
		if (pobj == null)
			throw new IllegalArgumentException(messages[0]);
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
				c ^= 'o';
				break;
			}
			case 1: {
				c ^= '=';
				break;
			}
			case 2: {
				c ^= '<';
				break;
			}
			case 3: {
				c ^= '=';
				break;
			}
			default: {
				c ^= 'Q';
			}
			}
			array[i++] = c;
		} while (i < len);
		return new String(array).intern();
	}

}
