package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.gaia.ui.UIConstants;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.gui.skins.icons.CustomIconSet;
import com.callavo.pascal.guielements.background.MacSelectedTabBackgroundPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.guielements.decorated.MacButtonStyleDecorator;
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

import javax.swing.SwingConstants;

/**
 * Concrete implementation of the {@link ISkinPropertiesFactory} interface that populates the properties of
 * a {@link Skin} object by creating appropriate values.
 * <br><br>
 *
 * This is a singleton.
 *
 */
public final class DefaultSkinPropertiesFactory implements ISkinPropertiesFactory
{
	/** The core default font family. */
	public static final String FONT = UIConstants.WINDOWS_FONT_FAMILY;

	/** The background colour of the content area. */
	public static final Color STANDARD_BG = Color.WHITE;

	/** The standard font colour. */
	public static final Color STANDARD_FONT = Color.decode(fromXorChars(toXorChars("")));

	/** The background colour of the navigation bar. */
	public static final Color NAV_BG = Color.decode(fromXorChars(toXorChars("")));

	/** The background colour of tabs. */
	public static final Color TAB_BG = Color.decode(fromXorChars(toXorChars("")));

	/** The background colour of the darkest tabs. */
	public static final Color TAB_BG_DARKER = Color.decode(fromXorChars(toXorChars("")));

	/** The background colour of selected buttons in navigation bars. */
	public static final Color BTN_BG_SELECTED = Color.decode(fromXorChars(toXorChars("")));

	/** The background colour of disabled buttons. */
	public static final Color BTN_BG_DISABLED = Color.LIGHT_GRAY;

	/** The background colour of the second navigation bar. */
	public static final Color SEC_NAV_BG = Color.decode(fromXorChars(toXorChars("")));

	/** The border colour. */
	public static final Color BORDER = Color.decode(fromXorChars(toXorChars("")));

	/** The default start background colour for the Home Screen state. */
	public static final Color HOME_SCREEN_START = Color.decode(fromXorChars(toXorChars("")));

	/** The default end background colour for the Home Screen state. */
	public static final Color HOME_SCREEN_END = HOME_SCREEN_START;


	/** The core corner rounding arc parameter. */
	public static final int ARC = 16;

	/** The font size. */
	public static final int FONT_SIZE = 12;

	/** The vertical gap between the top of tabs and the top of the borders in unselected tabs. */
	public static final int TAB_Y = 8;

	/** The vertical gap between the top of tabs and the top of the borders in selected tabs. */
	public static final int TAB_Y_SELECTED = 2;

	/** The gap on either side of unselected tabs (they overlap on either side of selected tabs). */
	public static final int TAB_GAP_X = 4;

	/** The horizontal padding beside tab labels. */
	public static final int TAB_BORDER_X = 3;

	/** The vertical padding above and below tab labels. */
	public static final int TAB_BORDER_Y = 3;

	/** The default padding in the Not Maps screen to shift it to the left. */
	public static final int NOT_MAPS_PADDING = 25;

	/** Convenience message for exception handling. */
	private static final String nullSkinMessage =
		fromXorChars(toXorChars(""));

	/** Synchronisation lock object for singleton pattern. */
	private static final Object lock = new Object();

	/** The single instance of this class. */
	private static transient DefaultSkinPropertiesFactory instance;

