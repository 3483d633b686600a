/*
 * Fills a Skin with the Formal look. One plain font state and a white background feed the
 * navigation bars, buttons, tab states, tab layout, icon set, toolbar, separator and home screen
 * entries, and each result is stored under its own SkinProperty key. Callers get the single shared
 * instance from getInstance and then call setSkinProperties, which writes only to the skin passed
 * in. Most colours and the null-skin message are built at class load by passing literal text
 * through toXorCharArray and then decodeToString, and Color.decode parses the colour text, so a
 * literal that does not parse makes class initialisation fail.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.gaia.ui.UIConstants;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.gui.skins.icons.CustomIconSet;
import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.guielements.background.RightBorderBackgroundPainter;
import com.callavo.pascal.guielements.border.CompoundBorderPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.guielements.border.RightBorderPainter;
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
 * The Formal Skin, which uses the formal icon set, right border fill patterns
 * for tabs and separators and a gradient for selected dynamic tabs.
 * 
 */
public final class FormalSkinPropertiesFactory implements ISkinPropertiesFactory {

    /**
     * The font family to use
     */
    public static final String FONT = UIConstants.WINDOWS_FONT_FAMILY;
    /**
     * The standard background colour
     */
    public static final Color STANDARD_BG = Color.WHITE;
    /**
     * The standard border
     */
    public static final Color BORDER = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The standard font colour
     */
    public static final Color STANDARD_FONT = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The navigation bar background colour
     */
    public static final Color NAV_BG = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The font colour used for tabs
     */
    public static final Color TAB_FONT = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The font colour used for tabs when hovered
     */
    public static final Color TAB_FONT_HOVER = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The font colour used for tabs when selected
     */
    public static final Color TAB_FONT_SELECTED = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The highlight used for tabs 
     */
    public static final Color TAB_HIGHLIGHT = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The hover highlight used for tabs 
     */
    public static final Color TAB_HIGHLIGHT_HOVER = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The border colour used for tabs
     */
    public static final Color TAB_BORDER = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The end gradient colour for selected dynamic tabs
     */
    public static final Color TAB_BG_DYN_SELECTED_END = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * Background for disabled buttons
     */
    public static final Color BTN_BG_DISABLED = Color.LIGHT_GRAY;
    /**
     * Start colour of the gradient for the home screen
     */
    public static final Color HOME_SCREEN_START = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * End colour of the gradient for the home screen
     */
    public static final Color HOME_SCREEN_END = Color.decode(decodeToString(toXorCharArray("")));
    /**
     * The arc for rounded borders
     */
    public static final int ARC = 0;
    /**
     * The thickness for button borders
     */
    public static final int BTN_BORDER_THICKNESS = 1;
    /**
     * The font size
     */
    public static final int FONT_SIZE = 12;
    /**
     * Tab font adjustment
     */
    public static final int TAB_FONT_ADJUST = 2;
    /**
     * Padding in tab (left and right)
     */
    public static final int TAB_PADDING_X = 2;
    /**
     * Padding in tab (top and bottom)
     */
    public static final int TAB_PADDING_Y = 12;
    /**
     * Left padding of the dynamic tab layout
     */
    public static final int NOT_MAPS_PADDING = 25;
    /**
     * The amount of the edge to use for the fill pattern
     */
    public static final double SEPARATOR_FILL_PERCENT = 0.5;
    /**
     * Lock for accessing the singleton
     */
    private static final Object lock = new Object();
    /**
     * Singleton
     */
    private static transient FormalSkinPropertiesFactory instance = null;
    /**
     * Message if the skin is null
     */
    private static final String nullSkinMessage = decodeToString(toXorCharArray(""));


    /**
     * Constructor
     * 
     */
    private FormalSkinPropertiesFactory() {
        // default constructor
    }


