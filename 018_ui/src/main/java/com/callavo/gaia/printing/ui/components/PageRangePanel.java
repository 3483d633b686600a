/*
 * Lets the user pick a page range type from a combo box or type pages into a text field, keeps the
 * two in step, and tells registered listeners when the range changes. initView builds the widgets,
 * and initListeners must run after it because both listeners refer to the combo box, the text
 * field and each other. Picking a type other than CUSTOM clears the text, typing text selects
 * CUSTOM, and clearing it selects ALL. Each listener detaches the other while it changes the other
 * widget, so one listener's change does not trigger the other.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.factory.CoreUIFactory;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.model.PageRange;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PageRangePanel extends JPanel {
    private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
    private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14f;
    private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");

    private static final Dimension VERTICAL_RIGID_AREA_SPACING = new Dimension(0, 4);
    private static final int PADDING = 5;

    /**
     * Filled by addPageRangeChangedListener and called in registration order; duplicates are kept.
     */
    private final transient List<ActionListener> listeners = new ArrayList<ActionListener>();
    private transient JComboBox rangeType;
    private transient JTextField customRange;

    /**
     * Kept in fields so each listener can detach and reattach the other around the changes it
     * makes.
     */
    private transient ActionListener rangeTypeListener;
    private transient DocumentListener customRangeListener;

    public PageRangePanel() {
        initView();
        initListeners();
    }

    private void initView() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);

        /* title */
        final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
        titlePanel.setOpaque(false);

        final JLabel title = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.common.pageRange"));
        title.setForeground(SECTION_TITLE_LABEL_COLOUR);
        title.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));
        titlePanel.add(title);
        add(titlePanel);

        add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

        rangeType = new JComboBox(PageRange.PageRangeType.values());
        rangeType.setOpaque(false);
        rangeType.setUI(CoreUIFactory.getComboBoxUI());
        // This selection happens before initListeners attaches anything, so construction fires no
        // change event.
        rangeType.setSelectedIndex(0);

        add(rangeType);

        add(Box.createRigidArea(VERTICAL_RIGID_AREA_SPACING));

        customRange = new JTextField();
        customRange.setOpaque(false);

        final JPanel panel = new JPanel(new BorderLayout(PADDING, 0));
        panel.setOpaque(false);

        panel.add(new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.common.pages") + ":"), BorderLayout.WEST);
        panel.add(customRange, BorderLayout.CENTER);

        add(panel);
    }

    private void initListeners() {
        rangeTypeListener = new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
                // The document listener is detached while clearing. Otherwise the removal would
                // run doUpdate, which sees empty text, switches the combo back to ALL (overriding
                // a pick such as CURRENT) and fires an extra event.
                if (!PageRange.PageRangeType.CUSTOM.equals(rangeType.getSelectedItem())) {
                    customRange.getDocument().removeDocumentListener(customRangeListener);
                    customRange.setText("");
                    customRange.getDocument().addDocumentListener(customRangeListener);
                }
                firePageRangeChanged();
            }
        };

        customRangeListener = new DocumentListener() {
            public final void removeUpdate(final DocumentEvent evt) {
                doUpdate();
            }

            public final void insertUpdate(final DocumentEvent evt) {
                doUpdate();
            }

            public final void changedUpdate(final DocumentEvent evt) {
                doUpdate();
            }

            private void doUpdate() {
                // Whitespace-only text counts as empty. For example, with ALL selected, typing 5
                // switches the combo to CUSTOM and fires once, and deleting it switches back to
                // ALL and fires again.
                if (customRange.getText().trim().equals("")) {
                    setSelectedRangeType(PageRange.PageRangeType.ALL);
                } else if (!PageRange.PageRangeType.CUSTOM.equals(rangeType.getSelectedItem())) {
                    setSelectedRangeType(PageRange.PageRangeType.CUSTOM);
                }
                firePageRangeChanged();
            }

            private void setSelectedRangeType(final PageRange.PageRangeType type) {
                // The combo listener is detached so that selecting CUSTOM or ALL here does not
                // clear the text being typed or fire a second event.
                rangeType.removeActionListener(rangeTypeListener);
                rangeType.setSelectedItem(type);
                rangeType.addActionListener(rangeTypeListener);
            }
        };
        rangeType.addActionListener(rangeTypeListener);
        customRange.getDocument().addDocumentListener(customRangeListener);
    }

    public final PageRange getPageRange(final int currentPage) {
        PageRange range;
        final Object selection = rangeType.getSelectedItem();
        PageRange.PageRangeType selectedType;
        // A selection that is not a PageRangeType, including null, is treated as ALL.
        if (selection instanceof PageRange.PageRangeType) {
            selectedType = (PageRange.PageRangeType)selection;
        } else {
            selectedType = PageRange.PageRangeType.ALL;
        }
        switch (selectedType) {
            case CUSTOM:
                // Only this case reads the text field, passing its text as typed to
                // PageRange.decodeCustomRange.
                range = PageRange.decodeCustomRange(customRange.getText());
                break;
            case CURRENT:
                range = new PageRange(PageRange.PageRangeType.CURRENT, null);
                break;
            // Covers ALL and any other type besides CUSTOM and CURRENT.
            default: // All
                range = new PageRange(PageRange.PageRangeType.ALL, null);
                break;
        }
        return range;
    }

    /**
     * Fires no page-range event, because the combo listener is detached while selecting and the
     * text is cleared with the document listener detached. A CUSTOM type leaves the current text
     * in place.
     */
    public final void setSelectedRange(final PageRange.PageRangeType range) {
        rangeType.removeActionListener(rangeTypeListener);
        rangeType.setSelectedItem(range);
        rangeType.addActionListener(rangeTypeListener);

        if (!PageRange.PageRangeType.CUSTOM.equals(range)) { // a pagerange type has been selected, not a custom range
            customRange.getDocument().removeDocumentListener(customRangeListener);
            customRange.setText("");
            customRange.getDocument().addDocumentListener(customRangeListener);
        }
    }

    /**
     * Null is ignored, and adding the same listener twice makes it called twice per change.
     */
    public final void addPageRangeChangedListener(final ActionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void removePageRangeChangedListener(final ActionListener listener) {
        // List.remove drops only the first occurrence, so a listener added twice stays registered
        // once.
        if ((listener != null) && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void firePageRangeChanged() {
        // Each listener gets a new ActionEvent with this panel as source, id 0 and no command
        // string, so it must call getPageRange for the new value.
        for (final ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, 0, null));
        }
    }
}