	/**
	 * Static singleton method to return the single instance of this class.
	 *
	 * @return Reference to the single instance of the DefaultSkinPropertiesFactory class.
	 */
	public static DefaultSkinPropertiesFactory getInstance()
	{
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new DefaultSkinPropertiesFactory();
			}
			return instance;
		}
	}

	/** Private default constructor for singleton pattern. */
	private DefaultSkinPropertiesFactory()
	{
	}

	@Override
	public void setSkinProperties(Skin skin)
	{
		if (skin != null)
		{
			////////////////////////////////////////////////////////////////////////////////
			//First setup all basic rendering states
			////////////////////////////////////////////////////////////////////////////////
			//Set default font state
			FontState fontState = SkinFactoryUtilities.createFontState(new Font(FONT, Font.PLAIN, FONT_SIZE),
				STANDARD_FONT, null, null);
			skin.setProperty(SkinProperty.FONT_STATE, fontState);

			//Set standard background renderer state
			BackgroundRendererState bgRenderState = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);
			skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, bgRenderState);

			//Now set a content background renderer state for the middle of the window (initialise with a copy
			//of the above state)
			BackgroundRendererState bgRenderStateContent = new BackgroundRendererState(bgRenderState);
			skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, bgRenderStateContent);

			BackgroundRendererState navBG = SkinFactoryUtilities.createBackgroundRendererState(NAV_BG, null);
			NavigationBarState navState = SkinFactoryUtilities.createNavigationBarState(navBG,
				new LineBorderPainter(0, 0, 1, 0, TAB_BG_DARKER), false, true);
			skin.setProperty(SkinProperty.NAV_BAR_STATE, navState);

			//Set border colour
			skin.setProperty(SkinProperty.BORDER_COLOUR, BORDER);

			//Set button state
			ButtonState buttonState = ButtonStateFactory.createStandardButtonStateWindows(fontState);
			skin.setProperty(SkinProperty.BUTTON_STATE, buttonState);

			//Create button state for html buttons (usually slim)
			ButtonState htmlButtonState = ButtonStateFactory.createHTMLButtonStateWindows(fontState);
			skin.setProperty(SkinProperty.BUTTON_STATE_HTML, htmlButtonState);

			//Create button state for tab buttons
			ButtonState tabButtonState = ButtonStateFactory.createDefaultTabButtonState(fontState);
			skin.setProperty(SkinProperty.BUTTON_STATE_TAB, tabButtonState);

			////////////////////////////////////////////////////////////////////////////////
			//Now setup all TabState instances required
			////////////////////////////////////////////////////////////////////////////////
			//We must first have a font state for the tabs to use however
			FontState tabFontState = new FontState(fontState);
			tabFontState.setColour(STANDARD_BG);

			//Reference to painter object to object (tab) border and insets
			EmptyBorderPainter tabBorderPainter = new EmptyBorderPainter(TAB_BORDER_X, TAB_BORDER_Y, TAB_BORDER_X, TAB_BORDER_Y);

			//State: Static Tabs (left menu)
			/////////////////////////////////
			//Create background renderer state for unselected tabs
			BackgroundRendererState bgRenderTabState = SkinFactoryUtilities.createBackgroundRendererState(TAB_BG, null);

			//Create tab renderer state for unselected tabs
			TabRendererState unselectedTabRenderer =
				SkinFactoryUtilities.createTabRendererState(bgRenderTabState, tabBorderPainter,
					TAB_Y, ARC, null, MacButtonStyleDecorator.getInstance());

			//Selected version
			BackgroundRendererState bgRenderTabStateSelected = SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_DARKER, null);
			TabRendererState selectedTabRenderer = new TabRendererState(unselectedTabRenderer);
			selectedTabRenderer.setBorderStartY(TAB_Y_SELECTED);
			selectedTabRenderer.setBackgroundRendererState(bgRenderTabStateSelected);

			//Now hovered version
			TabRendererState hoveredTabRenderer = new TabRendererState(selectedTabRenderer);

			//Now build the state from these elements
			TabState navTabState = SkinFactoryUtilities.createTabState(tabFontState, 0, false,
				unselectedTabRenderer, selectedTabRenderer, hoveredTabRenderer, new Insets(0, TAB_GAP_X, 0, TAB_GAP_X), null,
				null, SwingConstants.TOP);
			skin.setProperty(SkinProperty.TAB_STATE_STATIC, navTabState);

			//Now build the new notifications state
			TabState notificationTabState = new TabState(navTabState);
			SkinFactoryUtilities.customiseNotificationsTabState(notificationTabState);
			skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, notificationTabState);

			//State: Open Tabs (right menu)
			/////////////////////////////////
			//First the tab renderer state
			TabRendererState openRender = SkinFactoryUtilities.createTabRendererState(null,
				new EmptyBorderPainter(0, 0, 0, 0), 0, 0, null, null);

			//Create tab state
			TabState openTabState = SkinFactoryUtilities.createTabState(tabFontState, 2, false,
				openRender, openRender, openRender, null, null,
				null, SwingConstants.LEFT);
			skin.setProperty(SkinProperty.TAB_STATE_NEW_OPEN, openTabState);

			//State: Dynamic Tabs
			/////////////////////////////////
			//First make a new 'selected' font state
			FontState dynamicFontState = new FontState(tabFontState);
			dynamicFontState.setSelectedColour(STANDARD_FONT);

			BackgroundRendererState defaultBG_D = SkinFactoryUtilities.createBackgroundRendererState(TAB_BG, null);
			TabRendererState unselectedTabRenderer_D =
				SkinFactoryUtilities.createTabRendererState(defaultBG_D,
					new EmptyBorderPainter(0, TAB_BORDER_X, 0, TAB_BORDER_X),
					0, ARC, null, MacButtonStyleDecorator.getInstance());
			BackgroundRendererState bgRenderTabStateHovered_D = SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_DARKER, null);
			TabRendererState hoveredTabRenderer_D = new TabRendererState(unselectedTabRenderer_D);
			hoveredTabRenderer_D.setBackgroundRendererState(bgRenderTabStateHovered_D);

			BackgroundRendererState bgRenderTabStateSelected_D = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);
			TabRendererState selectedTabRenderer_D = new TabRendererState(unselectedTabRenderer_D);
			selectedTabRenderer_D.setBackgroundRendererState(bgRenderTabStateSelected_D);
			selectedTabRenderer_D.setTabDecorator(null);

			TabState dynamicTabState = SkinFactoryUtilities.createTabState(dynamicFontState, 0, true,
				unselectedTabRenderer_D, selectedTabRenderer_D, hoveredTabRenderer_D, new Insets(0, TAB_GAP_X, 0, TAB_GAP_X), null,
				null, SwingConstants.TOP);
			skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, dynamicTabState);

			////////////////////////////////////////////////////////////////////////////////
			//Now setup the layout state(s)
			////////////////////////////////////////////////////////////////////////////////
			//Tab layout state without a split
			TabLayoutState tbState = new TabLayoutState();
			tbState.setTabSplit(TabSplit.NO_SPLIT);

			//Now specialise for our requirements
			SkinFactoryUtilities.customiseTabSplitLayoutState(tbState.getDynamicTabLayoutState(), new Insets(0, NOT_MAPS_PADDING, 0, 0),
				null, null, 3);
			skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tbState);

			////////////////////////////////////////////////////////////////////////////////
			//Now the rest
			////////////////////////////////////////////////////////////////////////////////
			CustomIconSet iconSet = new CustomIconSet(CustomIconSet.CustomIcons.LIGHT);
			iconSet.setOverriddenIcon(IconID.LOCAL_MAPS, CustomIconSet.CustomIcons.DARK);
			iconSet.setOverriddenIcon(IconID.CLOUD_MAPS, CustomIconSet.CustomIcons.DARK);
			skin.setProperty(SkinProperty.ICON_SET, iconSet);

			////////////////////////////////////////////////////////////////////////////////
			//Setup the second navbar and second tab states
			////////////////////////////////////////////////////////////////////////////////
			//Build second navbar state
			BackgroundRendererState navBGS = SkinFactoryUtilities.createBackgroundRendererState(SEC_NAV_BG, null);
			NavigationBarState secNavState = SkinFactoryUtilities.createNavigationBarState(navBGS,
				new LineBorderPainter(0, 0, 1, 0, TAB_BG_DARKER), false, true);
			skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, secNavState);

			//Font state
			FontState secondFontState = new FontState(fontState);
			secondFontState.setColour(STANDARD_FONT);
			secondFontState.setHoveredColour(STANDARD_FONT);
			secondFontState.setSelectedColour(STANDARD_FONT);
			TabRendererState unselectedTabRendererS =
				SkinFactoryUtilities.createTabRendererState(null, tabBorderPainter, 0, 0, null,
					null);

			//Selected background tab
			BackgroundRendererState bgRenderTabStateSelectedS = SkinFactoryUtilities.createBackgroundRendererState(
				null, MacSelectedTabBackgroundPainter.getInstance());
			TabRendererState selectedTabRendererS = new TabRendererState(unselectedTabRendererS);
			selectedTabRendererS.setBackgroundRendererState(bgRenderTabStateSelectedS);

			//Hovered render
			TabRendererState hoveredTabRendererS = new TabRendererState(selectedTabRendererS);

			//Build the state thing
			TabState secondTabState = SkinFactoryUtilities.createTabState(secondFontState, 0, false,
				unselectedTabRendererS, selectedTabRendererS, hoveredTabRendererS, null, null,
				null, SwingConstants.TOP);
			skin.setProperty(SkinProperty.SECOND_TAB_STATE, secondTabState);

			////////////////////////////////////////////////////////////////////////////////
			//Add a toolbar state
			////////////////////////////////////////////////////////////////////////////////
			ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateWindows(fontState);
			skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);

			////////////////////////////////////////////////////////////////////////////////
			//Add a separator state
			////////////////////////////////////////////////////////////////////////////////
			SeparatorState sepState = SkinFactoryUtilities.createSeparatorState(null, false, false);
			skin.setProperty(SkinProperty.SEPARATOR_STATE, sepState);

			////////////////////////////////////////////////////////////////////////////////
			//Add a Home Screen state
			////////////////////////////////////////////////////////////////////////////////
			HomeScreenState hsState = SkinFactoryUtilities.createHomeScreenState(
				HomeScreenState.HomeScreenIcon.BLUE_ALT,
				HOME_SCREEN_START, HOME_SCREEN_END);
			skin.setProperty(SkinProperty.HOME_SCREEN_STATE, hsState);
		}
		else
		{
			throw new IllegalArgumentException(nullSkinMessage);
		}
	}


	/** First decoding step for the encoded string constants: single-character strings get an extra XOR. */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x52;
		}

		return chars;
	}

	/** Second decoding step: XORs every character with a key chosen by its position. */
	private static String fromXorChars(char[] chars) {
		int i = 0;
		do {
			chars[i] ^= switch (i % 5) {
				case 0 -> 112;
				case 1 -> 19;
				case 2 -> 37;
				case 3 -> 44;
				default -> 82;
			};
			i++;
		} while (i < chars.length);

		return new String(chars).intern();
	}



}
