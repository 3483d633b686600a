package com.callavo.pascal.gui.components.navigation;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.resources.ResourceManager;
import com.callavo.pascal.guielements.skinnable.SkinnedButton;
import com.callavo.pascal.services.skins.SkinProperty;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * A generic button that can load an avatar.
 *
 */
public class AvatarButton extends SkinnedButton {
	/**
	 * Serial Version UID for Serializable classes.
	 */
	private static final long serialVersionUID = 2938790890266893039L;

	final transient Icon defaultAvatar = ResourceManager.getIcon(defaultAvatarPath);
	
	/**
	 * Default path to icon to use if avatar can't be loaded.
	 */
	private static final String defaultAvatarPath = unscramble("");

	/**
	 * @param text   the button text, passed on to the skinned button
	 */
	public AvatarButton(String text) {
		super(ServiceManager.getSkinManager(), SkinProperty.BUTTON_STATE_TAB, text);
		ignoreSkinBorderColours(null);
		ignoreSkinFillColours(null, null);
		
		setIconTextGap(1);
		setFocusable(false);
		setHorizontalAlignment(CENTER);
		setBorder(BorderFactory.createEmptyBorder());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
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
					key = 32;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * @return  the icon we would prefer to see if we can't load the avatar
	 */
    public final Icon getDefaultAvatar() {
		return defaultAvatar;
	}

    /**
     * Load the specified user's avatar, and display it as this button's icon
     * @param uri   the URI of the avatar we're loading
     */
	public final void load(String uri) {
		new Thread(new AvatarLoader(this, uri)).start();
	}

	/**
	 * @param defaultIcon   the icon to set as this button's icon
	 */
    public final void setIconSafely(final Icon defaultIcon) {
		EDTUtilities.runOnEDT(new Runnable() {
			@Override
			public void run() {
				setIcon(defaultIcon);
			}			
		});
	}
}
