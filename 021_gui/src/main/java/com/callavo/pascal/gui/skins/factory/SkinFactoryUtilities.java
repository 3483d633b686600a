package com.callavo.pascal.gui.skins.factory;

import com.callavo.pascal.gui.components.notifications.NotificationGraphicsDecorator;
import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.services.skins.BackgroundRendererState;
import com.callavo.pascal.services.skins.ButtonRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.HomeScreenState;
import com.callavo.pascal.services.skins.IBackgroundPainter;
import com.callavo.pascal.services.skins.IBorderPainter;
import com.callavo.pascal.services.skins.IGraphicsDecorator;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SeparatorState;
import com.callavo.pascal.services.skins.TabRendererState;
import com.callavo.pascal.services.skins.TabSplitLayoutState;
import com.callavo.pascal.services.skins.TabState;
import com.callavo.pascal.services.skins.ToolbarState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

/**
 * Common utilities for creating a skin.
 *
 */
public final class SkinFactoryUtilities {

    private SkinFactoryUtilities() {

    }

    /**
     * Creates a {@link FontState} with the given properties.
     *
     * @param font           Font
     * @param colour         Colour
     * @param selectedColour Selected Colour
     * @param hoveredColour  Hovered Colour
     * @return Font State
     */
    public static FontState createFontState(Font font, Color colour, Color selectedColour, Color hoveredColour) {
        final FontState state = new FontState();
        state.setFont(font);
        state.setColour(colour);
        state.setSelectedColour(selectedColour);
        state.setHoveredColour(hoveredColour);
        return state;
    }

    /**
     * Creates a {@link BackgroundRendererState} with the given properties.
     *
     * @param color   Colour
     * @param painter Painter
     * @return Background Renderer State
     */
    public static BackgroundRendererState createBackgroundRendererState(Color color, IBackgroundPainter painter) {
        final BackgroundRendererState state = new BackgroundRendererState();
        state.setColour(color);
        state.setPainter(painter);
        return state;
    }

    /**
     * Creates a {@link NavigationBarState} with the given properties.
     *
     * @param backgroundState                Background State
     * @param bottomBorderPainter            Bottom Border Painter
     * @param useTabStateBottomBorder        Are we to use the Tab State Bottom Border?
     * @param tabsOverlapNavigationBarBorder Do Tabs overlap the Navigation Bar Border?
     * @return Navigation Bar State
     */
    public static NavigationBarState createNavigationBarState(BackgroundRendererState backgroundState,
                                                              IBorderPainter bottomBorderPainter, boolean useTabStateBottomBorder,
                                                              boolean tabsOverlapNavigationBarBorder) {
        final NavigationBarState state = new NavigationBarState();
        state.setBackgroundRendererState(backgroundState);
        state.setBottomBorderPainter(bottomBorderPainter);
        state.setUseTabStateBottomBorder(useTabStateBottomBorder);
        state.setTabsOverlapBottomBorder(tabsOverlapNavigationBarBorder);
        return state;
    }

    /**
     * Creates a {@link ButtonRendererState} with the given properties.
     *
     * @param cornerArcSize     Corner Arc Size
     * @param startColor        Start Colour
     * @param endColor          End Colour
     * @param borderColor       Border Colour
     * @param borderThickness   Border Thickness
     * @param shadowColor       Shadow Colour
     * @param shadowAlpha       Shadow Alpha
     * @param shadowThickness   Shadow Thickness
     * @return Button Renderer State
     */
    public static ButtonRendererState createButtonRendererState(int cornerArcSize, Color startColor, Color endColor,
                                                                Color borderColor, int borderThickness, Color shadowColor, float shadowAlpha,
                                                                int shadowThickness) {
        final ButtonRendererState state = new ButtonRendererState();
        state.setStartColour(startColor);
        state.setEndColour(endColor);
        state.setBorderColour(borderColor);
        state.setBorderThickness(borderThickness);
        state.setCornerArcSize(cornerArcSize);
        state.setShadowColor(shadowColor);
        state.setShadowAlpha(shadowAlpha);
        state.setShadowThickness(shadowThickness);
        return state;
    }

