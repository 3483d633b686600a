/*
 * Offers five mutually exclusive radio buttons for choosing a MindMapPrintable.PrintRange and
 * tells registered ActionListeners whenever one is clicked. The constructor creates the buttons
 * under the system look and feel; then initView lays them out, groups them and selects the range
 * passed in. setPrintRange and getPrintRange translate between the enum and the selected button.
 * BundleLicenser decides whether the select-area option can be chosen, and updateSelectionRadio
 * lets the owner enable or disable the map-selection option afterwards.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.MindMapPrintable;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.licensing.BundleLicenser;
import com.callavo.gaia.printing.ui.resources.PrintingUIResourcesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * A panel containing custom options for setting the range for mind map printing.
 *
 * @see MindMapPrintable.PrintRange
 */
public final class MindMapRangePanel extends JPanel {
    private static final long serialVersionUID = -1020127010117156002L;

    private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
    private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14f;
    private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");
    /**
     * Row count of the radio grid, matching the five buttons, each of which is placed directly or
     * inside a wrapper row.
     */
    private static final int NUM_OPTIONS = 5;

    private final transient JRadioButton wholeMapRadio;
    private final transient JRadioButton mainBranchesRadio;
    private final transient JRadioButton floatingIdeasRadio;
    private final transient JRadioButton selectAreaRadio;
    private final transient JRadioButton mapSelectionRadio;
    /**
     * Range selected at construction. It is read only by initView and is not updated by later
     * selections.
     */
    private final transient MindMapPrintable.PrintRange range;

    /**
     * Filled by addActionListener and notified in registration order. There is no removal, and a
     * listener added twice is called twice.
     */
    private final List<ActionListener> listeners;

