package com.callavo.gaia.printing.ui.utils;

import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI component that is a dialog with controls for selecting a font.
 *
 */
public class JFontDialog extends JDialog {

    /**
     * Version ID.
     */
    private static final long serialVersionUID = -2719422175776167358L;

    /**
     * JList for the font family.
     */
    private transient JList fontFamilyList = null;

    /**
     * JList for the font style.
     */
    private transient JList fontStyleList = null;

    /**
     * JList for the font size.
     */
    private transient JList fontSizeList = null;

    /**
     * Color chooser component.
     */
    private transient JColorChooser colorChooser = null;

    /**
     * JLabel for the font preview panel.
     */
    private final JLabel previewLabel = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.fontdialog.previewlabel"));

    /**
     * Font in effect when the dialog was opened, restored on Cancel.
     */
    private transient Font initialFont = null;

    /**
     * Font color in effect when the dialog was opened, restored on Cancel.
     */
    private transient Color initialColor = null;

    /**
     * DETAIL: Font currently being chosen.
     */
    private transient Font font = null;

    /**
     * DETAIL: Font color currently being chosen.
     */
    private transient Color fontColor = null;

    /**
     * Constructor taking font and color parameters.
     *
     * @param fontIn
     *            font value to start with
     * @param colorIn
     *            color value to start with
     */
    public JFontDialog(final Font fontIn, final Color colorIn) {

        // Call super class constructor
        super(JOptionPane.getRootFrame(), PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.fontdialog"), true);

        // The third super argument makes the dialog modal, so getFont blocks until a button hides
        // it. The size stays fixed at 450 by 400 because pack is never called.
        setLayout(new BorderLayout());

        // Set the layout and size of the dialog
        setSize(DIALOG_WIDTH, DIALOG_HEIGHT);

        // Save off font details
        font = fontIn;
        // fontColor must be set before initComplete, because getColorPanel seeds the chooser with
        // it.
        fontColor = colorIn;

        // Complete the initialization sequence
        initComplete();

        // Remember the starting values for Cancel
        initialFont = font;
        initialColor = fontColor;
    }

    /**
     * Runs through the list of methods that must called in order to init the
     * dialog.
     */
    private void initComplete() {

        // Create a list of fonts to display
        initFontLists();

        // DETAIL: Add the components to the dialog
        add(getFontChooserPane(), BorderLayout.NORTH);
        // initFontLists has to run first, since the panes wrap the lists. getColorPanel assigns
        // colorChooser, which addFontSelectListeners and initFont both need.
        add(getColorPanel(), BorderLayout.CENTER);

        // Create a south panel to contain the preview pane and buttons pane
        final JPanel southPanel = new JPanel(new BorderLayout());
        // The chooser pane takes 110 and this panel 100, so the color chooser in the center gets
        // what is left of 400: about 190, less the window borders.
        final int southPanelHeight = 100;
        southPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, southPanelHeight));
        southPanel.add(getFontPreviewPane(), BorderLayout.NORTH);
        southPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
        add(southPanel, BorderLayout.SOUTH);

        // Hook up the listeners to the JLists
        addFontSelectListeners();

