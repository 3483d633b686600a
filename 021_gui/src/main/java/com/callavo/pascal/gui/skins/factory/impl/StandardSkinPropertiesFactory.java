/*
 * Fills a Skin with a fixed set of Windows-style look properties: fonts, window and content
 * backgrounds, navigation bars, buttons, tabs, tab layout, icons, toolbar, separator and home
 * screen, each stored under its own SkinProperty key. One lazily created instance, guarded by a
 * private lock, serves all callers. setSkinProperties builds one base FontState and derives the
 * tab, second-level tab, button and toolbar states from it. Several TabRendererStates are built
 * from earlier ones and then given a different border painter, so painter objects are shared
 * between states. The colour constants and the null-skin message are computed by two private
 * helpers while the class initialises.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.gaia.ui.UIConstants;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.gui.skins.icons.CustomIconSet;
import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.guielements.background.RightBorderBackgroundPainter;
import com.callavo.pascal.guielements.background.RoundedBackgroundPainter;
import com.callavo.pascal.guielements.border.CompoundBorderPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.guielements.border.RightBorderPaddingPainter;
import com.callavo.pascal.services.skins.BackgroundRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.HomeScreenState;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SeparatorState;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabLayoutState;
import com.callavo.pascal.services.skins.TabRendererState;
import com.callavo.pascal.services.skins.TabSplit;
import com.callavo.pascal.services.skins.TabState;
import com.callavo.pascal.services.skins.ToolbarState;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * The standard {@link ISkinPropertiesFactory} implementation.
 * <p>
 * This is singleton class. For instance representing this class use {@link #getInstance()} method.
 */

