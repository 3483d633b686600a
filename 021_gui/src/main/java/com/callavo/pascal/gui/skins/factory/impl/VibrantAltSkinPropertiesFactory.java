/*
 * Applies an alternative vibrant look: VibrantSkinPropertiesFactory fills the skin first, then
 * this class changes three of the states it stored and replaces the second-level navigation bar.
 * The dynamic tab, second-level tab and toolbar states are read back from the skin and edited in
 * place, each only if it has the expected type. If it does not, a warning with the stored value is
 * logged; a warning is also logged whenever skinCheckMode is nonzero. One lazily created instance,
 * guarded by a private lock, serves all callers. The constants and messages come from two private
 * helpers while the class initialises; these differ from the standard factory's helpers only in
 * their mask and key values.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.guielements.border.CompoundBorderPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.guielements.border.RightBorderPainter;
import com.callavo.pascal.services.skins.BackgroundRendererState;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabState;
import com.callavo.pascal.services.skins.ToolbarState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An alternative vibrant {@link ISkinPropertiesFactory} implementation.
 * <p>
 * This is singleton class. For instance representing this class use {@link #getInstance()} method.
 */
public final class VibrantAltSkinPropertiesFactory implements ISkinPropertiesFactory {
    
    /**
     * Secondary level nav bar bg colour.
     */
    public static final Color SEC_NAV_BG = Color.decode(decodeToString(decodeToChars("")));
    
    /**
     * Colour for secondary level tab border.
     */
    public static final Color SEC_LVL_TAB_BORDER = Color.WHITE;
    
    /**
     * Gradient toolbar colour.
     */
    public static final Color TOOLBAR_GRADIENT_END = Color.decode(decodeToString(decodeToChars(""))),
        TOOLBAR_BORDER = Color.decode(decodeToString(decodeToChars("")));
    
    /**
     * Logger for the warnings written when a stored state has an unexpected type or the check mode
     * is nonzero.
     */
    private static final Logger log = Logger.getLogger(VibrantAltSkinPropertiesFactory.class);
    
    /**
     * Index 2 is the null-skin message; 3, 1 and 0 start the warnings for the dynamic tab,
     * second-level tab and toolbar states.
     */
    private static final String[] messages = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
    
    private static final Object lock = new Object();
    
    private static transient VibrantAltSkinPropertiesFactory instance;
    
