package com.callavo.pascal.gui.components.factory;

import com.zalbevio.chaos.action.ActionManager;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.resources.ResourceManager;
import com.callavo.pascal.guielements.skinnable.SkinnedButton;
import com.callavo.pascal.guielements.utils.ComponentFactory;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.IconID;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Factory class for creating common GUI components. <br>
 * <br>
 * Use ServiceManager to access skin and action management. <br>
 * Use ResourceManager to access icons.
 *
 * @deprecated use {@link ComponentFactory}
 */
@Deprecated
public final class ComponentFactoryProxy
{
    /** The logger. */
    public static final Logger LOGGER = Logger.getLogger(ComponentFactoryProxy.class);

    /** the header colour. */
    public static final Color HEADER_BORDER_COLOUR = ComponentFactory.HEADER_BORDER_COLOUR;

    /** The border padding. */
    public static final int BORDER_PADDING = 30;

    /** The header padding. */
    public static final int HEADER_PADDING = 12;

    /** how much larger the header than text size. */
    public static final int HEADER_SIZE_ADJUST = 5;

    /** The title padding. */
    public static final int TITLE_PADDING = 2;

    /** how much larger the title than text size. */
    public static final int TITLE_SIZE_ADJUST = 2;

    /** icon - text gap */
    public static final int ICON_TEXT_GAP = 3;

    /** When set, an icon is looked up even for a null image name. */
    public static boolean iconToggle = false;

    /**
     * Hidden constructor. <br>
     */
    private ComponentFactoryProxy()
    {
    }

    /**
     * Convenience method to get skin manager.
     *
     * @return ISkinManager
     */
    private static ISkinManager getSkinManager()
    {
        // Fetched from ServiceManager on every call rather than kept in a field, so each button
        // uses whichever skin manager is current.
        return ServiceManager.getSkinManager();
    }

    /**
     * Convenience method to get action manager.
     *
     * @return ActionManager
     */
    private static ActionManager getActionManager()
    {
        // Fetched on every call, like the skin manager, so each button is bound to the current
        // action manager.
        return ServiceManager.getActionManager();
    }

    /**
     * Creates a transparent JPanel using the given layout.
     *
     * @param layout the layout
     *
     * @return The transparent JPanel
     */
    public static JPanel createTransparentPanel(final LayoutManager layout)
    {
        // Pure delegation; the panel and its transparency are set up entirely by ComponentFactory.
        return ComponentFactory.createTransparentPanel(layout);
    }

    /**
     * Creates a transparent JPanel using a box layout along the given axis.
     *
     * @param panelAxis the {@link javax.swing.BoxLayout} axis.
     *
     * @return The transparent JPanel
     */
    public static JPanel createTransparentBoxLayoutPanel(final int panelAxis)
    {
        return ComponentFactory.createTransparentBoxLayoutPanel(panelAxis);
    }

    /**
     * Creates a horizontal separator.
     *
     * @return the separator panel.
     */
    public static JPanel createHorizontalSeparator()
    {
        return ComponentFactory.createHorizontalSeparator();
    }

    /**
     * Creates a vertical separator.
     *
     * @return the separator panel.
     */
    public static JPanel createVerticalSeparator()
    {
        return ComponentFactory.createVerticalSeparator();
    }

    /**
     * Create a tab header label with the given image name.
     *
     * @param imgName the file name.
     *
     * @return the JLabel.
     */
    public static JLabel createIconHeaderLabel(final String imgName)
    {
        // The image name is resolved to an icon here, because the underlying factory takes an icon
        // rather than a name.
        return ComponentFactory.createIconHeaderLabel(ResourceManager.getIcon(imgName));
    }

    /**
     * Create a horizontal options panel.
     *
     * @param leftAligned whether the row is left aligned rather than centred.
     * @param wrap        whether the row has a vertical gap.
     * @param comps       the components to layout.
     *
     * @return the options panel.
     */
    public static JPanel createHorizontalOptionsPanel(final boolean leftAligned, final boolean wrap,
                                                      final JComponent... comps)
    {
        // Both layout flags and the components go through unchanged.
        return ComponentFactory.createHorizontalOptionsPanel(leftAligned, wrap, comps);
    }

