/*
 * Fills a Skin with a fixed set of Windows-style appearance properties: fonts, backgrounds,
 * navigation bars, buttons, tabs, tab layout, icons, toolbar, separator and home screen. Callers
 * reach the single shared instance through getInstance, then call setSkinProperties once for each
 * Skin to populate. Inside that method, state objects are built in order, and later ones derive
 * from earlier ones: the base font state feeds the button, tab and toolbar states, and the main
 * background feeds the content background. Most colour constants and the null-skin message are
 * produced at class initialisation by passing a literal through toScrambledChars and then
 * decodeChars.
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
import com.callavo.pascal.guielements.border.CompoundBorderPainter;
import com.callavo.pascal.guielements.border.EmptyBorderPainter;
import com.callavo.pascal.guielements.border.LineBorderPainter;
import com.callavo.pascal.services.skins.BackgroundRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.HomeScreenState;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SeparatorState;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabBorderPainter;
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
 * Has no instance fields, so the one instance can populate any number of skins.
 */
public final class WindowsSkinPropertiesFactory implements ISkinPropertiesFactory {

    public static final String FONT = UIConstants.WINDOWS_FONT_FAMILY;
    public static final Color STANDARD_BG = Color.WHITE;
    /**
     * Each decoded constant is computed once, when the class initialises. Color.decode parses the
     * decoded text as a number and throws NumberFormatException if it is not one, which would make
     * class initialisation fail.
     */
    public static final Color BORDER = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    public static final Color STANDARD_FONT = Color.decode( decodeChars( toScrambledChars( "" ) ) );

    public static final Color NAV_BG_START = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    public static final Color NAV_BG_END = Color.decode( decodeChars( toScrambledChars( "" ) ) );

    public static final Color TAB_BORDER = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    
    public static final Color BTN_BORDER = Color.decode( decodeChars( toScrambledChars( "" ) ) );    
    public static final Color BTN_BG_SELECTED_START = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    public static final Color BTN_BG_SELECTED_END = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    public static final Color BTN_BG_DISABLED = Color.LIGHT_GRAY;
    
    /**
     * Aliasing NAV_BG_START means the home screen gradient starts on the same colour as the
     * navigation bar gradient. The same colour is also used for the second tab font's hover and
     * selected colours.
     */
    public static final Color HOME_SCREEN_START = NAV_BG_START;
    public static final Color HOME_SCREEN_END = Color.decode( decodeChars( toScrambledChars( "" ) ) );
    
    /**
     * Only the static tab renderer uses this arc; the new/open and dynamic renderers pass 0.
     */
    public static final int TAB_BORDER_ARC = 10;
    
    public static final int BUTTON_ARC = 16;
    public static final int BTN_BORDER_THICKNESS = 2;
    public static final int FONT_SIZE = 12;
    
    /**
     * Passed to the static, notifications, new/open and second tab states; the dynamic tab state
     * passes 0 instead.
     */
    public static final int TAB_FONT_ADJUST = 2;
    public static final int TAB_BORDER_X = 2;
    public static final int TAB_BORDER_Y = 2;
    public static final int TAB_PADDING_X = 0;
    public static final int TAB_PADDING_Y = 4;
    /**
     * Used for both the top and the bottom of the second tab state's insets, so with TAB_PADDING_X
     * these give Insets(8, 0, 8, 0).
     */
    public static final int SEC_TAB_PADDING_Y = 8;
    public static final int TAB_GAP_TOP = 16;
    
    /**
     * Becomes the left inset of the dynamic tab split layout, Insets(0, 25, 0, 0).
     */
    public static final int NOT_MAPS_PADDING = 25;

    // Singleton stuff
    private static transient WindowsSkinPropertiesFactory instance = null;
    /**
     * A private monitor, so code outside the class cannot hold the lock that guards lazy creation.
     */
    private static final Object lock = new Object();

    /**
     * Every call takes the lock, so concurrent first calls create just one instance, and all later
     * calls return that same object.
     */
    public static WindowsSkinPropertiesFactory getInstance() {

        synchronized (lock) {

            if (instance == null) {
                instance = new WindowsSkinPropertiesFactory();
            }

            return instance;
        }
    }

    /**
     * Decoded once at class initialisation, then reused as the message for every null-skin
     * rejection.
     */
    private static final String nullSkinMessage = decodeChars( toScrambledChars( "" ) );

    private WindowsSkinPropertiesFactory() {
    }

