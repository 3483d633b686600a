/*
 * Stand-in for the stream class of the Java Advanced Imaging codecs (com.sun.media.jai.codec), which cannot be had.
 * It only wraps an input stream, for the TIFF reading of javax.media.jai.JAI (which hands on to javax.imageio).
 */
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

public class SeekableStream extends FilterInputStream {

	private SeekableStream(InputStream in) {
		super(in);
	}

	public static SeekableStream wrapInputStream(InputStream in, boolean canSeekBackwards) {
		return new SeekableStream(in);
	}
}
