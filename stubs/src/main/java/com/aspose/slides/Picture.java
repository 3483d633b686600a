/*
 * Stand-in for the slide library's picture (package com.aspose.slides), which cannot be had: the image data read
 * from a stream, with its type (PNG, JPEG or GIF) taken from its first bytes; other data is stored as PNG.
 */
package com.aspose.slides;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.sl.usermodel.PictureData.PictureType;

public class Picture {

	final byte[] data;
	final PictureType type;

	public Picture(Presentation presentation, InputStream in) throws IOException {
		data = in.readAllBytes();
		FileMagic magic = FileMagic.valueOf(data);
		type = magic == FileMagic.JPEG ? PictureType.JPEG : magic == FileMagic.GIF ? PictureType.GIF : PictureType.PNG;
	}
}