    /**
     * Each call overwrites the listed SkinProperty keys on the given skin with newly built state
     * objects. A null skin is rejected before any property is set.
     */
    @Override
    public void setSkinProperties( Skin skin ) {

        // Check for null
        if (skin == null) {
            throw new IllegalArgumentException( nullSkinMessage );
        }

        // ------ main skin settings -- Font settings ------ //
        final FontState fontState = SkinFactoryUtilities.createFontState(
                new Font( FONT, Font.PLAIN, FONT_SIZE ),
                STANDARD_FONT, null, null );

        // Set 'default' font state
        skin.setProperty( SkinProperty.FONT_STATE, fontState );

        // ------ main skin settings -- background settings ------ //
        final BackgroundRendererState mainBgState = SkinFactoryUtilities.createBackgroundRendererState(
                STANDARD_BG, null );

        // Set 'main' background renderer state
        skin.setProperty( SkinProperty.BG_RENDERER_STATE_MAIN, mainBgState );

        // ------ content skin settings ------ //        
        final BackgroundRendererState contentBgState = new BackgroundRendererState( mainBgState );

        // Set 'content' background renderer state
        skin.setProperty( SkinProperty.BG_RENDERER_STATE_CONTENT, contentBgState );

        // ------ navigation bar settings ------ //        
        final NavigationBarState navBarState = SkinFactoryUtilities.createNavigationBarState(
                SkinFactoryUtilities.createBackgroundRendererState(
                null,
                new BackgroundGradientPainter( NAV_BG_START, NAV_BG_END ) ),
                null,
                true, false );

        // Set navigation bar state
        skin.setProperty( SkinProperty.NAV_BAR_STATE, navBarState );

        // --- Overall Borders color
        skin.setProperty( SkinProperty.BORDER_COLOUR, BORDER );

        // --- standard button state
        final ButtonState standardButtonState = ButtonStateFactory.createStandardButtonStateMac( fontState );

        // Set 'standard' button state
        skin.setProperty( SkinProperty.BUTTON_STATE, standardButtonState );

        // --- html button state
        final ButtonState htmlButtonState = ButtonStateFactory.createHTMLButtonStateMac( fontState );

        // Set 'html' button state
        skin.setProperty( SkinProperty.BUTTON_STATE_HTML, htmlButtonState );

        // Set tab button state
        final ButtonState tabButtonState = ButtonStateFactory.createDefaultTabButtonState( fontState );
        // The base fontState built above is passed to the standard, HTML and tab button factories,
        // to every tab font state and to the toolbar factory, so they all start from the same font
        // and colour.
        skin.setProperty( SkinProperty.BUTTON_STATE_TAB, tabButtonState );

        // ------ Application Host Tab UI Properties ------//
        final FontState tabFontState = new FontState( fontState );

        // *****************************************************************************
        // Static tab UI Properties
        // *****************************************************************************
        // Static tab state
        final LineBorderPainter tabLineBorder = new LineBorderPainter( 0, 0, 1, 0, TAB_BORDER );
        // The list holds the line border first and the empty border second. That order is the
        // order handed to CompoundBorderPainter.
        final List tabBorders = new ArrayList( 2 );
        tabBorders.add( tabLineBorder );
        // The same tabLineBorder instance is also added to the dynamic tab borders below, so the
        // static and dynamic tabs share one painter object.
        tabBorders.add( new EmptyBorderPainter( 1, 1, 0, 1 ) );

        // This renderer has no background of its own and is used as the static tab's unselected
        // state. The active state below is built from it and then gets a background and a
        // different border.
        final TabRendererState tabRendererState = SkinFactoryUtilities.createTabRendererState( null,
                new CompoundBorderPainter( tabBorders ),
                0, TAB_BORDER_ARC, null, null );

        // Highlighted tab state
        final BackgroundRendererState tabBgState = SkinFactoryUtilities.createBackgroundRendererState( STANDARD_BG, null );

        // Replacing the border on the active renderer gives highlighted tabs a TabBorderPainter in
        // TAB_BORDER colour instead of the compound line-plus-empty border.
        final TabBorderPainter tabBorderPainter = new TabBorderPainter( TAB_BORDER, 1, false );
        final TabRendererState activeTabRendererState = new TabRendererState( tabRendererState );

        activeTabRendererState.setBackgroundRendererState( tabBgState );
        activeTabRendererState.setBorderPainter( tabBorderPainter );

        // Construct kind of tab state    
        final TabState staticTabState = SkinFactoryUtilities.createTabState(
                tabFontState,
                TAB_FONT_ADJUST, false,
                tabRendererState,
                activeTabRendererState,
                new TabRendererState( activeTabRendererState ),
                new Insets( TAB_GAP_TOP, 0, 0, 0 ),
                null, null, SwingConstants.LEFT );

        // Set 'static' tab state
        skin.setProperty( SkinProperty.TAB_STATE_STATIC, staticTabState );

        // The notifications tab looks the same as the static tab
        final TabState notificationsTabState = new TabState( staticTabState );

        // Set 'notifications' tab state
        skin.setProperty( SkinProperty.TAB_STATE_NOTIFICATIONS, notificationsTabState );

        // A renderer with no background, a zero empty border and no arc. It is passed as all three
        // renderer states of the new/open tab, so that tab's look does not change with its state.
        final TabRendererState emptyTabRendererState = SkinFactoryUtilities.createTabRendererState( null,
                new EmptyBorderPainter( 0, 0, 0, 0 ),
                0, 0, null, null );

        // Null insets here, in contrast to the static tab's top gap of TAB_GAP_TOP (16).
        final TabState newOpenTabState = SkinFactoryUtilities.createTabState( tabFontState, TAB_FONT_ADJUST, false,
                emptyTabRendererState,
                emptyTabRendererState,
                emptyTabRendererState,
                null, null, null, SwingConstants.LEFT );

        // Set 'new/open' tab state
        skin.setProperty( SkinProperty.TAB_STATE_NEW_OPEN, newOpenTabState );

        // *****************************************************************************
        // Dynamic tab UI Properties
        // *****************************************************************************
        // Dynamic tab state        
        final FontState dynamicFontState = new FontState( tabFontState );

        // Inactive dynamic tabs reuse the navigation bar gradient, so they blend with the bar.
        // Active ones switch to the plain STANDARD_BG background set below.
        final BackgroundRendererState dynamicBgState = SkinFactoryUtilities.createBackgroundRendererState(
                null,
                new BackgroundGradientPainter( NAV_BG_START, NAV_BG_END ) );

        final List dynamicBorders = new ArrayList( 2 );
        dynamicBorders.add( tabLineBorder );
        // Compared with the static tab's EmptyBorderPainter(1, 1, 0, 1), the dynamic tabs use (0,
        // 2, 0, 2) with the same shared line border.
        dynamicBorders.add( new EmptyBorderPainter( 0, 2, 0, 2 ) );

        final TabRendererState dynamicTabRendererState = SkinFactoryUtilities.createTabRendererState( dynamicBgState,
                new CompoundBorderPainter( dynamicBorders ),
                0, 0, null, null );

        final BackgroundRendererState dynamicContentBgState = SkinFactoryUtilities.createBackgroundRendererState( STANDARD_BG, null );

        // The active renderer starts from the inactive dynamic renderer and only swaps the
        // background, so the compound border stays the same.
        final TabRendererState dynamicActiveRendererState = new TabRendererState( dynamicTabRendererState );
        dynamicActiveRendererState.setBackgroundRendererState( dynamicContentBgState );

        // Construct kind of tab state    
        final TabState dynamicTabState = SkinFactoryUtilities.createTabState( dynamicFontState, 0, true,
                dynamicTabRendererState,
                new TabRendererState( dynamicActiveRendererState ),
                dynamicActiveRendererState,
                new Insets( 0, 0, 0, 0 ),
                null, null, SwingConstants.LEFT );

        // Set 'dynamic' tab state
        skin.setProperty( SkinProperty.TAB_STATE_DYNAMIC, dynamicTabState );

        // ------ Tab layout settings ------                

        final TabLayoutState tabLayoutState = new TabLayoutState();
        // NO_SPLIT is set on the layout before its dynamic sub-layout is customised.
        tabLayoutState.setTabSplit( TabSplit.NO_SPLIT );

        // Only the dynamic tab part of the layout is customised: a left inset of NOT_MAPS_PADDING
        // (25) and a final argument of 3.
        SkinFactoryUtilities.customiseTabSplitLayoutState( tabLayoutState.getDynamicTabLayoutState(),
                new Insets( 0, NOT_MAPS_PADDING, 0, 0 ),
                null, null, 3 );

        // Set tab layout
        skin.setProperty( SkinProperty.TAB_LAYOUT_STATE, tabLayoutState );

        // ------ Icon Set ------        

        final CustomIconSet iconSet = new CustomIconSet( CustomIconSet.CustomIcons.WINDOWS );

        // Set icon set
        skin.setProperty( SkinProperty.ICON_SET, iconSet );

        // ------ Home or Tab Bar settings -- background settings ------ //

        final NavigationBarState secondNavBarState = SkinFactoryUtilities.createNavigationBarState(
                SkinFactoryUtilities.createBackgroundRendererState( STANDARD_BG, null ),
                new LineBorderPainter( 0, 0, 1, 0, TAB_BORDER ),
                false, true );

        // Set second nav bar state
        skin.setProperty( SkinProperty.SECOND_NAV_BAR_STATE, secondNavBarState );

        // ------ Home or Tab Bar font settings ------ //
        final FontState secondFontState = new FontState( tabFontState );

        // Hovered and selected second-tab text takes the navigation bar's start colour; normal
        // text keeps the colour inherited from tabFontState.
        secondFontState.setHoveredColour( NAV_BG_START );
        secondFontState.setSelectedColour( NAV_BG_START );

        // Only the unselected renderer is given; both the active and the highlighted slots are
        // passed null.
        final TabState secondTabState = SkinFactoryUtilities.createTabState( secondFontState, TAB_FONT_ADJUST, false,
                SkinFactoryUtilities.createTabRendererState( null,
                new LineBorderPainter( 0, 0, 0, 1, TAB_BORDER ),
                0, 0, null, null ),
                null, null, new Insets( SEC_TAB_PADDING_Y, TAB_PADDING_X,
                SEC_TAB_PADDING_Y, TAB_PADDING_X ),
                null, null, SwingConstants.LEFT );

        // Set second tab state
        skin.setProperty( SkinProperty.SECOND_TAB_STATE, secondTabState );

        // --- toolbar state
        final ToolbarState toolbarState = ToolbarStateFactory.createToolbarStateWindows( fontState );

        // Set toolbar state
        skin.setProperty( SkinProperty.TOOLBAR_STATE, toolbarState );

        // ----- Separator -----
        final SeparatorState separatorState = SkinFactoryUtilities.createSeparatorState( null, false, false );
        // The separator state is built with null and two false flags.
        skin.setProperty( SkinProperty.SEPARATOR_STATE, separatorState );

        // -- home screen state
        final HomeScreenState homeScreenState = SkinFactoryUtilities.createHomeScreenState(
                HomeScreenState.HomeScreenIcon.LIGHT_BLUE, HOME_SCREEN_START, HOME_SCREEN_END );
        // The home screen gradient runs from HOME_SCREEN_START, which equals NAV_BG_START, to
        // HOME_SCREEN_END.
        skin.setProperty( SkinProperty.HOME_SCREEN_STATE, homeScreenState );
    }