    /**
     * Create a horizontal options panel.
     *
     * @param leftAligned whether the row is left aligned rather than centred.
     * @param wrap        whether the row has a vertical gap.
     * @param widthLimit  the width limit.
     * @param comps       the components to layout.
     *
     * @return the options panel.
     */
    public static JPanel createHorizontalOptionsPanel(final boolean leftAligned, final boolean wrap,
                                                      final int widthLimit, final JComponent... comps)
    {
        // Same as the overload without a width limit, with the limit passed through unchanged.
        return ComponentFactory.createHorizontalOptionsPanel(leftAligned, wrap, widthLimit, comps);
    }

    /**
     * Create an HTML style link button.
     *
     * @param imgName        the file name.
     * @param buttonName     the button name.
     * @param commandName    the command name.
     * @param size           the dimension.
     * @param imgTooltipText the tooltip.
     *
     * @return the button.
     * @see #createSkinnedButton(java.lang.String, java.lang.String, java.lang.String, java.lang.Object...)
     */
    public static SkinnedButton createHTMLStyleLinkButton(final String imgName, final String buttonName,
                                                          final String commandName,
                                                          final Dimension size, final String imgTooltipText)
    {
        // Reads the shared flag once, so the lookup and the later flip both use the same value
        // even if another call changes iconToggle in between.
        final boolean toggle = iconToggle;
        ImageIcon icon = null;
        // A name is given, or iconToggle is set. In the second case ResourceManager.getIcon is
        // called with a null name.
        if (imgName != null || toggle)
        {
            icon = ResourceManager.getIcon(imgName);
        }

        final SkinnedButton result =
                ComponentFactory.createHTMLStyleLinkButton(getSkinManager(), getActionManager(), icon, buttonName,
                        commandName, size, imgTooltipText);

        // Flips the shared flag only while ServiceManager.servicesToggled is set. For example,
        // with iconToggle false and servicesToggled true, the first call sets iconToggle to true.
        // The next call then looks up an icon even for a null name and sets it back to false, so
        // calls alternate.
        if (ServiceManager.servicesToggled)
        {
            // Based on the value read at entry, not on the current field, so any change another
            // call made since then is overwritten.
            iconToggle = !toggle;
        }
        return result;
    }

    /**
     * Create an HTML style button.
     *
     * @param imgName        the file name.
     * @param buttonName     the button name.
     * @param commandName    the command name.
     * @param size           the dimension.
     * @param imgTooltipText the tooltip.
     * @param args           further arguments passed to the factory.
     *
     * @return the button.
     * @see #createSkinnedButton(java.lang.String, java.lang.String, java.lang.String, java.lang.Object...)
     */
    public static SkinnedButton createHTMLStyleButton(final String imgName, final String buttonName,
                                                      final String commandName,
                                                      final Dimension size, final String imgTooltipText,
                                                      final Object... args)
    {
        // Read once, so the check below sees a single value of the shared flag.
        final boolean toggle = iconToggle;
        ImageIcon icon = null;
        // A non-null name always gets its icon looked up. A null name leaves the icon null unless
        // iconToggle is set.
        if (imgName == null)
        {
            if (toggle)
            {
                // Only a null name with iconToggle set reaches this point. Each such call inverts
                // servicesToggled, which decides whether createHTMLStyleLinkButton flips
                // iconToggle.
                ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
                // The name is null here, so the lookup is made with a null name, as in
                // createHTMLStyleLinkButton.
                icon = ResourceManager.getIcon(imgName);
            }
        }
        else
        {
            icon = ResourceManager.getIcon(imgName);
        }

        // The extra arguments are passed on as the same varargs array.
        final SkinnedButton result =
                ComponentFactory.createHTMLStyleButton(getSkinManager(), getActionManager(), icon, buttonName,
                        commandName, size, imgTooltipText, args);
        return result;
    }