        // Initialize the preview font
        initFont();
    }

    /**
     * Create and initialize the internal lists.
     */
    private void initFontLists() {

        // Create an array of font styles to display
        final String[] fontStyles = { PrintingUII18N.getLocalizedText("com.callavo.i18n.common.plain"),
                PrintingUII18N.getLocalizedText("com.callavo.i18n.common.bold"),
                PrintingUII18N.getLocalizedText("com.callavo.i18n.common.italic"),
                PrintingUII18N.getLocalizedText("com.callavo.i18n.common.italicBold") };

        // Create an array of font sizes to display
        final String[] fontSizes = { "8", "9", "10", "11", "12", "13", "14", "15", "16", "18", "20", "22", "24", "28", "32", "36", "40", "44", "48" };

        // Get an array of the supported font's
        String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        // Define the components to be displayed in the dialog box
        fontFamilyList = new JList(fontFamilies);
        // Keep the style order plain, bold, italic, bold italic. The style listener maps list
        // index to style, and initFont uses Font.getStyle() as the index.
        fontStyleList = new JList(fontStyles);
        // Sizes are strings. The size listener parses them with Integer.parseInt, and initFont
        // matches them against Integer.toString of the font size.
        fontSizeList = new JList(fontSizes);
    }

    /**
     * Initialize the font.
     */
    private void initFont() {

        // Check to see if color is null and init if it is
        if (null == fontColor) {
            fontColor = Color.BLACK;
            colorChooser.setColor(fontColor);
        }

        // Choose the current color
        fontColorSelection();

        // Check to see if font is null, select the first item if so
        if (null == font) {
            // The selection listeners derive the new font from the current one
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
            // Each selection fires its listener, so the font ends up as the first available
            // family, plain, size 8.
            fontFamilyList.setSelectedIndex(0);
            fontStyleList.setSelectedIndex(0);
            fontSizeList.setSelectedIndex(0);
        } else {
            // A value missing from a list, such as size 17, selects nothing in that list, and the
            // font keeps that value.
            fontFamilyList.setSelectedValue(font.getFamily(), true);
            // Font.getStyle() doubles as the list index: PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3.
            fontStyleList.setSelectedIndex(font.getStyle());
            fontSizeList.setSelectedValue(Integer.toString(font.getSize()), true);
        }
    }

    /**
     * Add listeners to the JLists.
     */
    private void addFontSelectListeners() {

        // Add listeners for the JList components
        fontFamilyList.addListSelectionListener(getFontFamilySelectionListener());
        // These must be attached before initFont makes its first selections, or font and the
        // preview label would not follow them.
        fontStyleList.addListSelectionListener(getFontStyleSelectionListener());
        fontSizeList.addListSelectionListener(getFontSizeSelectionListener());

        // Add a listener for the JColorChooser
        colorChooser.getSelectionModel().addChangeListener(getFontColorSelectionListener());
    }

    /**
     * Listener for when a font family is selected.
     *
     * @return a listener for when a font family is selected
     */
    private ListSelectionListener getFontFamilySelectionListener() {

        // Each listener builds a new Font that takes one attribute from its list and the other two
        // from the current font, then restyles the preview label.
        return new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent event) {

                // Update font family
                String family = (String) fontFamilyList.getSelectedValue();

                // Save off current font
                Font tempFont = font;

                // Create a new font
                font = new Font(family, tempFont.getStyle(), tempFont.getSize());

                // Update the preview panel
                previewLabel.setFont(font);
            }
        };
    }

    /**
     * Listener for when a font style is selected.
     *
     * @return listener for when a font style is selected
     */
    private ListSelectionListener getFontStyleSelectionListener() {

        return new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent event) {

                // Map list box selection to Font style
                int style = 0;
                // Index 3 maps to bold italic, and so does any other index, including -1 when
                // nothing is selected.
                switch (fontStyleList.getSelectedIndex()) {
                case 0:
                    style = Font.PLAIN;
                    break;
                case 1:
                    style = Font.BOLD;
                    break;
                case 2:
                    style = Font.ITALIC;
                    break;
                default:
                    style = Font.ITALIC | Font.BOLD;
                    break;
                }

                // Save off current font
                final Font tempFont = font;

                // Create a new font
                font = new Font(tempFont.getFamily(), style, tempFont.getSize());

                // Update the preview panel
                previewLabel.setFont(font);
            }
        };
    }

    /**
     * Listener for when a font size is selected.
     *
     * @return listener for when a font size is selected
     */
    private ListSelectionListener getFontSizeSelectionListener() {

        return new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent event) {

                // Save off current font
                Font tempFont = font;

                // Keep the current size when nothing is selected
                if (null == fontSizeList.getSelectedValue()) {
                    return;
                }

                // Update font size (get the font size from the list)
                final int size = Integer.parseInt((String) fontSizeList.getSelectedValue());

                // Create a new font
                font = new Font(tempFont.getFamily(), tempFont.getStyle(), size);

                // Update the preview panel
                previewLabel.setFont(font);
            }
        };
    }

    /**
     * Listener for when a font color is selected.
     *
     * @return listener for when a font color is selected
     */
    private ChangeListener getFontColorSelectionListener() {

        // Listen for change in color choice selection
        return new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {

                // Every color change is copied into fontColor and into the preview label's
                // foreground.
                fontColorSelection();
            }
        };
    }

    /**
     * Initializes the font color selector.
     */
    private void fontColorSelection() {

        // Set selected color
        fontColor = colorChooser.getColor();

        // Repaint preview label
        previewLabel.setForeground(colorChooser.getColor());
        previewLabel.repaint();
    }

    /**
     * @return Font selector's font chooser panel.
     */
    private JPanel getFontChooserPane() {

        // Three equal columns for family, style and size, each about 150 of the 450 pixels, and
        // 110 high.
        final JPanel panel = new JPanel(new GridLayout(1, 3));
        final int fontChoosePaneHeight = 110;
        panel.setPreferredSize(new Dimension(DIALOG_WIDTH, fontChoosePaneHeight));
        panel.add(getFontFamiliesPane());
        panel.add(getFontStylesPane());
        panel.add(getFontSizesPane());
        return panel;
    }

    /**
     * @return font select font families lisn field pane.
     */
    private JScrollPane getFontFamiliesPane() {

        // Create a scroll panel to hold the font family
        final JScrollPane scrollPane = new JScrollPane(fontFamilyList);

        // Set font list scroll pane properties
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), PrintingUII18N.getI18n()
                .getLocalizedText("com.callavo.i18n.common.family")));
        // With no horizontal scroll bar, family names wider than the column are cut off.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return scrollPane;
    }

    /**
     * @return font select pane for font styles list field.
     */
    private JScrollPane getFontStylesPane() {

        // Create a scroll panel to hold the font styles
        final JScrollPane scrollPane = new JScrollPane(fontStyleList);

        // Set font style list scroll pane properties
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), PrintingUII18N.getI18n()
                .getLocalizedText("com.callavo.i18n.common.style")));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return scrollPane;
    }

    /**
     * @return font select pane for font sizes list field.
     */
    private JScrollPane getFontSizesPane() {

        // Create a scroll panel to hold the font sizes
        final JScrollPane scrollPane = new JScrollPane(fontSizeList);

        // Set font list scroll pane properties
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), PrintingUII18N.getI18n()
                .getLocalizedText("com.callavo.i18n.common.size")));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return scrollPane;
    }

    /**
     * @return Font selector's font preview pane.
     */
    private JPanel getFontPreviewPane() {

        // Create a panel to contain the font preview
        final JPanel panel = new JPanel(new FlowLayout());
        // Each dialog has its own previewLabel, so adding it here leaves other dialogs' panels
        // untouched.
        final int fontPreviewPaneHeight = 70;
        panel.setPreferredSize(new Dimension(DIALOG_WIDTH, fontPreviewPaneHeight));

        // Add the preview panel label
        panel.add(previewLabel);

        return panel;
    }

    /**
     * @return dialog's panel containing its buttons.
     */
    private JPanel getButtonsPanel() {

        // Create a panel for the OK/Cancel buttons
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

        // Add OK/Cancel button to the panel
        panel.add(Box.createGlue());

        // OK and Cancel both hide the dialog. Cancel first restores the starting font and color,
        // so getFont and getFontColor return the last selection only after OK.
        JButton okButton = new JButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.ok"));
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                // Hiding the dialog will cause it to return the font
                setVisible(false);
            }
        });
        panel.add(okButton);

        JButton cancelButton = new JButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {

                // Restore the starting values and hide the dialog
                font = initialFont;
                fontColor = initialColor;
                setVisible(false);
            }
        });
        panel.add(cancelButton);

        return panel;
    }

    /**
     * @return dialog's font color choice selector panel.
     */
    private JComponent getColorPanel() {

        // Define a JColorChooser to select the font color
        colorChooser = new JColorChooser(fontColor);
        // An empty JPanel hides the preview, whereas passing null would bring back the chooser's
        // default preview.
        colorChooser.setPreviewPanel(new JPanel()); // Turn off preview panel

        // Return color panel
        return colorChooser;
    }

    /**
     * Shows the dialog modally and returns the selected font.
     *
     * @param component
     *            the parent to center the dialog on
     * @return Font chosen by the user in the dialog
     */
    public final Font getFont(final Component component) {

        // Center on component
        super.setLocationRelativeTo(component);

        // Show dialog
        super.setVisible(true);

        // Reached only after the modal dialog is hidden. font is not null here, because initFont
        // always sets one.
        return font;
    }

    /**
     * @return Color selected via dialog by user.
     */
    public final Color getFontColor() {

        return fontColor;
    }

    /**
     * The width of the dialog.
     */
    private static final int DIALOG_WIDTH = 450;

    /**
     * The height of the dialog.
     */
    private static final int DIALOG_HEIGHT = 400;

}