   /**
    * Converts the literal to a char array and hands it to scrambleCheap. That array is what
    * decodeChars later changes in place.
    */
   private static char[] toScrambledChars(final String clearText) {
        return scrambleCheap(clearText.toCharArray());
    }

    /**
     * Arrays of two or more characters are returned unchanged. A single character gets one extra
     * XOR with 0x58 before the position masks of decodeChars are applied.
     */
    private static char[] scrambleCheap(final char[] data) {
        int length;
        do {
            length = data.length;
            if (length >= 2) {
                return data;
            }
        } while (length == 0);
        // A single character gets an extra mask of its own
        data[0] ^= 0x58;
        return data;
    }

    /**
     * Changes the given array in place and builds the returned String from it, so callers must not
     * reuse that array expecting the original chars.
     */
    private static String decodeChars(final char[] code) {
        // Undo the position-dependent XOR mask
        int d = 0;
        final int n = code.length;
        do {
            final char c = code[d];
            // The mask cycles with period five over the index: indices 0 and 5 use 0x23, index 7
            // uses 0x25 because 7 % 5 = 2, and indices 4 and 9 fall through to 0x58.
            switch (d % 5) {
                case 0:
                    code[d] = (char) (c ^ 0x23);
                    break;
                case 1:
                    code[d] = (char) (c ^ 0x2b);
                    break;
                case 2:
                    code[d] = (char) (c ^ 0x25);
                    break;
                case 3:
                    code[d] = (char) (c ^ 0x62);
                    break;
                default:
                    code[d] = (char) (c ^ 0x58);
                    break;
            }
            d += 1;
        } while (d < n);
        // intern returns the pooled canonical instance, so equal decoded strings share one String
        // object.
        return (new String(code)).intern();
    }

}
