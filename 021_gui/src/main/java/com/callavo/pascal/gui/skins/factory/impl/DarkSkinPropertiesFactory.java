/*
 * Builds the dark skin by creating font, background, navigation bar, button, tab, layout, icon,
 * toolbar, separator and home screen states and storing each on a Skin under its SkinProperty key.
 * A single shared factory is handed out by getInstance, guarded by a lock. Most colour constants
 * and the null-skin message are built at class load by passing a literal through decodeChars and
 * then decodeString. The tab states start from one static tab state, and copies of it are given
 * their own border painters. Several painter objects are reused across tab states, so one painter
 * instance can serve many of them.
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
import com.callavo.pascal.guielements.border.ArrowBorderPainter;
import com.callavo.pascal.guielements.border.CompoundBorderPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.guielements.border.RightBorderPainter;
import com.callavo.pascal.services.skins.BackgroundRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.HomeScreenState;
import com.callavo.pascal.services.skins.IconID;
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
 * Sets the properties of the dark skin.
 */
public final class DarkSkinPropertiesFactory implements ISkinPropertiesFactory {

    /**
     * Built once at class load and used only as the message of the exception thrown when
     * setSkinProperties gets a null skin. Static initialisers run in textual order, so this is
     * built before the colour constants below.
     */
    private static final String nullSkinMessage = decodeString(decodeChars(""));
    /**
     * Private so that instances come only from getInstance.
     */
    private DarkSkinPropertiesFactory() {
    }

    public static final String FONT = UIConstants.MAC_FONT_FAMILY;
    public static final Color STANDARD_BG = Color.WHITE;
    public static final Color BORDER = Color.decode(decodeString(decodeChars("")));
    public static final Color STANDARD_FONT = Color.decode(decodeString(decodeChars("")));
    public static final Color MAIN_BG = Color.decode(decodeString(decodeChars("")));
    public static final Color CONTENT_BG = Color.decode(decodeString(decodeChars("")));
    public static final Color BTN_FONT = Color.decode(decodeString(decodeChars("")));
    public static final Color GRAD_START = Color.decode(decodeString(decodeChars("")));
    public static final Color GRAD_END = Color.decode(decodeString(decodeChars("")));
    public static final Color ARROW = Color.WHITE;
    public static final Color NAV_SEC_END = Color.decode(decodeString(decodeChars("")));
    public static final Color NAV_SEC_BORDER = Color.decode(decodeString(decodeChars("")));
    public static final Color BTN_BORDER = Color.decode(decodeString(decodeChars("")));
    public static final Color BTN_SHADOW = Color.decode(decodeString(decodeChars("")));
    public static final Color TOOL_BTN_BORDER = Color.decode(decodeString(decodeChars("")));
    public static final Color TOOL_BTN_END = Color.decode(decodeString(decodeChars("")));
    public static final Color TOOL_BTN_SEL_END = Color.decode(decodeString(decodeChars("")));
    public static final Color TOOL_BTN_DISABLED = Color.LIGHT_GRAY;
    public static final Color HOME_SCREEN_START = Color.decode(decodeString(decodeChars("")));
    public static final Color HOME_SCREEN_END = Color.decode(decodeString(decodeChars("")));
    public static final int FONT_SIZE = 12;
    public static final int BTN_ARC = 10;
    public static final int ARROW_HEIGHT = 8;
    public static final float SHADOW_ALPHA = 0.5f;
    public static final int NOT_MAPS_PADDING = 10;


    /**
     * Created lazily by getInstance and only read or written while holding lock.
     */
    private static transient DarkSkinPropertiesFactory instance;
    private static final Object lock = new Object();

    /**
     * Obtain instance of DarkSkinPropertiesFactory.
     *
     * @return instance of DarkSkinPropertiesFactory
     */
    public static DarkSkinPropertiesFactory getInstance() {
        // Every call takes the lock, even after the instance exists, so the null check and the
        // assignment can never interleave between threads and only one instance is ever created.
        synchronized (lock) {
            if (instance == null) {
                instance = new DarkSkinPropertiesFactory();
            }
            return instance;
        }
    }