    /**
     * Creates a {@link ButtonState} with the given properties.
     *
     * @param fontState     Font State
     * @param regularState  Regular State
     * @param hoveredState  Hovered State
     * @param selectedState Selected State
     * @param pressedState  Pressed State
     * @param disabledState Disabled State
     * @param extraPadding  Extra Padding
     * @return Button State
     */
    public static ButtonState createButtonState(FontState fontState, ButtonRendererState regularState, ButtonRendererState hoveredState,
                                                ButtonRendererState selectedState, ButtonRendererState pressedState, ButtonRendererState disabledState, Insets extraPadding) {
        final ButtonState state = new ButtonState();
        state.setFontState(fontState);
        state.setRegularState(regularState);
        state.setDisabledState(disabledState);
        state.setHoveredState(hoveredState);
        state.setPressedState(pressedState);
        state.setSelectedState(selectedState);
        state.setExtraPadding(extraPadding);
        return state;
    }

    /**
     * Creates a {@link TabRendererState} with the given properties.
     *
     * @param backgroundState Background State
     * @param borderPainter   Border Painter
     * @param borderStartY    Border Start Y
     * @param cornerArcSize   Corner Arc Size
     * @param iconDecorator   Icon Decorator
     * @param tabDecorator    Tab Decorator
     * @return Tab Renderer State
     */
    public static TabRendererState createTabRendererState(BackgroundRendererState backgroundState, IBorderPainter borderPainter,
                                                          int borderStartY, int cornerArcSize, IGraphicsDecorator iconDecorator,
                                                          IGraphicsDecorator tabDecorator) {
        final TabRendererState result = new TabRendererState();
        result.setBackgroundRendererState(backgroundState);
        result.setBorderPainter(borderPainter);
        result.setBorderStartY(borderStartY);
        result.setCornerArcSize(cornerArcSize);
        result.setIconDecorator(iconDecorator);
        result.setTabDecorator(tabDecorator);
        return result;
    }

    /**
     * Creates a {@link TabState} with the given properties.
     *
     * @param fontState              Font State
     * @param fontSizeAdjustment     Font Size Adjustment
     * @param multiline              Are we to use a Multi-line Tab?
     * @param regularState           Regular State
     * @param selectedState          Selected State
     * @param tabHoverState          Tab Hover State
     * @param defaultTabPadding      Default Tab Padding
     * @param iconInsets             Tab Icon Padding
     * @param textInsets             Tab Text Padding
     * @param iconPlacement          Icon Vertical Placing
     * @return Tab State
     */
    public static TabState createTabState(FontState fontState, int fontSizeAdjustment, boolean multiline,
                                          TabRendererState regularState, TabRendererState selectedState, TabRendererState tabHoverState,
                                          Insets defaultTabPadding, Insets iconInsets, Insets textInsets, int iconPlacement) {
        final TabState state = new TabState();
        state.setFontState(fontState);
        state.setFontSizeAdjustment(fontSizeAdjustment);
        state.setMultiline(multiline);
        state.setRegularState(regularState);
        state.setSelectedState(selectedState);
        state.setHoveredState(tabHoverState);

        state.setPaddingInsets(defaultTabPadding);
        state.setIconInsets(iconInsets);
        state.setTextInsets(textInsets);
        state.setIconPlacement(iconPlacement);
        return state;
    }

