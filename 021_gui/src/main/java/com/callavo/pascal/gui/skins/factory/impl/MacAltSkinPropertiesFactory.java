/*
 * Produces the Mac Alt look by running the Mac skin factory over the skin and then recolouring
 * only the second navigation bar's background. Callers use the single instance from getInstance.
 * setSkinProperties needs a non-null skin and expects the Mac factory to have stored a
 * NavigationBarState under SECOND_NAV_BAR_STATE; when that is missing, it logs a warning and
 * leaves the entry alone. Its three messages are decoded once, in the static initialiser.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SkinProperty;

import org.apache.log4j.Logger;

/**
 * The Mac Alt Skin uses the same properties as the MacSkinProperties factory,
 * but overriding the background colour.
 * 
 */
public final class MacAltSkinPropertiesFactory implements ISkinPropertiesFactory {
    
    /**
     * The index decides the use: 0 is the prefix of the wrong-type warning, 1 is the
     * missing-renderer warning, and 2 is the null-skin error.
     */
    private static final String[] messages;
    
    static {
        String[] ms = new String[3];
        
        ms[0] = decode("");
        
        ms[1] = decode("");
        
        ms[2] = decode("");
        
        messages = ms;
    }

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(MacAltSkinPropertiesFactory.class);
    /**
     * Lock for accessing singleton
     */
    private static final Object lock = new Object();
    /**
     * Singleton
     */
    private static transient MacAltSkinPropertiesFactory instance = null;

    /**
     * Constructor
     * 
     */
    private MacAltSkinPropertiesFactory() {
        // singleton
    }

    /**
     * Get Mac Alt skin factory
     * 
     * @return MacAltSkinPropertiesFactory
     */
    public static MacAltSkinPropertiesFactory getInstance() {
        // The instance is created lazily under the lock, so concurrent first calls share a single
        // instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new MacAltSkinPropertiesFactory();
            }
            return instance;
        }

    }

    @Override
    public void setSkinProperties(Skin skin) {
        if (skin == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        
        // Basic style is same as Mac
        MacSkinPropertiesFactory fac = MacSkinPropertiesFactory.getInstance();
        // The Mac properties must be written first, because the code below reads back the second
        // navigation bar they set. In the reverse order, the Mac factory would set the bar's
        // background after the recolouring.
        fac.setSkinProperties(skin);
        
        // We just need to change some colours
        Object sau = skin.getProperty(SkinProperty.SECOND_NAV_BAR_STATE);
        // instanceof is also false for null, so a missing entry and an entry of the wrong type
        // both take the warning branch, with the value appended to the message.
        if (!(sau instanceof NavigationBarState)) {
            logger.warn(messages[0] + sau);
        } else {

            NavigationBarState secondNav = (NavigationBarState) sau;

            if (secondNav.getBackgroundRendererState() == null) {
                logger.warn(messages[1]);
            } else {
                // Second navigation bar gets the Mac Alt background
                secondNav.getBackgroundRendererState().setColour(ToolbarStateFactory.MAC_ALT_BACKGROUND);
                secondNav.getBackgroundRendererState().setPainter(null);
            }
        }
        
    }

    // XORs every character with a five value repeating key
    private static String decode(String s) {
        // The do-while handles index 0 before the first length test. Key selection works like the
        // Formal skin's decoder but with the keys 45, 74, 117, 91 and 55; for example, index 6
        // gives 6 % 5 = 1 and key 74.
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