    /**
     * Get skin factory
     * 
     * @return SkinFactory
     */
    public static FormalSkinPropertiesFactory getInstance() {
        // Creation is lazy, and the check-then-create runs under the lock, so threads racing on
        // the first call all get the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new FormalSkinPropertiesFactory();
            }
            return instance;
        }
    }


    @Override
    public void setSkinProperties(Skin skin) {
        // The skin is checked before any property is built or set, and a null skin is rejected
        // with the message decoded at class load.
        if (skin == null) {
            throw new IllegalArgumentException(nullSkinMessage);
        }

        // Font and general background colour

        FontState fontState = SkinFactoryUtilities.createFontState(new Font(FONT, Font.PLAIN, FONT_SIZE), STANDARD_FONT, null, null);
        // This plain font state is the base for the rest: the button and toolbar factories take it
        // directly, and the tab font states are built from it, so changing FONT or FONT_SIZE moves
        // all of them.
        skin.setProperty(SkinProperty.FONT_STATE, fontState);

        BackgroundRendererState backgroundRendererState = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, backgroundRendererState);

        // The content background gets its own BackgroundRendererState built from the main one,
        // instead of sharing the main reference under a second key.
        BackgroundRendererState backgroundRendererStateContent = new BackgroundRendererState(backgroundRendererState);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, backgroundRendererStateContent);

        // Navigation bar

        NavigationBarState navState = SkinFactoryUtilities.createNavigationBarState(SkinFactoryUtilities.createBackgroundRendererState(NAV_BG,
                null), new LineBorderPainter(0, 0, 1, 0, TAB_BORDER), false, false);
        // The first bar is painted with NAV_BG and a one-pixel TAB_BORDER line painter, and both
        // boolean options are off.
        skin.setProperty(SkinProperty.NAV_BAR_STATE, navState);

        // Generic border

        skin.setProperty(SkinProperty.BORDER_COLOUR, BORDER);

        // Buttons

        ButtonState buttonState = ButtonStateFactory.createStandardButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE, buttonState);

        ButtonState htmlButtonState = ButtonStateFactory.createHTMLButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_HTML, htmlButtonState);

        ButtonState buttonStateTab = ButtonStateFactory.createDefaultTabButtonState(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_TAB, buttonStateTab);

        // Tabs

        FontState tabFontState = new FontState(fontState);
        // The three colour overrides apply to tabFontState only, and that state is then shared by
        // the static tab and the new/open tab and copied for dynamic tabs.
        tabFontState.setColour(TAB_FONT);
        tabFontState.setHoveredColour(TAB_FONT_HOVER);
        tabFontState.setSelectedColour(TAB_FONT_SELECTED);

        // The normal tab border stacks a right-edge fill pattern that covers
        // SEPARATOR_FILL_PERCENT (0.5) of the edge with the TAB_PADDING_Y spacing. That one
        // padding painter object is reused in the hover and selected stacks below.
        RightBorderPainter tabBorderNormal = new RightBorderPainter(SEPARATOR_FILL_PERCENT, TAB_HIGHLIGHT, TAB_FONT, TAB_HIGHLIGHT);
        EmptyBorderPainter tabBorderPaddingNormal = new EmptyBorderPainter(TAB_PADDING_Y, 0, TAB_PADDING_Y, 0);
        List tabBorders = new ArrayList(2);
        tabBorders.add(tabBorderNormal);
        tabBorders.add(tabBorderPaddingNormal);
        TabRendererState tabState1 = SkinFactoryUtilities.createTabRendererState(null,
                new CompoundBorderPainter(tabBorders), 0, ARC, null, null);

        // The hover border differs from the normal one only in its colours: it uses the hover
        // highlight and hover font colour.
        RightBorderPainter tabBorderHover = new RightBorderPainter(SEPARATOR_FILL_PERCENT, TAB_HIGHLIGHT_HOVER, TAB_FONT_HOVER,
                TAB_HIGHLIGHT_HOVER);
        List tabBordersHover = new ArrayList(2);
        tabBordersHover.add(tabBorderHover);
        tabBordersHover.add(tabBorderPaddingNormal);
        CompoundBorderPainter tabBorder = new CompoundBorderPainter(tabBordersHover);
        // The hover renderer starts from tabState1 and replaces only its border painter, so every
        // other setting follows the normal state.
        TabRendererState tabStateHover = new TabRendererState(tabState1);
        tabStateHover.setBorderPainter(tabBorder);

        // The selected border uses TAB_FONT_SELECTED in all three colour slots, so the divider is
        // drawn in one solid colour.
        RightBorderPainter tabBorderSelected = new RightBorderPainter(SEPARATOR_FILL_PERCENT, TAB_FONT_SELECTED, TAB_FONT_SELECTED,
                TAB_FONT_SELECTED);
        List tabBordersSelected = new ArrayList(2);
        tabBordersSelected.add(tabBorderSelected);
        tabBordersSelected.add(tabBorderPaddingNormal);
        CompoundBorderPainter tabBorderSelect = new CompoundBorderPainter(tabBordersSelected);
        TabRendererState tabStateSelect = new TabRendererState(tabState1);
        tabStateSelect.setBorderPainter(tabBorderSelect);
        // The renderers are passed in the order normal, selected, hover. The font adjustment is
        // TAB_FONT_ADJUST (2) and the alignment is SwingConstants.LEFT.
        TabState tab = SkinFactoryUtilities.createTabState(tabFontState, TAB_FONT_ADJUST, false, tabState1, tabStateSelect, tabStateHover, null,
                null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_STATIC, tab);

        // The notifications tab starts from the finished static tab state and is then changed by
        // the shared utility before it is stored.
        TabState tabNot = new TabState(tab);
        SkinFactoryUtilities.customiseNotificationsTabState(tabNot);
        skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, tabNot);

        // New/open tabs use a single renderer for all three slots, with an all-zero empty border,
        // so they get neither the divider pattern nor the padding.
        TabRendererState tabStateNew = SkinFactoryUtilities.createTabRendererState(null, new EmptyBorderPainter(0, 0, 0, 0), 0, ARC, null, null);
        TabState tabNew = SkinFactoryUtilities.createTabState(tabFontState, TAB_FONT_ADJUST, false, tabStateNew, tabStateNew, tabStateNew, null,
                null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_NEW_OPEN, tabNew);

        // Dynamic Tab State

        FontState dynFontState = new FontState(tabFontState);

        // Dynamic tabs swap the fill-pattern divider for a TAB_BORDER line painter whose third
        // width is 0, and they use a font adjustment of 0.
        TabRendererState dynTabState1 = SkinFactoryUtilities.createTabRendererState(null, new LineBorderPainter(1, 1, 0, 1, TAB_BORDER), 0, 0,
                null, null);

        // The colour is null and the gradient painter runs from STANDARD_BG to
        // TAB_BG_DYN_SELECTED_END, and only the selected renderer receives it.
        BackgroundRendererState backgroundRenderDyn = SkinFactoryUtilities.createBackgroundRendererState(null, new BackgroundGradientPainter(
                STANDARD_BG, TAB_BG_DYN_SELECTED_END));
        TabRendererState dynTabStateSelect = new TabRendererState(dynTabState1);
        dynTabStateSelect.setBackgroundRendererState(backgroundRenderDyn);

        // The hover renderer is built from the selected one, so a hovered dynamic tab shows the
        // same gradient. The Insets are ordered top, left, bottom, right, so each dynamic tab gets
        // 2 pixels on the left and 2 on the right.
        TabState dynTab = SkinFactoryUtilities.createTabState(dynFontState, 0, false, dynTabState1, dynTabStateSelect, new TabRendererState(
                dynTabStateSelect), new Insets(0, TAB_PADDING_X, 0, TAB_PADDING_X), null, null, SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, dynTab);

        // Tab Layout State, size 3

        TabLayoutState tabLayout = new TabLayoutState();
        // The tabs are not split, and the dynamic layout gets a left inset of NOT_MAPS_PADDING
        // (25) together with the value 3.
        tabLayout.setTabSplit(TabSplit.NO_SPLIT);
        SkinFactoryUtilities.customiseTabSplitLayoutState(tabLayout.getDynamicTabLayoutState(), new Insets(0, NOT_MAPS_PADDING, 0, 0), null, null,
                3);
        skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tabLayout);

        // Icons
        CustomIconSet iconSet =  new CustomIconSet(CustomIconSet.CustomIcons.FORMAL);
        skin.setProperty(SkinProperty.ICON_SET, iconSet);

        // Second navigation bar

        NavigationBarState secondNav = SkinFactoryUtilities.createNavigationBarState(SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG,
                null), new LineBorderPainter(0, 0, 1, 0, TAB_BORDER), false, false);
        skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, secondNav);

        // Second tab state, a copy of the static tab state

        TabState secondTab = new TabState(tab);
        skin.setProperty(SkinProperty.SECOND_TAB_STATE, secondTab);

        // Toolbar

        ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateMac(fontState);
        skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);

        // Separator

        SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState(SkinFactoryUtilities.createBackgroundRendererState(null,
                new RightBorderBackgroundPainter(SEPARATOR_FILL_PERCENT, TAB_HIGHLIGHT, TAB_FONT, TAB_HIGHLIGHT)), false, true);
        skin.setProperty(SkinProperty.SEPARATOR_STATE, separatorState);
        
        // Home screen
        
        HomeScreenState homeScreenState = SkinFactoryUtilities.createHomeScreenState(HomeScreenState.HomeScreenIcon.LIGHT_BLUE, HOME_SCREEN_START, HOME_SCREEN_END);
        skin.setProperty(SkinProperty.HOME_SCREEN_STATE, homeScreenState);
    }

    // Single character strings get their only character XORed with 127
    private static char[] toXorCharArray(String s) {
        // toCharArray gives a fresh array, and target refers to that same array, so the XOR
        // applied through target changes the array that is returned.
        char[] chars = s.toCharArray();
        char[] target = chars;
        int length = chars.length;
        // Arrays of two or more characters come back untouched, and decodeToString alone
        // transforms them. Only a single character is changed here, for example 65 ^ 127 = 62.
        if (length >= 2) {
            return chars;
        }
        length = target.length;
        if (length == 0) return chars;
        target[0] = (char)(target[0] ^ 127);
        return chars;
    }

    // XORs every character with a five value repeating key
    private static String decodeToString(char[] chars) {
        // The characters are transformed in place in the caller's array, with index j choosing the
        // key through j % 5. For example, index 7 gives 7 % 5 = 2 and key 61, so a character of
        // 100 becomes 100 ^ 61 = 89. When j reaches the length, the array is returned as an
        // interned String.
        int i = chars.length;
        int j = 0;
        char[] buffer = chars;
        int k = j;

        boolean jump = false;
        // When the length is 1 or less, the length check is skipped before the first character.
        // For a one-character array, that character is XORed with key 105 before the loop returns.
        // Combined with toXorCharArray, the net change is 127 ^ 105 = 22.
        if (i > 1)
        {
            jump = true;
        }
        while (true)
        {
            if (jump)
            {
                i = buffer.length;
                if (i <= j)
                {
                    // Interning returns the pooled canonical instance, so equal decoded texts
                    // share one String object.
                    return new String(buffer).intern();
                }
            }
            int l = buffer[j];
            switch(j % 5)
            {
            case 0:
                k = 105;
                break;

            case 1:
                k = 114;
                break;

            case 2:
                k = 61;
                break;

            case 3:
                k = 101;
                break;

            case 4:
            default:
                k = 127;
                break;
            }
            buffer[j] = (char)(l ^ k);
            j++;
            i = buffer.length;
            jump = true;
            if (i != 0)
            {
                continue;
            }
            buffer = chars;
            k = i;
        }
    }

}