    /**
     * A utility method to set up a {@link TabState} to use the
     * {@link NotificationGraphicsDecorator} for use when showing notifications
     * on a particular tab.
     *
     * @param tabState TabState
     */
    public static void customiseNotificationsTabState(TabState tabState) {
        if (tabState.getRegularState() != null) {
            tabState.getRegularState().setTabDecorator(
                    new NotificationGraphicsDecorator(tabState.getRegularState().getTabDecorator()));
        }
        if (tabState.getSelectedState() != null) {
            tabState.getSelectedState().setTabDecorator(
                    new NotificationGraphicsDecorator(tabState.getSelectedState().getTabDecorator()));
        }
        if (tabState.getHoveredState() != null) {
            tabState.getHoveredState().setTabDecorator(
                    new NotificationGraphicsDecorator(tabState.getHoveredState().getTabDecorator()));
        }
    }

    /**
     * Customise the Tab Split Layout State based on the supplied values.
     *
     * @param tabSplitLayoutState The Tab Split Layout State to customise
     * @param padding             The Padding
     * @param leftSeparator       The Left Separator Component
     * @param rightSeparator      The Right Separator Component
     * @param tabSplitVAlign      The Tab Split Vertical Alignment
     */
    public static void customiseTabSplitLayoutState(TabSplitLayoutState tabSplitLayoutState, Insets padding,
                                                    Component leftSeparator, Component rightSeparator, int tabSplitVAlign) {
        if (tabSplitLayoutState != null) {
            tabSplitLayoutState.setPadding(padding);
            tabSplitLayoutState.setLeftSeparator(leftSeparator);
            tabSplitLayoutState.setRightSeparator(rightSeparator);
            tabSplitLayoutState.setVerticalAlignment(tabSplitVAlign);
        }

    }

    /**
     * Creates a {@link ToolbarState} with the given properties.
     *
     * @param backgroundState Background State
     * @param buttonState     Button State
     * @param topBorder       Top Border Colour
     * @param bottomBorder    Bottom Border Colour
     * @param dividerColor    Divider Colour
     * @return Toolbar State
     */
    public static ToolbarState createToolbarState(BackgroundRendererState backgroundState,
                                                  ButtonState buttonState, Color topBorder, Color bottomBorder, Color dividerColor) {
        final ToolbarState result = new ToolbarState();
        result.setBackgroundState(backgroundState);
        result.setButtonState(buttonState);
        result.setTopBorder(topBorder);
        result.setBottomBorder(bottomBorder);
        result.setDivider(dividerColor);
        return result;
    }

    /**
     * Creates a {@link SeparatorState} with the given properties.
     *
     * @param renderer        Renderer
     * @param separatorBefore Separator Before
     * @param separatorAfter  Separator After
     * @return Separator State
     */
    public static SeparatorState createSeparatorState(BackgroundRendererState renderer, boolean separatorBefore,
                                                      boolean separatorAfter) {
        final SeparatorState result = new SeparatorState();
        result.setRenderer(renderer);
        result.setSeparatorBefore(separatorBefore);
        result.setSeparatorAfter(separatorAfter);
        return result;
    }

    /**
     * Creates a {@link HomeScreenState} with the given properties.
     *
     * @param icon         Icon
     * @param topGradiant  Top Gradient Colour
     * @param endGradiant  End Gradient Colour
     * @return Home Screen State
     */
    public static HomeScreenState createHomeScreenState(HomeScreenState.HomeScreenIcon icon, Color topGradiant, Color endGradiant) {
        final HomeScreenState result = new HomeScreenState();
        result.setHomeScreenIcon(icon);
        if (topGradiant != null) {
            result.setBasePainter(new BackgroundGradientPainter(topGradiant, endGradiant));
        }
        return result;
    }

    /**
     * Creates a {@link HomeScreenState} with the given properties.
     *
     * @param icon            Icon
     * @param painter         Painter
     * @return Home Screen State
     */
    public static HomeScreenState createHomeScreenState(HomeScreenState.HomeScreenIcon icon, IBackgroundPainter painter) {
        final HomeScreenState result = new HomeScreenState();
        result.setHomeScreenIcon(icon);
        result.setBasePainter(painter);
        return result;
    }

    // Control flag read by the skin registration code; zero selects the regular paths.
    public static int skinRegistrationFlag;

}
