package com.callavo.pascal.gui.skins.factory;

import com.jidesoft.utils.SystemInfo;
import com.callavo.pascal.gui.licenser.BundleLicenser;
import com.callavo.pascal.gui.skins.PascalSkin;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.SkinUtilities;
import com.callavo.pascal.gui.skins.factory.impl.DefaultSkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.impl.FormalSkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.impl.MacSkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.impl.StandardSkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.impl.VibrantSkinPropertiesFactory;
import com.callavo.pascal.services.skins.ISkinManager;

/**
 * A class that provides all of the available Pascal Skins for the current runtime.
 *
 */
public final class SkinsFactory {

	private SkinsFactory() {
		// Private constructor as only have one public static method
	}

    /**
	 * Registers the {@link Skin}s for the current OS.
	 *
	 * @param managerInQuestion Manager to register A {@link Skin} for
	 */
	public static void registerSkins(final ISkinManager managerInQuestion) {
        if (managerInQuestion == null) {
            throw new IllegalArgumentException(nullManagerMessage);
        }
        final boolean isLicensedSkins = BundleLicenser.isSkinsLicensed();
        if (SystemInfo.isAnyMac()) {

            managerInQuestion.registerSkin(createSkin(PascalSkin.MAC_DEFAULT));

            if (!isLicensedSkins) {
                SkinUtilities.updateSkinFromPreferences();
                return;
            }

            managerInQuestion.registerSkin(createSkin(PascalSkin.IMM_DEFAULT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.VIBRANT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.FORMAL));
            managerInQuestion.registerSkin(createSkin(PascalSkin.WIN_DEFAULT));
            if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                SkinUtilities.updateSkinFromPreferences();
                return;
            }
        }
        if (SystemInfo.isWindows()) {

            managerInQuestion.registerSkin(createSkin(PascalSkin.WIN_DEFAULT));

            if (!isLicensedSkins) {
                SkinUtilities.updateSkinFromPreferences();
                return;
            }

            managerInQuestion.registerSkin(createSkin(PascalSkin.IMM_DEFAULT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.VIBRANT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.FORMAL));
            managerInQuestion.registerSkin(createSkin(PascalSkin.MAC_DEFAULT));
            if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                SkinUtilities.updateSkinFromPreferences();
                return;
            }
        }

        managerInQuestion.registerSkin(createSkin(PascalSkin.IMM_DEFAULT));

        if (isLicensedSkins) {
            managerInQuestion.registerSkin(createSkin(PascalSkin.WIN_DEFAULT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.VIBRANT));
            managerInQuestion.registerSkin(createSkin(PascalSkin.FORMAL));
            managerInQuestion.registerSkin(createSkin(PascalSkin.MAC_DEFAULT));
        }

        SkinUtilities.updateSkinFromPreferences();
    }

	/**
	 * Creates a Skin based on the Skin ID provided.
	 *
	 * @param skinID Skin ID to create a Skin from
	 * @return The resulting skin
	 */
	private static Skin createSkin(PascalSkin skinID) {
        Skin result = null;
        // With a non-zero flag each case falls through to the next one.
        switch (skinID) {
            case MAC_DEFAULT:
                result = createMacSkin();
                if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                    return result;
                }
            case WIN_DEFAULT:
                result = createWinSkin();
                if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                    return result;
                }
            case FORMAL:
                result = createFormalSkin();
                if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                    return result;
                }
            case VIBRANT:
                result = createVibrantSkin();
                if (SkinFactoryUtilities.skinRegistrationFlag == 0) {
                    return result;
                }
            default:
                result = createDefaultSkin(skinID);
        }
        return result;
    }

	/**
	 * Default Skin Construction.
	 *
	 * @param skinID Skin ID to create a Skin from
	 * @return The resulting skin
	 */
	private static Skin createDefaultSkin(PascalSkin skinID) {
		return buildSkin(skinID, DefaultSkinPropertiesFactory.getInstance());
	}

	/**
	 * Creates a Skin with the {@link ISkinPropertiesFactory} provided for the
	 * Skin with the corresponding Skin ID.
	 *
	 * @param skinID  ID to create a Skin from
	 * @param factory Skin properties factory
	 * @return Skin built from the properties factory
	 */
	private static Skin buildSkin(PascalSkin skinID, ISkinPropertiesFactory factory) {
		final Skin skin = new Skin(skinID);
		factory.setSkinProperties(skin);
		return skin;
	}

	/**
	 * Creates the Mac skin.
	 *
	 * @return an instance of the Mac skin
	 * @see MacSkinPropertiesFactory
	 */
	private static Skin createMacSkin() {
		return buildSkin(PascalSkin.MAC_DEFAULT, MacSkinPropertiesFactory.getInstance());
	}

	/**
	 * Creates the Windows skin.
	 *
	 * @return an instance of the Windows skin
	 * @see StandardSkinPropertiesFactory
	 */
	private static Skin createWinSkin() {
		return buildSkin(PascalSkin.WIN_DEFAULT, StandardSkinPropertiesFactory.getInstance());
	}

	/**
	 * Creates the Formal Skin of the product.
	 *
	 * @return an instance of the Formal skin
	 */
	private static Skin createFormalSkin() {
		return buildSkin(PascalSkin.FORMAL, FormalSkinPropertiesFactory.getInstance());
	}

	/**
	 * Creates the Vibrant Skin of the product.
	 *
	 * @return an instance of the Vibrant skin
	 */
	private static Skin createVibrantSkin() {
		return buildSkin(PascalSkin.VIBRANT, VibrantSkinPropertiesFactory.getInstance());
	}

	/**
	 * Reverses the XOR encoding applied to string constants.
	 *
	 * @param encoded Encoded text
	 * @return Decoded text
	 */
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String nullManagerMessage = decode("");

}