    /**
     * Fills the given skin in a fixed order, because later states are derived from earlier ones:
     * the base font state feeds the button, tab and toolbar states, and the static tab state is
     * copied to make the notifications, dynamic and second tab states. A null skin is rejected
     * before anything is set.
     */
    @Override
    public void setSkinProperties(Skin skin) {
        // The shared counter is read before the null check and before any property is set, and the
        // value written back at the end is this value plus one.
        int localCounter = VibrantSkinPropertiesFactory.counter;

        if (skin == null) {
            throw new IllegalArgumentException(nullSkinMessage);
        }

        // Set font state:
        FontState fontState = SkinFactoryUtilities.createFontState(new Font(FONT, Font.PLAIN, FONT_SIZE),
                STANDARD_FONT, null, null);
        // This font state is the base for the button and toolbar states and is copied for the tab
        // font states, so it is kept in a local for reuse.
        skin.setProperty(SkinProperty.FONT_STATE, fontState);

        // Set main background:
        BackgroundRendererState backgroundStateMap = SkinFactoryUtilities
                .createBackgroundRendererState(MAIN_BG, null);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, backgroundStateMap);

        // Set content background:
        BackgroundRendererState backgroundStateContent = SkinFactoryUtilities
                .createBackgroundRendererState(CONTENT_BG, null);
        skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, backgroundStateContent);

        // Set Navigation Bar gradient and border:
        BackgroundGradientPainter navBarFill = new BackgroundGradientPainter(GRAD_START, GRAD_END);
        // A plain white local rather than a constant, used only for the navigation bar's line
        // border.
        Color navBarBorderColour = Color.WHITE;
        NavigationBarState navBarState = SkinFactoryUtilities.createNavigationBarState(
                SkinFactoryUtilities.createBackgroundRendererState(null, navBarFill),
                new LineBorderPainter(0, 0, 2, 0, navBarBorderColour), false, false);
        skin.setProperty(SkinProperty.NAV_BAR_STATE, navBarState);

        // Set view border colour:
        skin.setProperty(SkinProperty.BORDER_COLOUR, Color.LIGHT_GRAY);

        // Set standard button state:
        ButtonState regularState = ButtonStateFactory.createStandardButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE, regularState);

        // Set html button state:
        ButtonState htmlState = ButtonStateFactory.createHTMLButtonStateWindows(fontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_HTML, htmlState);

        // Set tab button state:
        FontState tabFontState = new FontState(fontState);
        // tabFontState and tabDefaultFS below are two separate copies of the base font state with
        // the same colour: one for the tab button state, the other for the tab states.
        tabFontState.setColour(BTN_FONT);
        ButtonState tabState = ButtonStateFactory.createDefaultTabButtonState(tabFontState);
        skin.setProperty(SkinProperty.BUTTON_STATE_TAB, tabState);

        // Statics TAB
        FontState tabDefaultFS = new FontState(fontState);
        tabDefaultFS.setColour(BTN_FONT);

        // rightPainter and viewPainter are single instances reused by the static, notifications
        // and dynamic tab states below.
        RightBorderPainter rightPainter = new RightBorderPainter();
        // Its ARROW_HEIGHT (8) matches the height given to the arrow painter.
        EmptyBorderPainter viewPainter = new EmptyBorderPainter(0, 0, ARROW_HEIGHT, 0);

        List painters = new ArrayList<>();
        painters.add(rightPainter);
        painters.add(viewPainter);
        TabRendererState regularTabState = new TabRendererState();
        // The compound painter takes the right border and the empty view border in the order they
        // were added to the list.
        regularTabState.setBorderPainter(new CompoundBorderPainter(painters));

        // ARROW_HEIGHT * 2 gives 16, passed beside an ARROW_HEIGHT of 8. The last argument is null
        // here, while the second-level arrow painter gets NAV_SEC_BORDER in that position.
        ArrowBorderPainter arrowPainter = new ArrowBorderPainter(
                ARROW_HEIGHT * 2, ARROW_HEIGHT, 3, 1, ARROW, null);
        List tabPainters = new ArrayList<>();
        tabPainters.add(rightPainter);
        tabPainters.add(arrowPainter);

        // Starts as a copy of the regular state, then swaps the right-plus-view border for
        // right-plus-arrow.
        TabRendererState selectedTabState = new TabRendererState(regularTabState);
        selectedTabState.setBorderPainter(new CompoundBorderPainter(tabPainters));
        // The hovered state passed here is a fresh copy of the selected state, so hovering is
        // drawn with the same right-plus-arrow painter as selection.
        TabState stateStaticTab = SkinFactoryUtilities.createTabState(tabDefaultFS, 0, true,
                regularTabState, selectedTabState, new TabRendererState(selectedTabState), new Insets(2, 0, 0, 0), null, null,
                SwingConstants.TOP);
        skin.setProperty(SkinProperty.TAB_STATE_STATIC, stateStaticTab);

        // Notifications TAB
        TabState notificationsTabState = new TabState(stateStaticTab);
        // Unlike the static tab, these states get single painters without the right border: the
        // view painter when regular, the arrow painter when selected or hovered.
        notificationsTabState.getRegularState().setBorderPainter(viewPainter);
        notificationsTabState.getSelectedState().setBorderPainter(arrowPainter);
        notificationsTabState.getHoveredState().setBorderPainter(arrowPainter);
        // Called only after the painters are set, so any changes it makes to those states are
        // applied on top of them.
        SkinFactoryUtilities.customiseNotificationsTabState(notificationsTabState);
        skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, notificationsTabState);

        // New/Open TAB
        TabRendererState borderlessTabState = SkinFactoryUtilities.createTabRendererState(null,
                new EmptyBorderPainter(0, 0, 0, 0), 0, 0, null, null);
        TabState newOpenTabState = SkinFactoryUtilities.createTabState(tabDefaultFS, 2, false, borderlessTabState,
                borderlessTabState, borderlessTabState, null, null, null,
                SwingConstants.LEFT);
        skin.setProperty(SkinProperty.TAB_STATE_NEW_OPEN, newOpenTabState);

        // Dynamic TAB
        TabState dynamicTabState = new TabState(stateStaticTab);
        dynamicTabState.getRegularState().setBorderPainter(viewPainter);
        dynamicTabState.getSelectedState().setBorderPainter(arrowPainter);
        dynamicTabState.getHoveredState().setBorderPainter(arrowPainter);
        skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, dynamicTabState);

        // Tab Layout state:
        TabLayoutState tabLayoutState = new TabLayoutState();
        // With java.awt.Insets ordered top, left, bottom, right, the insets passed for the dynamic
        // layout put NOT_MAPS_PADDING (10) on the left only.
        tabLayoutState.setTabSplit(TabSplit.NO_SPLIT);
        // customise dynamic layout
        SkinFactoryUtilities.customiseTabSplitLayoutState(tabLayoutState.getDynamicTabLayoutState(),
                new Insets(0, NOT_MAPS_PADDING, 0, 0), null, null, 3);
        skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tabLayoutState);

        // Set light icons:
        CustomIconSet iconSet = new CustomIconSet(CustomIconSet.CustomIcons.LIGHT);

        // Switch maps icons to dark:
        iconSet.setOverriddenIcon(IconID.LOCAL_MAPS, CustomIconSet.CustomIcons.DARK);
        // The icon set is light overall, but these two map icons are overridden to the dark
        // variant before the set is stored.
        iconSet.setOverriddenIcon(IconID.CLOUD_MAPS, CustomIconSet.CustomIcons.DARK);

        skin.setProperty(SkinProperty.ICON_SET, iconSet);

        // Second nav state:
        BackgroundGradientPainter navBarFillL2 = new BackgroundGradientPainter(ARROW, NAV_SEC_END);
        // The fill runs from ARROW (white) to NAV_SEC_END. Unlike the first navigation bar, no
        // border painter is passed and both flags are true.
        NavigationBarState navBarStateL2 = SkinFactoryUtilities.createNavigationBarState(
                SkinFactoryUtilities.createBackgroundRendererState(null, navBarFillL2), null, true, true);
        skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, navBarStateL2);

        // Second tab state:
        LineBorderPainter lbp = new LineBorderPainter(0, 0, 1, 0, NAV_SEC_BORDER);
        // lbp is one instance shared by the regular painter list and the selected/hovered painter
        // list.
        List listL2 = new ArrayList<>();
        listL2.add(lbp);
        listL2.add(viewPainter);
        CompoundBorderPainter regL2 = new CompoundBorderPainter(listL2);

        // Same geometry as the first arrow painter, 16 by 8, but with NAV_SEC_BORDER instead of
        // null as its last argument.
        ArrowBorderPainter arrowPainterL2 = new ArrowBorderPainter(ARROW_HEIGHT * 2, ARROW_HEIGHT, 3, 1, ARROW, NAV_SEC_BORDER);
        List listTabL2 = new ArrayList<>();
        listTabL2.add(lbp);
        listTabL2.add(arrowPainterL2);
        CompoundBorderPainter selHovL2 = new CompoundBorderPainter(listTabL2);

        // Copies the static tab state and then sets the regular, hovered and selected font colours
        // all to STANDARD_FONT, so the text colour stays the same in every state.
        TabState secondTabState = new TabState(stateStaticTab);
        secondTabState.getFontState().setColour(STANDARD_FONT);
        secondTabState.getFontState().setHoveredColour(STANDARD_FONT);
        secondTabState.getFontState().setSelectedColour(STANDARD_FONT);
        secondTabState.getRegularState().setBorderPainter(regL2);
        secondTabState.getSelectedState().setBorderPainter(selHovL2);
        // The selected and hovered states share one compound painter instance.
        secondTabState.getHoveredState().setBorderPainter(selHovL2);
        skin.setProperty(SkinProperty.SECOND_TAB_STATE, secondTabState);

        // Set toolbar state:
        ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateMac(fontState);
        // The toolbar is built with the Mac factory, while the standard and HTML button states
        // above come from the Windows factories.
        skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);

        // Set separator state:
        SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState(null, false, false);
        skin.setProperty(SkinProperty.SEPARATOR_STATE, separatorState);

        // Set Home Screen state:
        HomeScreenState baseState = SkinFactoryUtilities.createHomeScreenState(HomeScreenState.HomeScreenIcon.BLUE,
                HOME_SCREEN_START, HOME_SCREEN_END);
        skin.setProperty(SkinProperty.HOME_SCREEN_STATE, baseState);

        // The counter is written only when services are toggled. Because the value was read at the
        // top of the method, any change made to the counter in between is replaced by the start
        // value plus one.
        if (ServiceManager.servicesToggled) {
            localCounter++;
            VibrantSkinPropertiesFactory.counter = localCounter;
        }
    }

    /**
     * An array of two or more characters is returned exactly as given. A single character has its
     * first element XORed in place with a fixed key.
     */
    private static char[] decodeChars(String value) {
        char[] charArray = value.toCharArray();
        int length = charArray.length;
        if (length >= 2) {
            return charArray;
        }
        // An empty input never leaves this loop
        while (length == 0) {
        }
        char key = (char) 0x7a;
        charArray[0] ^= key;
        return charArray;
    }

    /**
     * XORs each character of the given array in place, choosing the key by position modulo 5. For
     * example, index 7 gives 7 % 5 = 2, so it uses the third key, and index 10 wraps back to the
     * first. The body runs once before the length is checked.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        // Each character is XORed with a five-value repeating key
        do {
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) 0x28;
                    break;
                case 1:
                    key = (char) 0x2c;
                    break;
                case 2:
                    key = (char) 0x35;
                    break;
                case 3:
                    key = (char) 0x63;
                    break;
                default:
                    key = (char) 0x7a;
            }
            chars[i] ^= key;
            i++;
        } while (i < length);
        // Interning returns the canonical String instance, so equal results produced here share
        // one object.
        return new String(chars).intern();
    }
}
