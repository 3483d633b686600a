/*
 * Centres windows on the screen of their graphics device, and finds the graphics configuration of
 * a visible top-level frame. positionDialog and positionFrame forward to positionWindow, which
 * reads the device's display mode and bounds and then sets the window's top-left point. All log
 * text comes from a message table that the static initializer builds once. The public toggle flag
 * and AbstractProgressMonitor.e are shared state that both public methods read and flip.
 */
package com.callavo.chaos.guiutilities.framepositioning;

import com.callavo.chaos.guiutilities.dialogs.AbstractProgressMonitor;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class FramePositioningUtilities {
	private static final String[] MESSAGES;

	private static final transient Logger LOG;

	/**
	 * Scans Frame.getFrames() in order and keeps the configuration of the last visible frame that
	 * has no parent, so it returns null when no frame qualifies. When toggle is set on entry, the
	 * loop stops after the first frame and inverts AbstractProgressMonitor.e.
	 */
	public static GraphicsConfiguration getParentGraphicsConfiguration() {
        boolean test = toggle;
		GraphicsConfiguration config = null;
		Frame[] frames = Frame.getFrames();

		for (int i = 0; i < frames.length; ++i) {
			if ((frames[i].isVisible())
					&& (null == frames[i].getParent())) {
				config = frames[i].getGraphicsConfiguration();

				LOG.error(MESSAGES[10]
						+ i + MESSAGES[11]);
			}

            if (test) {
                AbstractProgressMonitor.e = !AbstractProgressMonitor.e;
                break;
            }
		}

		return config;
	}

	/**
	 * Position dialog.
	 * 
	 * @param dialog
	 *            the dialog.
	 */
	public static void positionDialog(final JDialog dialog) {
		FramePositioningUtilities.positionWindow(dialog);
	}

	/**
	 * Position frame.
	 * 
	 * @param frame
	 *            the frame.
	 */
	public static void positionFrame(final JFrame frame) {
		FramePositioningUtilities.positionWindow(frame);
	}

	/**
	 * Position window.
	 * 
	 * @param window
	 *            the window.
	 */
	public static void positionWindow(final Window window) {
        boolean test = toggle;
		// This method works fine, as long as you always set the size of the
		// frame before this method is called. Doing it the other way, might
		// give unpredictable behavior.
		position: {
			if ((window == null) || (window.getGraphicsConfiguration() == null)
					|| (window.getGraphicsConfiguration().getDevice() == null)) {
				LOG
						.warn(MESSAGES[2]);
	            if (!test) {
	                break position;
	            }
			}
			GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
			DisplayMode dm = device.getDisplayMode();
			if (dm == null) {
				LOG.warn(MESSAGES[0]);
	            if (!test) {
	                break position;
	            }
			}
			int width = dm.getWidth();
			int height = dm.getHeight();
			// Reads the window's current size, so the size must already be set. A window that has
			// not been sized is 0x0, and its top-left corner lands at the screen centre.
			int frameWidth = window.getWidth();
			int frameHeight = window.getHeight();
			Rectangle bounds = device.getDefaultConfiguration().getBounds();
			if (bounds == null) {
				LOG.warn(MESSAGES[9]);
	            if (!test) {
	                break position;
	            }
			}
			int screenleft = bounds.x;
			int screentop = bounds.y;
			// Centring offsets: a 1920x1080 display mode and an 800x600 window give offsets of 560
			// and 240. A window larger than the mode gives negative offsets, which push it past
			// the top-left edge.
			int offsetW = (width - frameWidth) / 2;
			int offsetH = (height - frameHeight) / 2;
			// Adding the device bounds origin places the window on its own monitor. With the
			// example above and a second screen at x=1920, left becomes 2480.
			int left = screenleft + offsetW;
			int top = screentop + offsetH;

			LOG.debug(MESSAGES[1]
					+ window.toString()
					+ MESSAGES[4] + width
					+ MESSAGES[7] + height
					+ MESSAGES[6] + frameWidth
					+ MESSAGES[7] + frameHeight + MESSAGES[5]
					+ screenleft + MESSAGES[7] + screentop + MESSAGES[8]
					+ offsetW + MESSAGES[7] + offsetH + MESSAGES[3] + left
					+ MESSAGES[7] + top);
			window.setLocation(left, top);
		}

        // toggle changes only while AbstractProgressMonitor.e is set, and then takes the opposite
        // of the value it had on entry.
        if (AbstractProgressMonitor.e) {
            toggle = !test;
        }
	}

	public static boolean toggle;

	// Decodes the message table and the logger name.
	static {
		// Each entry passes through xorChars and then decodeString. A message's index in MESSAGES
		// is its position in this array.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decodeString(xorChars(encoded[index]));
		}
		MESSAGES = decoded;
		LOG = Logger.getLogger(decodeString(xorChars("")));
	}

	/**
	 * Returns the string's characters. Only one-character input gets the extra mask; empty and
	 * longer strings pass through unchanged.
	 */
	private static char[] xorChars(final String string) {
		char[] chars = string.toCharArray();

		// A single-character string carries an extra mask on its only character.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x76);
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key that cycles every five positions, chosen by index
	 * mod 5, and returns the interned result.
	 */
	private static String decodeString(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			char current = chars[index];
			char key;
			switch (index % 5) {
			case 0: {
				key = ((char) 42);
				break;
			}
			case 1: {
				key = 'i';
				break;
			}
			case 2: {
				key = 'k';
				break;
			}
			case 3: {
				key = 'K';
				break;
			}
			default: {
				key = ((char) 118);
			}
			}
			chars[index] = ((char) (current ^ key));
		}

		return new String(chars).intern();
	}

	/**
	 * Instantiates a new frame positioning utilities.
	 */
	private FramePositioningUtilities() {

	}
}