    /**
     * Constructs a new instance of this panel using the specified print range as the default range.
     *
     * @param range The print range to default to.
     */
    public MindMapRangePanel(final MindMapPrintable.PrintRange range) {
        /* create the radio buttons under the system look and feel */
        final LookAndFeel previousLF = UIManager.getLookAndFeel();
        try {
            // If the switch fails, the buttons are simply created under the current look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // eat exception because this is not important
        }
        wholeMapRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printrange.wholemap"));
        mainBranchesRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printrange.mainbranche"));
        floatingIdeasRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.common.floatingideas"));
        selectAreaRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.selectarea"));
        mapSelectionRadio = CoreUIFactory.createRadioButton(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.mapselection"));
        /* restore LAF */
        try {
            // If this restore fails, the system look and feel stays in UIManager for every
            // component created afterwards.
            UIManager.setLookAndFeel(previousLF);
        } catch (Exception e) {
            // eat exception because this is not important
        }
        // Assigned before initView, which reads range and the radio buttons.
        this.range = range;
        listeners = new LinkedList<ActionListener>();
        initView();
    }

    /*
     * Initializes view.
     */
    private void initView() {
        setOpaque(false);

        /* set layout */
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setDoubleBuffered(false);

        /* title */
        final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
        titlePanel.setOpaque(false);

        /* add title */
        final JLabel title = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.printrange"));
        title.setForeground(SECTION_TITLE_LABEL_COLOUR);
        title.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
        titlePanel.add(title);
        add(titlePanel);

        wholeMapRadio.setOpaque(false);
        mainBranchesRadio.setOpaque(false);
        floatingIdeasRadio.setOpaque(false);
        selectAreaRadio.setOpaque(false);
        mapSelectionRadio.setOpaque(false);

        /* add radio to panel with layout */
        final JPanel panel = new JPanel(new GridLayout(NUM_OPTIONS, 1));
        panel.setOpaque(false);
        // Display order is whole map, floating ideas, main branches. This differs from the order
        // setPrintRange and getPrintRange test the buttons, which doesn't matter because the group
        // allows only one selection.
        panel.add(wholeMapRadio);
        panel.add(floatingIdeasRadio);
        panel.add(mainBranchesRadio);

        // When licensed, select area comes before map selection. Otherwise map selection comes
        // first, and select area moves to the last row beside a lock icon and is disabled, so the
        // user can't click it, though setPrintRange can still select it.
        if (BundleLicenser.isPrintSelectAreaLicensed()) {
            panel.add(selectAreaRadio);
            panel.add(mapSelectionRadio);
        } else {
            panel.add(mapSelectionRadio);
            final JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            p2.setOpaque(false);
            p2.add(selectAreaRadio);
            p2.add(new JLabel(new ImageIcon(PrintingUIResourcesManager.getBufferedImage("lock_16.png"))));
            panel.add(p2);
            selectAreaRadio.setEnabled(false);
        }

        add(panel, BorderLayout.CENTER);
        // All five buttons share one group, the disabled one included, so selecting any button
        // clears the others.
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(wholeMapRadio);
        buttonGroup.add(floatingIdeasRadio);
        buttonGroup.add(mainBranchesRadio);
        buttonGroup.add(selectAreaRadio);
        buttonGroup.add(mapSelectionRadio);

        /* initialize listeners for radios */
        final ActionListener listener = new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                notifyChange();
            }
        };
        wholeMapRadio.addActionListener(listener);
        floatingIdeasRadio.addActionListener(listener);
        mainBranchesRadio.addActionListener(listener);
        mapSelectionRadio.addActionListener(listener);
        selectAreaRadio.addActionListener(listener);
        /* select the default print range */
        setPrintRange(range);
    }

    /**
     * Notify the listeners that the print range has changed.
     */
    protected void notifyChange() {
        // Each listener gets a new ActionEvent with this panel as source, id 0 and no command
        // string, so it must call getPrintRange to learn the current range.
        for (final ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    /**
     * Sets the print range.
     *
     * @param range The print range to set.
     */
    public void setPrintRange(final MindMapPrintable.PrintRange range) {
        // Selecting a button in code fires no ActionEvent, so this does not reach notifyChange. A
        // null or unmatched range throws IllegalStateException, and because initView calls this, a
        // null range passed to the constructor fails construction.
        if (range == MindMapPrintable.PrintRange.MAP) {
            wholeMapRadio.setSelected(true);
        } else if (range == MindMapPrintable.PrintRange.MAIN_BRANCHES) {
            mainBranchesRadio.setSelected(true);
        } else if (range == MindMapPrintable.PrintRange.FLOATING_IDEAS) {
            floatingIdeasRadio.setSelected(true);
        } else if (range == MindMapPrintable.PrintRange.SELECTION) {
            selectAreaRadio.setSelected(true);
        } else if (range == MindMapPrintable.PrintRange.MAP_SELECTION) {
            mapSelectionRadio.setSelected(true);
        } else {
            throw new IllegalStateException("unknown range " + range);
        }
    }

    /**
     * Registers the specified actionListener on this panel.
     *
     * @param actionListener The action lister to register on this panel.
     */
    public void addActionListener(final ActionListener actionListener) {
        // Null is not rejected here, and a null entry would make notifyChange throw
        // NullPointerException on the next click.
        listeners.add(actionListener);
    }

    /**
     * Return the current selected print range.
     *
     * @return The current selected print range.
     */
    public MindMapPrintable.PrintRange getPrintRange() {
        // When select area is selected, or when no button is selected, the final branch returns
        // SELECTION.
        if (wholeMapRadio.isSelected()) {
            return MindMapPrintable.PrintRange.MAP;
        } else if (mainBranchesRadio.isSelected()) {
            return MindMapPrintable.PrintRange.MAIN_BRANCHES;
        } else if (floatingIdeasRadio.isSelected()) {
            return MindMapPrintable.PrintRange.FLOATING_IDEAS;
        } else if (mapSelectionRadio.isSelected()) {
            return MindMapPrintable.PrintRange.MAP_SELECTION;
        } else {
            return MindMapPrintable.PrintRange.SELECTION;
        }
    }

    /**
     * Only enables or disables the map-selection button and keeps its selected state, so if it was
     * selected getPrintRange still returns MAP_SELECTION after it is disabled.
     */
    public void updateSelectionRadio(boolean enable) {
        mapSelectionRadio.setEnabled(enable);
        revalidate();
    }
}
