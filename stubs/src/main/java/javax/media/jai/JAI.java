/*
 * Stand-in for the Java Advanced Imaging operation factory (javax.media.jai), which cannot be had. It offers only the
 * decoding of an image stream (the first parameter of the block), handed on to javax.imageio, which reads TIFF; the
 * operation name is not looked at.
 */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String operationName, ParameterBlock params) {
		try {
			return new RenderedOp(ImageIO.read((InputStream) params.getObjectParameter(0)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
