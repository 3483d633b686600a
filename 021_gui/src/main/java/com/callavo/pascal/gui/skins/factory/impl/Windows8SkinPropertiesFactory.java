/*
 * Fills a Skin with a fixed set of look-and-feel properties: font, backgrounds, two navigation
 * bars, buttons, static, notification, second and dynamic tabs, tab layout, icons, toolbar,
 * separator and home screen. getInstance hands out one lazily created instance, and
 * setSkinProperties writes each value into the given skin through setProperty. Most states are
 * derived from shared bases: the font state feeds the buttons, tab fonts and toolbar, and each tab
 * renderer state is built from a base canvas and then given its own background. Several colour
 * constants and the null-skin message are produced at class load by passing string literals
 * through the two private character helpers.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.gaia.ui.UIConstants;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.gui.skins.icons.CustomIconSet;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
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

import javax.swing.SwingConstants;

public final class Windows8SkinPropertiesFactory implements ISkinPropertiesFactory {

	/**
	 * Guards creation of instance, so concurrent first calls to getInstance still create only one
	 * object.
	 */
	private static final Object lock = new Object();

	public static Windows8SkinPropertiesFactory getInstance() {
		synchronized (lock) {
			// Only the first call constructs the factory; every later call returns that same
			// object.
			if (instance == null) {
				instance = new Windows8SkinPropertiesFactory();
			}
			return instance;
		}
	}

	/**
	 * Stays null until the first getInstance call, and is read and written only while holding
	 * lock.
	 */
	private static transient Windows8SkinPropertiesFactory instance = null;

	/**
	 * Private, so getInstance is the only way to obtain a factory.
	 */
	private Windows8SkinPropertiesFactory() {
	}

	public static final String FONT = UIConstants.WINDOWS_FONT_FAMILY;

	public static final Color STANDARD_BG = Color.WHITE;
	/**
	 * Each of these colours is built in the static initializer: toXorChars, then xorToString, then
	 * Color.decode, which throws NumberFormatException if the resulting text is not a number, and
	 * that would stop the class from loading.
	 */
	public static final Color BORDER = Color.decode(xorToString(toXorChars("")));

	public static final Color STANDARD_FONT = Color.decode(xorToString(toXorChars("")));
	public static final Color NAV_BG = Color.decode(xorToString(toXorChars("")));
	public static final Color NAV_BORDER = Color.decode(xorToString(toXorChars("")));
	public static final Color TAB_BG_HOVER = Color.decode(xorToString(toXorChars("")));
	public static final Color TAB_BG_SELECTED = Color.decode(xorToString(toXorChars("")));
	public static final Color TAB_BG_DYN = Color.decode(xorToString(toXorChars("")));
	public static final Color BTN_BG_HOVER = Color.decode(xorToString(toXorChars("")));
	public static final Color BTN_BG_SELECTED = Color.decode(xorToString(toXorChars("")));
	public static final Color BTN_BG_DISABLED = Color.LIGHT_GRAY;

	public static final Color SEC_NAV_BG = Color.decode(xorToString(toXorChars("")));

	public static final Color HOME_SCREEN_START = Color.decode(xorToString(toXorChars("")));
	/**
	 * The same Color object, so the home screen state receives identical start and end colours.
	 */
	public static final Color HOME_SCREEN_END = HOME_SCREEN_START;

	public static final int FONT_SIZE = 12;
	public static final int ARC = 0;

	public static final int TAB_HOME_OFFSET = 6;
	/**
	 * Static tabs use both values as EmptyBorderPainter widths; dynamic tabs keep only
	 * TAB_BORDER_Y and pass 0 horizontally.
	 */
	public static final int TAB_BORDER_X = 2, TAB_BORDER_Y = 2;
	public static final int TAB_PADDING_X = 4, TAB_PADDING_Y = 4;
	/**
	 * Used as the left inset of the dynamic tab layout, while the static layout uses
	 * TAB_HOME_OFFSET.
	 */
	public static final int NOT_MAPS_PADDING = 25;

	// Messages
	private static final String nullSkinMessage = xorToString(toXorChars(""));

	@Override
	public void setSkinProperties(Skin skin) {
		// A null skin is rejected before any property is written, so nothing is half-applied.
		if (skin == null) {
			throw new IllegalArgumentException(nullSkinMessage);
		}

		// FONT_STATE
		FontState fontState = SkinFactoryUtilities.createFontState(new Font(FONT, Font.PLAIN, FONT_SIZE), STANDARD_FONT, null, null);
		// fontState is the base that the button, tab and toolbar states below are all built from.
		skin.setProperty(SkinProperty.FONT_STATE, fontState);

		// BG_RENDERER_STATE_MAIN
		BackgroundRendererState mainBgState = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);
		skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, mainBgState);

		// BG_RENDERER_STATE_CONTENT
		BackgroundRendererState contentBg = new BackgroundRendererState(mainBgState);
		// Built from mainBgState through the copy constructor, so the content area starts from
		// STANDARD_BG.
		skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, contentBg);

		// NAV_BAR_STATE
		BackgroundRendererState navBgState = SkinFactoryUtilities.createBackgroundRendererState(NAV_BG, null);
		NavigationBarState navState = SkinFactoryUtilities.createNavigationBarState(navBgState, new LineBorderPainter(0, 0, 1, 0, NAV_BORDER), false, false);
		skin.setProperty(SkinProperty.NAV_BAR_STATE, navState);

		// BORDER_COLOUR
		skin.setProperty(SkinProperty.BORDER_COLOUR, BORDER);

		// BUTTON_STATE
		ButtonState buttonState = ButtonStateFactory.createStandardButtonStateWindows(fontState);
		skin.setProperty(SkinProperty.BUTTON_STATE, buttonState);

		// BUTTON_STATE_HTML
		ButtonState buttonStateHTML = ButtonStateFactory.createHTMLButtonStateWindows(fontState);
		skin.setProperty(SkinProperty.BUTTON_STATE_HTML, buttonStateHTML);

		// BUTTON_STATE_TAB
		ButtonState buttonStateTab = ButtonStateFactory.createDefaultTabButtonState(fontState);
		skin.setProperty(SkinProperty.BUTTON_STATE_TAB, buttonStateTab);

		// TAB_STATE_STATIC
		FontState tabFS = new FontState(fontState);
		// Static tab text uses STANDARD_FONT normally and STANDARD_BG when selected or hovered.
		tabFS.setColour(STANDARD_FONT);
		tabFS.setSelectedColour(STANDARD_BG);
		tabFS.setHoveredColour(STANDARD_BG);

		// Tab empty and canvas
		TabRendererState tabCS = SkinFactoryUtilities.createTabRendererState(SkinFactoryUtilities.createBackgroundRendererState(null, null),
				new EmptyBorderPainter(TAB_BORDER_X, TAB_BORDER_Y, TAB_BORDER_X, TAB_BORDER_Y), 0, ARC, null, null);

		// Tab layered background
		TabRendererState tabHovered = new TabRendererState(tabCS);
		// Hovered and selected renderers start from tabCS, keeping its border and ARC, and replace
		// only the background, which is null in tabCS.
		tabHovered.setBackgroundRendererState(SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_HOVER, null));
		TabRendererState tabSelected = new TabRendererState(tabCS);
		tabSelected.setBackgroundRendererState(SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_SELECTED, null));

		// Insets take top, left, bottom, right, so static tabs get a padding of 4 on every side.
		TabState tabStateStatic = SkinFactoryUtilities.createTabState(tabFS, 0, false, tabCS, tabSelected, tabHovered, new Insets(TAB_PADDING_Y, TAB_PADDING_X, TAB_PADDING_Y, TAB_PADDING_X), null, null, SwingConstants.TOP);
		skin.setProperty(SkinProperty.TAB_STATE_STATIC, tabStateStatic);

		// TAB_STATE_NOTIFICATIONS
		TabState tabStateNotifications = new TabState(tabStateStatic);
		// Starts from a TabState built from tabStateStatic and then lets the utility adjust it for
		// notifications.
		SkinFactoryUtilities.customiseNotificationsTabState(tabStateNotifications);
		skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, tabStateNotifications);

		// TAB_STATE_DYNAMIC ----------------- Tabs

		// Text
		FontState tabFSDyn = new FontState(tabFS);
		// Selected dynamic tabs are painted with STANDARD_BG, the same colour tabFS gives selected
		// text, so the selected text colour is set back to STANDARD_FONT; hovered text keeps
		// STANDARD_BG.
		tabFSDyn.setSelectedColour(STANDARD_FONT);

		// Tab empty and canvas
		TabRendererState tabCSDyn = SkinFactoryUtilities.createTabRendererState(SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_DYN, null),
				new EmptyBorderPainter(0, TAB_BORDER_Y, 0, TAB_BORDER_Y), 0, ARC, null, null);

		// Dynamic tab layered background
		TabRendererState tabHoveredDyn = new TabRendererState(tabCSDyn);
		tabHoveredDyn.setBackgroundRendererState(SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_HOVER, null));
		TabRendererState tabSelectedDyn = new TabRendererState(tabCSDyn);
		tabSelectedDyn.setBackgroundRendererState(SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null));

		// Insets(0, 4, 0, 4) pads dynamic tabs horizontally only, unlike the 4-on-all-sides
		// padding of static tabs.
		TabState tabStateDynamic = SkinFactoryUtilities.createTabState(tabFSDyn, 0, true, tabCSDyn, tabSelectedDyn, tabHoveredDyn, new Insets(0, TAB_PADDING_X, 0, TAB_PADDING_X), null, null, SwingConstants.TOP);
		skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, tabStateDynamic);

		// TAB_LAYOUT_STATE
		TabLayoutState tabLayoutS = new TabLayoutState();
		// NO_SPLIT is applied first; the two customise calls then adjust the static and dynamic
		// sub-states that tabLayoutS returns.
		tabLayoutS.setTabSplit(TabSplit.NO_SPLIT);

		// Static
		SkinFactoryUtilities.customiseTabSplitLayoutState(tabLayoutS.getStaticTabLayoutState(), new Insets(0, TAB_HOME_OFFSET, 0, 0), null, null, -1);

		// Dynamic
		SkinFactoryUtilities.customiseTabSplitLayoutState(tabLayoutS.getDynamicTabLayoutState(), new Insets(0, NOT_MAPS_PADDING, 0, 0), null, null, 3);

		// The layout is stored only after both sub-states are customised.
		skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tabLayoutS);

		// ICON_SET
		CustomIconSet iconSet = new CustomIconSet(CustomIconSet.CustomIcons.LIGHT);
		skin.setProperty(SkinProperty.ICON_SET, iconSet);

		// SECOND_NAV_BAR_STATE
		BackgroundRendererState navBgStateSecond = SkinFactoryUtilities.createBackgroundRendererState(SEC_NAV_BG, null);
		// Uses the same border painter arguments and NAV_BORDER as the main navigation bar; only
		// the background colour differs.
		NavigationBarState secondNavState = SkinFactoryUtilities.createNavigationBarState(navBgStateSecond, new LineBorderPainter(0, 0, 1, 0, NAV_BORDER), false, false);
		skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, secondNavState);

		// SECOND_TAB_STATE
		TabState tabStateSecond = new TabState(tabStateStatic);
		// Built from tabStateStatic with no further changes.
		skin.setProperty(SkinProperty.SECOND_TAB_STATE, tabStateSecond);

		// TOOLBAR_STATE
		ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateWindows(fontState);
		skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);

		// SEPARATOR_STATE
		SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState(null, false, false);
		skin.setProperty(SkinProperty.SEPARATOR_STATE, separatorState);

		// HOME_SCREEN_STATE
		HomeScreenState hSState = SkinFactoryUtilities.createHomeScreenState(HomeScreenState.HomeScreenIcon.BLUE_ALT, HOME_SCREEN_START, HOME_SCREEN_END);
		skin.setProperty(SkinProperty.HOME_SCREEN_STATE, hSState);
	}

	// First decoding step: single-character strings get their only character flipped
	private static char[] toXorChars(String s) {
		// A one-character input has its character XORed with 0x2e here, then again with 14 in
		// xorToString because it sits at index 0; longer inputs pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	// Second decoding step: XOR every character with a repeating five-value key
	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the position modulo 5; for example index 7 gives 7 % 5 = 2 and
			// key 98, while indexes 4 and 9 fall to the default of 46.
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 46;
					break;
			}
			// Overwrites the passed array in place, so the array returned by toXorChars becomes
			// the result buffer.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

}
