/*
 * Offers a fixed list of print scaling choices in a combo box and converts between the chosen row
 * and a ScaleMode. Two parallel arrays, one of localized labels and one of ScaleMode objects,
 * share indexes. The combo box's selected index therefore picks the mode directly, and
 * setSelectedScale finds the index by matching a mode's type, rows and columns. The combo box is
 * built before the layout because initView adds it, and setEnabled and addActionListener forward
 * to it.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.model.ScaleMode;
import com.callavo.gaia.printing.service.model.ScaleMode.ScaleType;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScalePanel extends JPanel {

    private static final long      serialVersionUID              = 4512086651023889194L;
    private static final int       SECTION_TITLE_LABEL_FONT_STYLE       = Font.PLAIN;
    private static final float     SECTION_TITLE_LABEL_FONT_SIZE        = 14f;
    private static final Color     SECTION_TITLE_LABEL_COLOUR           = Color.decode("#484852");
    private static final Dimension VERTICAL_RIGID_AREA_SPACING          = new Dimension(0, 4);
    private transient JComboBox    scalingComboBox;
    /**
     * Same length and order as scalings. Inserting a choice into one array without the other
     * shifts every later label onto the wrong mode.
     */
    private ScaleMode[]            modes;
    private String[]               scalings;

    public ScalePanel() {
        initScalingComboBox();
        initView();
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        // Disabling a JPanel does not disable its children, so the combo box is switched
        // explicitly to follow the panel.
        super.setEnabled(enabled);
        scalingComboBox.setEnabled(enabled);
    }

    public final void addActionListener(final ActionListener al) {
        // Registered listeners also fire when setSelectedScale changes the selection in code, not
        // only on user picks.
        scalingComboBox.addActionListener(al);
    }

    private void initView() {

        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
        titlePanel.setOpaque(false);

        final JLabel titleLabel = new JLabel(
                PrintingUII18N.getLocalizedText(PrintingUII18N.COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINT_SCALING));

        titleLabel.setForeground(SECTION_TITLE_LABEL_COLOUR);
        titleLabel.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));

        titlePanel.add(titleLabel);
        add(titlePanel);
        add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

        add(scalingComboBox);

    }

    /**
     * Builds the nine labels, the matching modes and then the combo box. The labels are fetched
     * through getI18n directly, which bypasses the key check of getLocalizedText and requires
     * setI18n to have run before this panel is created.
     */
    private void initScalingComboBox() {

        // Labels and modes are index-aligned.
        scalings = new String[] {
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.noscaling"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.topage"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.halfpage"),

                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.onebytwo"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.twobyone"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.twobytwo"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.threebythree"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.fourbyfour"),
                PrintingUII18N.getI18n().getLocalizedText("com.callavo.i18n.printingui.winlinux.scaling.fivebyfive") };

        // Example: index 3 shows the onebytwo label and maps to SCALE_TO_PAGES built with 1 and 2.
        // Index 1, the topage label, maps to SCALE_TO_PAGES with 1 and 1.
        modes = new ScaleMode[] { new ScaleMode(ScaleType.NO_SCALING),
                new ScaleMode(ScaleType.SCALE_TO_PAGES, 1, 1), new ScaleMode(ScaleType.SCALE_TO_HALF),
                new ScaleMode(ScaleType.SCALE_TO_PAGES, 1, 2),
                new ScaleMode(ScaleType.SCALE_TO_PAGES, 2, 1), new ScaleMode(ScaleType.SCALE_TO_PAGES, 2, 2),
                new ScaleMode(ScaleType.SCALE_TO_PAGES, 3, 3), new ScaleMode(ScaleType.SCALE_TO_PAGES, 4, 4),
                new ScaleMode(ScaleType.SCALE_TO_PAGES, 5, 5) };
        scalingComboBox = new JComboBox<>(scalings);
        scalingComboBox.setOpaque(false);
        scalingComboBox.setUI(CoreUIFactory.getComboBoxUI());
        // Starts on index 0, the no-scaling entry, so getScaleMode has a selection from the
        // outset.
        scalingComboBox.setSelectedIndex(0);

    }

    public final ScaleMode getScaleMode() {
        final int selected = scalingComboBox.getSelectedIndex();
        if (selected > -1) {
            // Returns the array's own instance, so repeated calls for the same row give the same
            // object.
            return modes[selected];
        } else {
            // Reached only with no selection. The fallback has the same type and numbers as the
            // entry at index 1, not the initial no-scaling entry.
            return new ScaleMode(ScaleType.SCALE_TO_PAGES, 1, 1);
        }
    }

    public final void setSelectedScale(final ScaleMode scaleMode) {
        for (int i = 0; i < modes.length; i++) {
            final ScaleMode scale = modes[i];
            // A null argument throws NullPointerException here. When no entry matches, the
            // selection is left as it was. The loop does not stop at a match, so a later equal
            // entry would win.
            if (scaleMode.getScaleType() == scale.getScaleType() && scaleMode.getRows() == scale.getRows()
                    && scaleMode.getColumns() == scale.getColumns()) {
                scalingComboBox.setSelectedIndex(i);
            }
        }
    }
}
