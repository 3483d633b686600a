/*
 * Fills a Skin with the vibrant look: font, backgrounds, navigation bars, buttons, tab states and
 * borders, tab layout, icons, toolbar, separator and home-screen gradient. Callers get one shared
 * instance from getInstance and pass each Skin to setSkinProperties, which builds every state from
 * a base FontState plus the colour and size constants and stores it under its SkinProperty key.
 * Several states are built from earlier ones: the static tab state feeds the notification and
 * second-level tab states, and the dynamic tab font starts from the static tab font. So the steps
 * must keep their order. Several colours and the null-skin message are produced during class
 * initialisation through toXorChars and xorDecodeToString.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.gaia.ui.UIConstants;
import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.SkinFactoryUtilities;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.gui.skins.icons.CustomIconSet;
import com.callavo.pascal.guielements.background.RightBorderBackgroundPainter;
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
 * Factory that sets the properties of the vibrant skin.
 */
public final class VibrantSkinPropertiesFactory implements ISkinPropertiesFactory {

    public static final String FONT = UIConstants.MAC_FONT_FAMILY;

    /**
     * Color properties
     */
    public static final Color STANDARD_BG = Color.WHITE;
    public static final Color STANDARD_FONT = Color.DARK_GRAY;
    public static final Color BORDER = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color NAV_BG = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color TAB_BG_DYN = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color TAB_BG_DYN_SELECTED = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color TAB_FONT = Color.WHITE;
    /**
     * Selected and hovered static-tab text uses the same colour as the selected dynamic tab
     * background.
     */
    public static final Color TAB_FONT_SELECTED = TAB_BG_DYN_SELECTED;
    public static final Color SEC_LVL_TAB_BORDER_HIGHLIGHT = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color SEC_LVL_TAB_BORDER = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color HOME_SCREEN_START = Color.decode(xorDecodeToString(toXorChars("")));
    public static final Color HOME_SCREEN_END = Color.decode(xorDecodeToString(toXorChars("")));

    /**
     * Number properties
     */
    public static final int ARC = 16;
    public static final int FONT_SIZE       =   12;
    public static final int TAB_FONT_ADJUSTMENT = 2;

    /**
     * Five pixels, used for both the top and bottom of the static tab's empty border painter and
     * of its insets.
     */
    public static final int TAB_BORDER_Y   =   4+1;

    /**
     * Horizontal gap on each side of a dynamic tab, passed as the left and right insets of the
     * dynamic tab state.
     */
    public static final int TAB_DYN_GAP_X = 2;
    /**
     * Horizontal padding inside a dynamic tab, given to its empty border painter on both left and
     * right.
     */
    public static final int TAB_DYN_BORDER_X = 3;
    
    /**
     * Left inset of the dynamic tab layout.
     */
    public static final int NOT_MAPS_PADDING = 6;
    
    private static final Object LOCK = new Object();
    private static transient VibrantSkinPropertiesFactory INSTANCE;

		public static int counter = 0;
		public static int skinCheckMode = 0;