    /**
     * Gets the singleton instance. If instance is null, it will be created.
     * 
     * @return the singleton instance (will never be null)
     */
    public static VibrantAltSkinPropertiesFactory getInstance() {
        // The check and the creation share one synchronized block, so two threads making the first
        // call cannot create two instances.
        synchronized (lock) {
            if (instance == null) {
                instance = new VibrantAltSkinPropertiesFactory();
            }
            return instance;
        }
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VibrantAltSkinPropertiesFactory() {
    }
    
    @Override
    public void setSkinProperties(final Skin skin) {
        final int skinCheckMode = VibrantSkinPropertiesFactory.skinCheckMode;
        // The check runs before the base factory is called, so a null skin is rejected with
        // nothing set.
        if (skin == null){
            throw new IllegalArgumentException(messages[2]);
        }
        
        // this factory provides same properties as VibrantSkinPropertiesFactory with few exceptions
        // also we change dynamic tab background colours
        
        VibrantSkinPropertiesFactory.getInstance().setSkinProperties(skin);
        
        // The base factory must run first, because each edit below reads a state it stored; with
        // the calls in the other order, the base factory would overwrite these changes.
        final Object dynamicTabState = skin.getProperty(SkinProperty.TAB_STATE_DYNAMIC);
        if (dynamicTabState instanceof TabState) {
            final TabState tabState = (TabState) dynamicTabState;
            
            // Regular dynamic tabs get TAB_BG_DYN_SELECTED; selected and hovered share one
            // TAB_BG_DYN state object, so a later change to one also changes the other.
            BackgroundRendererState tmpBgState = SkinFactoryUtilities.createBackgroundRendererState(VibrantSkinPropertiesFactory.TAB_BG_DYN_SELECTED, null);
            tabState.getRegularState().setBackgroundRendererState(tmpBgState);
            
            tmpBgState = SkinFactoryUtilities.createBackgroundRendererState(VibrantSkinPropertiesFactory.TAB_BG_DYN, null);
            tabState.getSelectedState().setBackgroundRendererState(tmpBgState);
            tabState.getHoveredState().setBackgroundRendererState(tmpBgState);
            
        }
        // This also logs after a successful edit whenever skinCheckMode is nonzero.
        if (!(dynamicTabState instanceof TabState) || skinCheckMode != 0)
            log.warn(messages[3] + dynamicTabState);
        
        // The second-level bar is replaced outright rather than edited: SEC_NAV_BG fill with a
        // white line border on one side.
        final NavigationBarState secondNavBarState = SkinFactoryUtilities.createNavigationBarState(SkinFactoryUtilities.createBackgroundRendererState(SEC_NAV_BG, null),
                new LineBorderPainter(0, 0, 1, 0, SEC_LVL_TAB_BORDER), false, false);
        skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, secondNavBarState);
        
        final Object secondTabState = skin.getProperty(SkinProperty.SECOND_TAB_STATE);
        if (secondTabState instanceof TabState) {
            final TabState tabState = (TabState) secondTabState;

            // Only the regular second-level state changes: a white right border of 1.0, then 5
            // pixels of padding above and below; selected and hovered keep their base look.
            final List borderPainter = new ArrayList(2);
            borderPainter.add(new RightBorderPainter(1.0, SEC_LVL_TAB_BORDER, SEC_LVL_TAB_BORDER, SEC_LVL_TAB_BORDER));
            borderPainter.add(new EmptyBorderPainter(5, 0, 5, 0));
            final CompoundBorderPainter compoundCP = new CompoundBorderPainter(borderPainter);
            
            tabState.getRegularState().setBorderPainter(compoundCP);
        }
        if (!(secondTabState instanceof TabState) || skinCheckMode != 0)
            log.warn(messages[1] + secondTabState);
        
        final Object toolbarState = skin.getProperty(SkinProperty.TOOLBAR_STATE);
        if (toolbarState instanceof ToolbarState) {
            final ToolbarState tbs = (ToolbarState) toolbarState;
            // The flat colour is cleared and a gradient from TAB_BG_DYN to TOOLBAR_GRADIENT_END is
            // set as the toolbar background painter.
            tbs.getBackgroundState().setColour(null);
            tbs.getBackgroundState().setPainter(new BackgroundGradientPainter(VibrantSkinPropertiesFactory.TAB_BG_DYN, TOOLBAR_GRADIENT_END));
            
            // Toolbar button text uses TAB_FONT when normal and when disabled, so disabled buttons
            // are not shown in a different colour.
            tbs.getButtonState().getFontState().setColour(VibrantSkinPropertiesFactory.TAB_FONT);
            tbs.getButtonState().getFontState().setDisabledColour(VibrantSkinPropertiesFactory.TAB_FONT);
            
        }
        if (!(toolbarState instanceof ToolbarState) || skinCheckMode != 0)
            log.warn(messages[0] + toolbarState);
    }
    
    /**
     * Returns the array made by toCharArray; only a single char is XORed in place with this
     * class's own mask, and longer input comes back unchanged.
     */
    private static char[] decodeToChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        char[] buffer = chars;
        do {

            if (buffer.length >= 2) break;
            chars = buffer;
            buffer = chars;

            if (buffer.length == 0) break;
            chars = buffer;
            buffer[0] = (char) (buffer[0] ^ 0x7d);
            break;
        } while (true);
        return chars;
    }

    /**
     * Works like the standard factory's helper, but with this class's five keys: each char is
     * XORed with the key for its index modulo 5, then the result is interned.
     */
    private static String decodeToString(char[] toDecode) {
        int length = toDecode.length;
        int index = 0;
        int done = length > 1 ? 1 : 0;
        char[] source = toDecode;
        do {
            if (done == 1) {

                if ((length = length) > index) {
                    done = 0;
                } else {
                    String string = new String(source);
                    return string.intern();
                }

            } else {
                char[] chars = source;
                int position = index;

                do {
                    char current = chars[position];
                    int key = 0;

                    switch (index % 5) {
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 5;
                    }
                    chars[position] = (char) (current ^ key);

                    ++index;

                    if ((length = length) == 0) {

                        chars = source;
                        position = length;

                    } else {
                        done = 1;
                        break;
                    }
                } while (true);
            }
        } while (true);
    }
}
