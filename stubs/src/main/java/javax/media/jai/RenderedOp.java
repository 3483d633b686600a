/*
 * Stand-in for the result of a Java Advanced Imaging operation (javax.media.jai), which cannot be had: the decoded
 * image made by JAI.create.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {

	private final BufferedImage image;

	RenderedOp(BufferedImage imageIn) {
		image = imageIn;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