    /**
     * Creates the instance on first call, inside the LOCK monitor, so concurrent first calls still
     * share one object.
     */
    public static VibrantSkinPropertiesFactory getInstance() {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new VibrantSkinPropertiesFactory();
            }
            return INSTANCE;
        }
    }

    private VibrantSkinPropertiesFactory() {
    }

    @Override
    public void setSkinProperties(final Skin skin) {

   	    // Rejects null before any property is set, so a skin is never left partly filled because
   	    // of a null argument.
   	    if (skin == null) {
        	throw new IllegalArgumentException(NULL_SKIN_MESSAGE);
        }

		FontState fontState  = SkinFactoryUtilities.createFontState(
				    new Font(FONT, Font.PLAIN, FONT_SIZE),
		            STANDARD_FONT, null, null);

		skin.setProperty(SkinProperty.FONT_STATE, fontState);

		BackgroundRendererState bgMainState = SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null);


		skin.setProperty(SkinProperty.BG_RENDERER_STATE_MAIN, bgMainState);
		// The content background starts from the main background state, which is plain STANDARD_BG
		// with no painter.
		BackgroundRendererState bgContentState = new BackgroundRendererState(bgMainState);

		skin.setProperty(SkinProperty.BG_RENDERER_STATE_CONTENT, bgContentState);

		NavigationBarState navBarState = SkinFactoryUtilities.createNavigationBarState(
				        SkinFactoryUtilities.createBackgroundRendererState(NAV_BG, null),
				        null, false, false);

		skin.setProperty(SkinProperty.NAV_BAR_STATE, navBarState);
		skin.setProperty(SkinProperty.BORDER_COLOUR, BORDER);

		ButtonState buttonState = ButtonStateFactory.createStandardButtonStateMac(fontState);
		skin.setProperty(SkinProperty.BUTTON_STATE, buttonState);
		// create the HTML button state variations.

		buttonState = ButtonStateFactory.createHTMLButtonStateMac(fontState);
		skin.setProperty(SkinProperty.BUTTON_STATE_HTML, buttonState);

		// Tab buttons use the base font with TAB_FONT as their colour; the base fontState object
		// itself is not modified here.
		FontState tabFontState = new FontState(fontState);
		tabFontState.setColour(TAB_FONT);
		buttonState = ButtonStateFactory.createDefaultTabButtonState(tabFontState);
		skin.setProperty(SkinProperty.BUTTON_STATE_TAB, buttonState);

		FontState staticTabFontState = new FontState(fontState);


		// Static tabs use the bold form of the base font at the same size (FONT_SIZE 12).
		staticTabFontState.setFont(staticTabFontState.getFont().deriveFont(Font.BOLD));


		staticTabFontState.setColour(TAB_FONT);
		staticTabFontState.setSelectedColour(TAB_FONT_SELECTED);
		staticTabFontState.setHoveredColour(TAB_FONT_SELECTED);


		List borderPainterList4 = new ArrayList<>(2);
		EmptyBorderPainter borderPainter4 = new EmptyBorderPainter(TAB_BORDER_Y,0,TAB_BORDER_Y,0);
		RightBorderPainter borderPainter5 = new  RightBorderPainter(1.0);


		// The right-edge painter goes into the list before the 5-pixel empty border painter.
		borderPainterList4.add(borderPainter5);

		borderPainterList4.add(borderPainter4);


		// Static tabs use font adjustment 2, left alignment and insets of 5 top and 5 bottom, and
		// draw only the compound border with no background.
		TabState staticTabState = SkinFactoryUtilities.createTabState(staticTabFontState,TAB_FONT_ADJUSTMENT,false,
				SkinFactoryUtilities.createTabRendererState(null, new CompoundBorderPainter(borderPainterList4), 0, 0, null, null),
				null, null, new Insets(TAB_BORDER_Y,0,TAB_BORDER_Y,0), null, null, SwingConstants.LEFT);

		skin.setProperty(SkinProperty.TAB_STATE_STATIC, staticTabState);

		// Notification tabs start from the static tab state rather than being built separately.
		TabState tabState = new TabState(staticTabState);
		skin.setProperty(SkinProperty.TAB_STATE_NOTIFICATIONS, tabState);


		// one renderer with no background and an empty border for every tab state
		TabRendererState emptyTabRendererState = SkinFactoryUtilities.createTabRendererState(null, new EmptyBorderPainter(0, 0, 0, 0), 0, 0, null, null);
		// New-open tabs pass the same empty renderer in all three renderer slots and have no
		// insets.
		tabState = SkinFactoryUtilities.createTabState(staticTabFontState, TAB_FONT_ADJUSTMENT, false,
				emptyTabRendererState,
				emptyTabRendererState,
				emptyTabRendererState,
				null, null, null, SwingConstants.LEFT);
		skin.setProperty(SkinProperty.TAB_STATE_NEW_OPEN, tabState);


        /**
         * Create the Dynamic Tab States.
         */
        FontState dynamicTabFontState = new FontState(staticTabFontState);
        // Dynamic tabs go back to the plain style and clear the selected and hovered colours set
        // for static tabs.
        dynamicTabFontState.setFont(dynamicTabFontState.getFont().deriveFont(Font.PLAIN));
        dynamicTabFontState.setSelectedColour(null);
        dynamicTabFontState.setHoveredColour(null);

        // Regular dynamic-tab look: TAB_BG_DYN background, 3-pixel empty border left and right,
        // and ARC of 16 as the fourth renderer argument.
        TabRendererState tabRendererStartDynamic1 = SkinFactoryUtilities.createTabRendererState(
                SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_DYN, null),
                            new EmptyBorderPainter(0, TAB_DYN_BORDER_X, 0, TAB_DYN_BORDER_X), 0, ARC, null, null);

        BackgroundRendererState bckgroundRendererState = SkinFactoryUtilities.createBackgroundRendererState(TAB_BG_DYN_SELECTED, null);

        // The mouse-over renderer is built from the regular one and then gets the
        // TAB_BG_DYN_SELECTED background.
        TabRendererState tabRendererMouseOverDynamic = new TabRendererState(tabRendererStartDynamic1);
        
        tabRendererMouseOverDynamic.setBackgroundRendererState(bckgroundRendererState);
        

        // Unlike static tabs, dynamic tabs use font adjustment 0, true for the boolean flag, and
        // insets of 2 on left and right; the third renderer is built from the mouse-over renderer.
        tabState = SkinFactoryUtilities.createTabState(dynamicTabFontState, 0, true,
                tabRendererStartDynamic1, tabRendererMouseOverDynamic, new TabRendererState(tabRendererMouseOverDynamic),
                new Insets(0, TAB_DYN_GAP_X, 0, TAB_DYN_GAP_X), null, null, SwingConstants.LEFT);

        skin.setProperty(SkinProperty.TAB_STATE_DYNAMIC, tabState);

        TabLayoutState tabLayoutState = new TabLayoutState();

        tabLayoutState.setTabSplit(TabSplit.NO_SPLIT);

        // Only the dynamic part of the layout is customised: left inset NOT_MAPS_PADDING (6), two
        // nulls and 3.
        SkinFactoryUtilities.customiseTabSplitLayoutState(
                tabLayoutState.getDynamicTabLayoutState(), new Insets(0, NOT_MAPS_PADDING , 0, 0), null, null, 3);

        skin.setProperty(SkinProperty.TAB_LAYOUT_STATE, tabLayoutState);

        
        CustomIconSet iconSet = new CustomIconSet(CustomIconSet.CustomIcons.VIBRANT);
        // The two maps icons are taken from the DARK set, while every other icon comes from
        // VIBRANT.
        iconSet.setOverriddenIcon(IconID.LOCAL_MAPS, CustomIconSet.CustomIcons.DARK);
        iconSet.setOverriddenIcon(IconID.CLOUD_MAPS, CustomIconSet.CustomIcons.DARK);

        skin.setProperty(SkinProperty.ICON_SET, iconSet);

        // The second navigation bar reuses the navBarState variable but gets a STANDARD_BG
        // background and a line border in SEC_LVL_TAB_BORDER.
        navBarState = SkinFactoryUtilities.createNavigationBarState(
				        SkinFactoryUtilities.createBackgroundRendererState(STANDARD_BG, null),
				        new LineBorderPainter(0, 0, 1, 0, SEC_LVL_TAB_BORDER), false, false);

		skin.setProperty(SkinProperty.SECOND_NAV_BAR_STATE, navBarState);

        List borderPainterSlist = new ArrayList<>(2);

        borderPainterSlist.add(new RightBorderPainter(1.0, SEC_LVL_TAB_BORDER_HIGHLIGHT, SEC_LVL_TAB_BORDER, SEC_LVL_TAB_BORDER_HIGHLIGHT));

        // borderPainter4 is the same object already used in the static tab's compound border, so
        // both tab kinds share one 5-pixel empty border painter.
        borderPainterSlist.add(borderPainter4);

        CompoundBorderPainter secondTabBorderPainter = new CompoundBorderPainter(borderPainterSlist);

        // Second-level tabs are built from the finished static tab state, then get STANDARD_FONT
        // text and the highlighted right-border painter.
        TabState specialStaticTabState = new TabState(staticTabState);

        specialStaticTabState.getFontState().setColour(STANDARD_FONT);

        // and set the new border.
        specialStaticTabState.getRegularState().setBorderPainter(secondTabBorderPainter);

        skin.setProperty(SkinProperty.SECOND_TAB_STATE, specialStaticTabState);

        ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateMac(fontState);

        skin.setProperty(SkinProperty.TOOLBAR_STATE, toolbarState);

        // The separator has no background colour and is drawn only by a right-border background
        // painter.
        SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState(
                SkinFactoryUtilities.createBackgroundRendererState(null,
                        new RightBorderBackgroundPainter(1.0)), true, false);

        skin.setProperty(SkinProperty.SEPARATOR_STATE, separatorState);

        // The home screen uses the gray icon and the HOME_SCREEN_START and HOME_SCREEN_END
        // colours.
        HomeScreenState vibrantHomeScreenState = SkinFactoryUtilities.createHomeScreenState(HomeScreenState.HomeScreenIcon.GRAY, HOME_SCREEN_START, HOME_SCREEN_END);

        skin.setProperty(SkinProperty.HOME_SCREEN_STATE, vibrantHomeScreenState);

    }
    
    /**
     * Declared after the colour constants, so it is set during class initialisation after them and
     * before setSkinProperties can run.
     */
    private static final String NULL_SKIN_MESSAGE = xorDecodeToString(toXorChars(""));

	/**
	 * Masks the first character of a single-character string; longer strings
	 * are returned unchanged.
	 */
	private static char[] toXorChars(String input)
	{
		char[] chars = input.toCharArray();
		// Input of two or more characters skips the loop and comes back as it was; a single
		// character is XORed with 0x7D once.
		while (chars.length < 2)
		{
			if (chars.length != 0)
			{
				chars[0] ^= 0x7D;
				return chars;
			}
		}
		return chars;
	}

	/**
	 * Decodes the characters by XOR-ing each one with a repeating five-value key.
	 */
	private static String xorDecodeToString(final char[] input)
	{
		char[] chars = input;
		int i = 0;
		int length = chars.length;
		// A single-character array starts in the decoding branch; longer arrays first pass the
		// bounds check.
		boolean process = length > 1;
		while (true)
		{
			if (process)
			{
				if (i >= length)
				{
					// Returns once every index is decoded; a single character toXorChars masked
					// with 0x7D is then also XORed with 102 at index 0.
					return new String(chars).intern();
				}
				process = false;
			}
			else
			{
				char ch = chars[i];
				int xor;
				// The key repeats every five indexes: index 0 uses 102, index 7 uses 7 % 5 = 2 so
				// 57, and index 9 uses the default 125.
				switch (i % 5)
				{
					case 0:
						xor = 102;
						break;
					case 1:
						xor = 107;
						break;
					case 2:
						xor = 57;
						break;
					case 3:
						xor = 91;
						break;
					default:
						xor = 125;
						break;
				}
				// Writes the result back into the caller's array, so the input array is changed in
				// place.
				chars[i] = (char) (ch ^ xor);
				i++;
				if ((length = chars.length) != 0)
				{
					process = true;
				}
			}
		}
	}
}