    /**
     * Create a Skinned Button for a given image and button name.
     *
     * @param imgName     the image file name. Can be null.
     * @param buttonName  the button name.
     * @param commandName the command name.
     * @param args        further arguments passed to the factory.
     *
     * @return the button.
     */
    public static SkinnedButton createSkinnedButton(final String imgName, final String buttonName,
                                                    final String commandName, final Object... args)
    {
        ImageIcon icon = null;
        // Reads iconToggle directly rather than from a local copy. Unlike the HTML style builders,
        // this method never changes either shared flag.
        if (imgName != null || iconToggle)
        {
            icon = ResourceManager.getIcon(imgName);
        }

        // Unlike the HTML style builders, this one takes no size or tooltip.
        return ComponentFactory.createSkinnedButton(getSkinManager(), getActionManager(), icon, buttonName,
                commandName, args);
    }

    /**
     * Create a panel header with the given text.
     *
     * @param text the header text.
     *
     * @return the panel.
     */
    public static JPanel createPanelHeader(final String text)
    {
        return ComponentFactory.createPanelHeader(getSkinManager(), text);
    }


    /**
     * Create a panel title with the given text.
     *
     * @param text the title text.
     *
     * @return the panel.
     */
    public static JPanel createPanelTitle(final String text)
    {
        return ComponentFactory.createPanelTitle(getSkinManager(), text);
    }

    /**
     * Create a JLabel with the give text.
     *
     * @param text JLabel text.
     *
     * @return the label.
     */
    public static JLabel createLabel(final String text)
    {
        return ComponentFactory.createLabel(getSkinManager(), text);
    }

    /**
     * Create a JLabel with the give text.
     *
     * @param text     JLabel text.
     * @param hPadding the horizontal padding.
     * @param vPadding the vertical padding.
     *
     * @return The label.
     */
    public static JLabel createLabel(final String text, final Integer hPadding, final Integer vPadding)
    {
        return ComponentFactory.createLabel(getSkinManager(), text, hPadding, vPadding);
    }

    /**
     * Convenience method to create a multi-line button.
     *
     * @param buttonText  the text of the button.
     * @param rows        how many rows (how large).
     * @param commandName the command to execute.
     * @param args        further arguments passed to the factory.
     *
     * @return the multiline button.
     * @see #createSkinnedButton(java.lang.String, java.lang.String, java.lang.String, java.lang.Object...)
     */
    public static SkinnedButton createMultilineButton(final String buttonText, final Integer rows,
                                                      final String commandName, final Object... args)
    {
        // The button text is passed as given, with no icon lookup, so the shared icon flag has no
        // effect here.
        return ComponentFactory.createMultilineButton(getSkinManager(), getActionManager(), buttonText, rows,
                commandName, args);
    }

    /**
     * Convenience method to create an icon only button.
     *
     * @param id          the icon id.
     * @param commandName the command name.
     * @param args        further arguments passed to the factory.
     *
     * @return the icon button.
     * @see #createSkinnedButton(java.lang.String, java.lang.String, java.lang.String, java.lang.Object...)
     */
    public static JButton createIconOnlyButton(final IconID id, final String commandName,
                                               final Object... args)
    {
        // The icon is chosen by IconID through the skin manager rather than by file name through
        // ResourceManager.
        return ComponentFactory.createIconOnlyButton(getSkinManager(), getActionManager(), id, commandName, args);
    }

    /**
     * Create a gradient header panel.<br>
     * See also {@link #createTransparentHeaderPanel(String, Icon)}
     *
     * @param text           the header text
     * @param icon           the icon
     *
     * @return the header
     */
    public static JPanel createGradientHeaderPanel(final String text, final Icon icon)
    {
        // The icon is passed as given, with no name lookup, so iconToggle does not apply.
        return ComponentFactory.createGradientHeaderPanel(getSkinManager(), text, icon);
    }

    /**
     * Create a transparent header panel
     *
     * @param text           the header text
     * @param icon           the icon
     *
     * @return the header
     */
    public static JPanel createTransparentHeaderPanel(final String text, final Icon icon)
    {
        // Same arguments as the gradient variant; only the ComponentFactory method called differs.
        return ComponentFactory.createTransparentHeaderPanel(getSkinManager(), text, icon);
    }
}
