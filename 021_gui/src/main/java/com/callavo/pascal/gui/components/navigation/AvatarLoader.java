/*
 * Downloads an avatar image from a URI and shows it as the icon of its AvatarButton; the button's
 * load method runs it on a new thread. run decides from the button's preferred size whether to
 * scale, then tryLoadImage reads the image and showImage builds the icon on the event dispatch
 * thread. When nothing is shown, the button gets its default avatar instead.
 */
package com.callavo.pascal.gui.components.navigation;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

class AvatarLoader implements Runnable {
	/**
	 * Warning to use when we could not load an avatar.
	 */
	private static final String warnFormat = unscramble("");

	final String uri;
	final AvatarButton button;
		
	AvatarLoader(AvatarButton button, String uri) {
		this.button = button;
		this.uri = uri;
	}

	/**
	 * Reverses the XOR scrambling applied to this class's string constants.
	 */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void run() {
		boolean loaded = false;
		// Scaling applies only when both preferred dimensions are positive; otherwise the image
		// keeps its natural size.
		final boolean scalingRequired = button.getPreferredSize().width > 0 && button.getPreferredSize().height > 0;
		try {
			 loaded = tryLoadImage(scalingRequired);
		} catch (IOException e) {
			Logger.getLogger(getClass()).warn(String.format(warnFormat, uri), e);
		} finally {
			// The finally block sets the default avatar whenever no image was shown, including
			// after an IOException.
			if (!loaded) {
				button.setIconSafely(button.defaultAvatar);
			}
		}
	}


	private boolean tryLoadImage(final boolean scalingRequired) throws IOException {
		boolean loaded = false;
		
		final BufferedImage image = downloadImage();
		// ImageIO.read returns null when no registered reader recognizes the data, which counts as
		// not loaded.
		if (image != null) {
			showImage(image, scalingRequired);
			loaded = true;
		}
		
		return loaded;
	}


	private BufferedImage downloadImage() throws IOException {
		return ImageIO.read(new URL(uri));
	}

	private void showImage(final BufferedImage image, final boolean scalingRequired) {
		EDTUtilities.runOnEDT(new Runnable() {
			@Override
			public void run() {
                // The flag is read once inside the EDT task; when it is set, neither scaled icon
                // is applied and the unscaled image is shown.
                final boolean forceFallback = BasicNavigationPanel.forceSkinFallback;
                
		        ImageIcon icon;
		        if (scalingRequired) {
		            // Wide or square images are scaled to 24 pixels wide, and -1 keeps the aspect
		            // ratio, so 48x32 becomes 24x16; taller images are scaled to 24 pixels high.
		            if (image.getWidth() >= image.getHeight()) {
		                icon = new ImageIcon(image.getScaledInstance(24, -1, Image.SCALE_SMOOTH));
		                if (!forceFallback) {
		                	button.setIconSafely(icon);
		                	return;
		                }
		            }                
	                icon = new ImageIcon(image.getScaledInstance(-1, 24, Image.SCALE_SMOOTH));
	                if (!forceFallback) {
	                	button.setIconSafely(icon);
	                	return;
	                }
		        }
		        icon = new ImageIcon(image);
		        button.setIconSafely(icon);
			}			
		});
	}
}
