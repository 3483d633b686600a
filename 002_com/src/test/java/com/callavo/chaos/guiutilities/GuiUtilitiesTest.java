/*
 * Checks two helpers. positionFrame must centre a 300 by 100 frame using the display mode's size,
 * offset by the origin of the screen's default configuration. resizeBufferedImage must scale a 400
 * by 100 image to fit 200 wide while keeping its ratio, and must hand back an image that already
 * fits unchanged.
 */
package com.callavo.chaos.guiutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.DisplayMode;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.callavo.chaos.guiutilities.framepositioning.FramePositioningUtilities;
import com.zalbevio.chaos.guiutilities.image.ImageResizeUtilities;

/** Centring a window on its screen and fitting an image into a square (runs under Xvfb). */
class GuiUtilitiesTest {

	@Test
	void centresWindowAndResizesImage() {
		final JFrame frame = new JFrame();
		frame.setSize(300, 100);
		FramePositioningUtilities.positionFrame(frame);
		final DisplayMode mode = frame.getGraphicsConfiguration().getDevice().getDisplayMode();
		final Rectangle screen = frame.getGraphicsConfiguration().getDevice().getDefaultConfiguration().getBounds();
		// For a 1024 by 768 display mode at origin (0, 0), the frame is expected at (362, 334).
		assertEquals(screen.x + (mode.getWidth() - 300) / 2, frame.getX());
		assertEquals(screen.y + (mode.getHeight() - 100) / 2, frame.getY());
		frame.dispose();

		final BufferedImage wide = new BufferedImage(400, 100, BufferedImage.TYPE_INT_ARGB);
		final BufferedImage fitted = ImageResizeUtilities.resizeBufferedImage(wide, 200);
		assertEquals(200, fitted.getWidth());
		// Fitting 400 by 100 into 200 halves both sides, giving 200 by 50.
		assertEquals(50, fitted.getHeight());
		final BufferedImage small = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		// A 50 by 50 image already fits within 200, so the same instance is expected back rather
		// than a copy.
		assertSame(small, ImageResizeUtilities.resizeBufferedImage(small, 200));
	}
}