public final class StandardSkinPropertiesFactory implements
        ISkinPropertiesFactory {
    
    /**
     * The name of the font used in this factory.
     */
    public static final String FONT = UIConstants.WINDOWS_FONT_FAMILY;
    
    /**
     * Standard Windows colours.
     */
    public static final Color STANDARD_BG = Color.WHITE,
            BORDER = Color.decode(decodeToString(decodeToChars(""))),
            STANDARD_FONT = Color.decode(decodeToString(decodeToChars(""))),
            NAV_BG = Color.decode(decodeToString(decodeToChars(""))),
            TAB_FONT = Color.WHITE,         
            TAB_FONT_HOVER = Color.WHITE,
            TAB_FONT_SELECTED = Color.WHITE,
            TAB_HIGHLIGHT = Color.decode(decodeToString(decodeToChars(""))),
            TAB_SELECTED = Color.decode(decodeToString(decodeToChars(""))),
            TAB_HIGHLIGHT_HOVER = Color.decode(decodeToString(decodeToChars(""))),
            TAB_BORDER = Color.decode(decodeToString(decodeToChars(""))),
            TAB_BG_DYN_SELECTED_END = Color.decode(decodeToString(decodeToChars(""))),
            BTN_BG_DISABLED = Color.LIGHT_GRAY,
            HOME_SCREEN_START = Color.decode(decodeToString(decodeToChars(""))),
            HOME_SCREEN_END = Color.decode(decodeToString(decodeToChars("")));


    /**
     * Standard Button border and arc geometry for arc is set here.
     */
    public static final int ARC = 0, BTN_BORDER_THICKNESS = 1;
    
    /**
     * Standard font size.
     */
    public static final int FONT_SIZE = 12;
    
    /**
     * Tab font size adjustment.
     */
    public static final int TAB_FONT_ADJUST = 2;
    
    /**
     * Standard tab left and right padding.
     */
    public static final int TAB_PADDING_X = 2;
    
    /**
     * Standard tab top and bottom padding.
     */
    public static final int TAB_PADDING_Y = 8, 
        NOT_MAPS_PADDING = 25;
    
    /**
     * Default window separator fill percent
     */
    public static final double SEPARATOR_FILL_PERCENT = 1;
    
    /**
     * Secondary level properties.
     */
    public static final Color SEC_TAB_FONT = Color.BLACK,
            SEC_TAB_FONT_HOVER = Color.decode(decodeToString(decodeToChars(""))),
            SEC_TAB_FONT_SELECTED = Color.decode(decodeToString(decodeToChars(""))),
            SEC_TAB_SELECTED = Color.decode(decodeToString(decodeToChars("")));
    
    /**
     * Monitor used only by getInstance; being private, no code outside this class can hold it and
     * stall instance creation.
     */
    private static final Object lock = new Object();
    
    /**
     * Set on the first getInstance call and only read or written inside the lock; transient has no
     * effect on a static field, since statics are never serialized.
     */
    private static transient StandardSkinPropertiesFactory instance;
    
    /**
     * Text of the IllegalArgumentException thrown for a null skin, computed once when the class
     * initialises.
     */
    private static final String nullSkinMessage = decodeToString(decodeToChars(""));
    
    /**
     * Gets the StandardSkinPropertiesFactory instance.
     * 
     * @return the singleton StandardSkinPropertiesFactory instance
     */
    public static StandardSkinPropertiesFactory getInstance() {
        // The null check and the creation sit in one synchronized block, so two threads making the
        // first call at the same time cannot create two instances; every call takes the lock, even
        // after creation.
        synchronized (lock) {
            if (instance == null) {
                instance = new StandardSkinPropertiesFactory();
            }
            return instance;
        }
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StandardSkinPropertiesFactory() {
    }
    
    /** {@inheritDoc} */
    @Override
    public void setSkinProperties(final Skin skin) {
        // Read before the null check; a nonzero value makes the last step of this method flip a
        // shared ServiceManager flag.
        final int skinCheckMode = VibrantSkinPropertiesFactory.skinCheckMode;
        
        // The check runs before any property is written, so a null skin is rejected with nothing
        // set.
        if (skin == null){
            throw new IllegalArgumentException(nullSkinMessage);
        }
        
        // define the font state
        final FontState fontState = SkinFactoryUtilities.createFontState(new Font(FONT, Font.PLAIN, FONT_SIZE), STANDARD_FONT, null, null);
        // This base font state feeds the button, HTML button, tab, second-level tab and toolbar
        // states below, so changing its font or colour affects nearly every component.
        skin.setProperty(SkinProperty.FONT_STATE, fontState);
        
        // define the window background colour and border
        final BackgroundRendererState bgMain = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, bgMain); // normal window background
        // The content background is built from the main one, so it starts with the same white fill
        // and can then be changed on its own.
        final BackgroundRendererState bgContent = new BackgroundRendererState(bgMain);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, bgContent); // content background - may differ from normal
        
        // define navigation bar state
        final NavigationBarState navBarState = SkinFactoryUtilities.createNavigationBarState(SkinFactoryUtilities.createBackgroundRendererState(NAV_BG, null),
                new LineBorderPainter(0, 0, 0, 0, TAB_BORDER), false, false);
        // The main bar gets a NAV_BG fill and a line border of zero width on every side.
        skin.setProperty(SkinProperty.NAV_BAR_STATE, navBarState);
        
        skin.setProperty(SkinProperty.BORDER_COLOUR, BORDER);
        
        // define standard button state
        final ButtonState standardButtonState = ButtonStateFactory.createStandardButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE, standardButtonState);
        
        // define HTML button state
        final ButtonState htmlButtonState = ButtonStateFactory.createHTMLButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_HTML, htmlButtonState);
        
        // define tab button states
        final FontState tabFontState = new FontState(fontState);
        // Tab text is white when plain, hovered and selected; the rest comes from the base font
        // state.
        tabFontState.setColour(TAB_FONT);
        tabFontState.setHoveredColour(TAB_FONT_HOVER);
        tabFontState.setSelectedColour(TAB_FONT_SELECTED);
        
        final ButtonState tabButtonState = ButtonStateFactory.createDefaultTabButtonState(tabFontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_TAB, tabButtonState);
        
        // tab top and bottom padding
        final EmptyBorderPainter tabPadding = new EmptyBorderPainter(TAB_PADDING_Y, 0, TAB_PADDING_Y, 0);
        
        // define static tab states
        
        final RightBorderPaddingPainter rightPadding = new RightBorderPaddingPainter(TAB_HIGHLIGHT, TAB_HIGHLIGHT, TAB_HIGHLIGHT, 2);
        // Unselected static tabs get this compound border: a 2-wide right padding painted in
        // TAB_HIGHLIGHT, followed by TAB_PADDING_Y (8) pixels above and below.
        final List borderPainter = new ArrayList(2);
        borderPainter.add(rightPadding);
        borderPainter.add(tabPadding);
        
        final CompoundBorderPainter compoundCP = new CompoundBorderPainter(borderPainter);
        
        // The unselected static tab has no background of its own, only the compound border.
        final TabRendererState staticNoSelectedRendererState = SkinFactoryUtilities.createTabRendererState(null,
                compoundCP, 0, 0, null, null);
        
        // Same layout as compoundCP but painted in NAV_BG, the navigation bar colour; both lists
        // hold the same tabPadding object.
        final RightBorderPaddingPainter rightPadding2 = new RightBorderPaddingPainter(NAV_BG, NAV_BG, NAV_BG, 2);
        final List borderPainter2 = new ArrayList(2);
        borderPainter2.add(rightPadding2);
        borderPainter2.add(tabPadding);
        
        final CompoundBorderPainter compoundCP2 = new CompoundBorderPainter(borderPainter2);
        
        final TabRendererState staticSelectedRendererState = new TabRendererState(staticNoSelectedRendererState);
        
        staticSelectedRendererState.setBorderPainter(compoundCP2);
        
        // Line border in NAV_BG with one side 2 wide and the rest 0, followed by 8 pixels of
        // padding above and below, the same amount as TAB_PADDING_Y.
        final LineBorderPainter lbpSelected = new LineBorderPainter(0, 0, 0, 2, NAV_BG);
        
        final List dynamicBorderPainter = new ArrayList(2);
        dynamicBorderPainter.add(lbpSelected);
        dynamicBorderPainter.add(new EmptyBorderPainter(8, 0, 8, 0));
        
        final CompoundBorderPainter compoundCP3 = new CompoundBorderPainter(dynamicBorderPainter);
        
        // The generic state first takes a TAB_HIGHLIGHT background with compoundCP; it is then
        // rebuilt from itself and given compoundCP3, so the fill stays and the border changes.
        TabRendererState staticGenericState = SkinFactoryUtilities.createTabRendererState(SkinFactoryUtilities.createBackgroundRendererState(TAB_HIGHLIGHT, null),
                compoundCP, 0, 0, null, null);
        
        staticGenericState = new TabRendererState(staticGenericState);
        
        staticGenericState.setBorderPainter(compoundCP3);
        
        // The same generic renderer is passed for selected and hovered, so hovering a static tab
        // looks like selecting it; TAB_FONT_ADJUST (2) is passed as the font adjustment and the
        // text is aligned left.
        final TabState staticTabState = SkinFactoryUtilities.createTabState(tabFontState, TAB_FONT_ADJUST, false, staticNoSelectedRendererState,
                staticGenericState, staticGenericState, null, null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_STATIC, staticTabState);

        // tab states for the notifications tab - we give it a slightly different appearance
        final TabState notificationsTabState = new TabState(staticTabState);
        // The notifications tab starts from a copy of the static tab state and then the shared
        // helper changes its look.
        SkinFactoryUtilities.customiseNotificationsTabState(notificationsTabState);
        skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, notificationsTabState);
        
        // define new open tab states
        final TabRendererState newOpenTabRenderer = SkinFactoryUtilities.createTabRendererState(null, new EmptyBorderPainter(0, 0, 0,
                0), 0, 0, null, null);
        final TabState newOpenTabState = SkinFactoryUtilities.createTabState(tabFontState, TAB_FONT_ADJUST, false, newOpenTabRenderer, newOpenTabRenderer, newOpenTabRenderer,
                null, null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_NEW_OPEN, newOpenTabState);
        
        // define dynamic tab states
        final FontState dynamicTabFontState = new FontState(tabFontState);
        // Dynamic tabs keep white plain text but use TAB_BORDER when hovered or selected; those
        // states get the STANDARD_BG fill set below.
        dynamicTabFontState.setHoveredColour(TAB_BORDER);
        dynamicTabFontState.setSelectedColour(TAB_BORDER);
        
        // Unselected dynamic tabs get a TAB_BORDER line on three sides (one side is 0) and a
        // gradient whose two ends are both TAB_BORDER, which gives a flat fill.
        final TabRendererState dynamicNoSelectedRendererState = SkinFactoryUtilities.createTabRendererState(null, new LineBorderPainter(1, 1, 0, 1,
                TAB_BORDER), 0, 0, null, null);
        dynamicNoSelectedRendererState.setBackgroundRendererState(SkinFactoryUtilities.createBackgroundRendererState(null, new BackgroundGradientPainter(TAB_BORDER, TAB_BORDER)));
        
        final BackgroundRendererState selectedTabOverlay = SkinFactoryUtilities.createBackgroundRendererState(null, new BackgroundGradientPainter(STANDARD_BG, STANDARD_BG));
        // The selected state keeps the unselected border but switches to a flat STANDARD_BG fill;
        // hovered is built from selected, so the two look the same.
        final TabRendererState dynamicSelectedRendererState = new TabRendererState(dynamicNoSelectedRendererState);
        dynamicSelectedRendererState.setBackgroundRendererState(selectedTabOverlay);
        
        final TabRendererState dynamicHoveredRendererState = new TabRendererState(dynamicSelectedRendererState);
        // The font adjustment is 0 here, unlike the static tabs, and the insets add TAB_PADDING_X
        // (2) pixels on the left and right.
        final TabState dynamicTabState = SkinFactoryUtilities.createTabState(dynamicTabFontState, 0, false, dynamicNoSelectedRendererState,
                dynamicSelectedRendererState, dynamicHoveredRendererState, new Insets(0, TAB_PADDING_X, 0, TAB_PADDING_X), null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, dynamicTabState);
        
        // define the tab layout states
        final TabLayoutState tabLayoutState = new TabLayoutState();
        // Tabs are not split; the dynamic tab layout gets a left inset of NOT_MAPS_PADDING (25)
        // and a final argument of 3, which the helper interprets.
        tabLayoutState.setTabSplit(TabSplit.NO_SPLIT);
        SkinFactoryUtilities.customiseTabSplitLayoutState(tabLayoutState.getDynamicTabLayoutState(), new Insets(0, NOT_MAPS_PADDING,0,0), null, null, 3);
        skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tabLayoutState);
        
        // icons
        final CustomIconSet iconSet = new CustomIconSet(CustomIconSet.CustomIcons.WINDOWS);
        skin.setProperty(SkinProperty.ICON_SET, iconSet);

        // second level nav bar
        final NavigationBarState secondNavBarState = SkinFactoryUtilities.createNavigationBarState(SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null),
                new LineBorderPainter(0, 0, 1, 0, Color.LIGHT_GRAY), false, false);
        // The second-level bar is white with a light-gray line border on one side.
        skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, secondNavBarState);
        
        // second level tabs
        final FontState secondTabFontState = new FontState(fontState);
        // Second-level tabs use black text, with their own colours when hovered or selected, on
        // top of the base font.
        secondTabFontState.setColour(SEC_TAB_FONT);
        secondTabFontState.setHoveredColour(SEC_TAB_FONT_HOVER);
        secondTabFontState.setSelectedColour(SEC_TAB_FONT_SELECTED);
        
        final EmptyBorderPainter secLvlPadding = new EmptyBorderPainter(8, 8, 8, 8);
        final EmptyBorderPainter secLvlNoPadding = new EmptyBorderPainter(0, 0, 0, 0);
        
        // Regular and hovered second-level tabs are created with zero padding and then given 8
        // pixels on every side.
        final TabRendererState secondTabRegularState = SkinFactoryUtilities.createTabRendererState(null, secLvlNoPadding, 0, 0, null, null);
        secondTabRegularState.setBorderPainter(secLvlPadding);
        
        final TabRendererState secondTabHoveredState = SkinFactoryUtilities.createTabRendererState(null, secLvlNoPadding, 0, 0, null, null);
        secondTabHoveredState.setBorderPainter(secLvlPadding);
        
        // The selected second-level tab is painted with a rounded background in SEC_TAB_SELECTED,
        // light gray and 8; it is then rebuilt with 8 pixels of padding above and below and 4 at
        // the sides.
        final TabRendererState secondTabSelectedState = SkinFactoryUtilities.createTabRendererState(SkinFactoryUtilities.createBackgroundRendererState(null,
                new RoundedBackgroundPainter(SEC_TAB_SELECTED, SEC_TAB_SELECTED, Color.LIGHT_GRAY, 8)),
                secLvlNoPadding, 0, 0, null, null);
        final EmptyBorderPainter secLvlSelectedPadding = new EmptyBorderPainter(8, 4, 8, 4);
        final TabRendererState secondTabSelectedState2 = new TabRendererState(secondTabSelectedState);
        secondTabSelectedState2.setBorderPainter(secLvlSelectedPadding);
        
        
        // The renderers go in the same order as in the other createTabState calls: regular,
        // selected, hovered.
        final TabState secondLevelTabState = SkinFactoryUtilities.createTabState(secondTabFontState, TAB_FONT_ADJUST, false, secondTabRegularState, secondTabSelectedState2,
                secondTabHoveredState, null, null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.SECOND_TAB_STATE, secondLevelTabState);
        
        // toolbar state
        final ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateMac(fontState);
        // The toolbar comes from the factory's Mac variant, while both button states above use its
        // Windows variants.
        skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);
        
        // The separator is drawn by a right-border background painter in TAB_HIGHLIGHT with width
        // 2.
        final SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState(SkinFactoryUtilities.createBackgroundRendererState(null,
                new RightBorderBackgroundPainter(TAB_HIGHLIGHT, TAB_HIGHLIGHT, TAB_HIGHLIGHT, 2)), false, true);
        skin.setProperty(SkinProperty.SEPARATOR_STATE, separatorState);
        
        final HomeScreenState homeScreenState = SkinFactoryUtilities.createHomeScreenState(HomeScreenState.HomeScreenIcon.LIGHT_BLUE, HOME_SCREEN_START, 
                HOME_SCREEN_END);
        skin.setProperty(SkinProperty.HOME_SCREEN_STATE, homeScreenState);
        // With a nonzero mode, each call flips the shared flag, so two such calls leave it as it
        // was.
        if (skinCheckMode != 0) {
            ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
        }
        
    }
    
    /**
     * Returns the array made by toCharArray. Only when it holds exactly one char is that char
     * XORed in place with a fixed mask; longer arrays come back unchanged. The loop body always
     * runs once, because each path ends in break.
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
            buffer[0] = (char) (buffer[0] ^ 0x35);
            break;
        } while (true);
        return chars;
    }

    /**
     * Each char is XORed in place with a key chosen by its index modulo 5, and the array is then
     * turned into an interned String. For input longer than one char, the loop starts in the check
     * state. Each inner pass handles one char and returns to the check, until index reaches
     * length. Example: with six chars, indexes 0 to 4 each use a different key and index 5 reuses
     * the index-0 key. A single char goes straight to the XOR, on top of the mask it already got
     * in decodeToChars.
     */
    private static String decodeToString(char[] toDecode) {
        int length = toDecode.length;
        int index = 0;
        int done = length > 1 ? 1 : 0;
        char[] source = toDecode;
        do {
            if (done == 1) {

                // The self-assignment leaves length as it is; the test only compares it with
                // index.
                if ((length = length) > index) {
                    done = 0;
                } else {
                    String string = new String(source);
                    // Interning means equal decoded strings share one String instance.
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
                        key = 55;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 4;
                    }
                    chars[position] = (char) (current ^ key);

                    ++index;

                    // A non-empty array always takes the else branch, so the inner loop handles
                    // one char and then hands control back to the outer loop.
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
