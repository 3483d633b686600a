/*
 * Shows four labeled text fields for the left, right, top and bottom margins under a title, laid
 * out on a GridBagLayout, and converts between their text and a Margins object. The constructor
 * builds every field, and getMargins and setMargins then work directly on the field text.
 * setMargins writes each value with String.valueOf, and getMargins parses it back after turning
 * commas into dots. Each field carries its own clone of one NumberFormatter bounded to 0 through
 * MAX_MARGIN.
 */
package com.callavo.gaia.printing.ui.components;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.printing.service.model.Margins;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.utils.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

/**
 * A UI panel for editing printable margins.
 */
public class MarginsPanel extends JPanel {
    private static final int SECTION_TITLE_LABEL_FONT_STYLE = Font.PLAIN;
    private static final float SECTION_TITLE_LABEL_FONT_SIZE = 14f;
    private static final Color SECTION_TITLE_LABEL_COLOUR = Color.decode("#484852");

    /**
     * Upper bound checked by the margin formatters; edits outside 0 to this value are not committed
     * as the field value.
     */
    private static final float MAX_MARGIN = 999f;

    private static final long serialVersionUID = -2488117810353938750L;
    /**
     * The four margin fields are declared as JTextField but built as JFormattedTextField in
     * initView, which the constructor runs, so getMargins and setMargins can use them right away.
     */
    private transient JTextField left;
    private transient JTextField right;
    private transient JTextField top;
    private transient JTextField bottom;

    /**
     * Constructs a new margins panel.
     */
    public MarginsPanel() {
        super();

        initView();
    }

    /*
     * Initialize view.
     */
    private void initView() {
        setOpaque(false);

        final JLabel title = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.margins"));
        title.setForeground(SECTION_TITLE_LABEL_COLOUR);
        title.setFont(ApplicationFont.getRegularFont(SECTION_TITLE_LABEL_FONT_STYLE, SECTION_TITLE_LABEL_FONT_SIZE));

        final GridBagLayout gl = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();

        setLayout(gl);
        final int componentInset = 3;
        final int titleNbCol = 4;
        final int labelNbCol = 1;
        final int fieldNbCol = titleNbCol - labelNbCol;
        final Locale locale = PrintingUII18N.getI18n().getUserLocale();
        final String defaultMargin;
        // The starting text follows the user locale from PrintingUII18N: German or Germany gets a
        // comma separator and anything else a dot. Only those two Locale constants match, so a
        // German locale with another country, such as Austria, falls to the dot form.
        if (Locale.GERMAN.equals(locale) || Locale.GERMANY.equals(locale)) {
            defaultMargin = "0,0";
        } else {
            defaultMargin = "0.0";
        }

        // The setters below replace the limits implied by the ##.## pattern: one to three integer
        // digits and one or two fraction digits, with the separator always shown, so 7 displays as
        // 7.0 and 2.5 as 2.5.
        final DecimalFormat format = new DecimalFormat("##.##");
        format.setMaximumIntegerDigits(3);
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(2);
        format.setMinimumIntegerDigits(1);
        format.setParseIntegerOnly(false);
        format.setDecimalSeparatorAlwaysShown(true);
        // Each of the four fields below gets its own copy of this formatter.
        final NumberFormatter nf = new NumberFormatter(format);
        nf.setMinimum(new Float(0));
        nf.setMaximum(new Float(MAX_MARGIN));
        // Text that doesn't parse or lies outside 0 to MAX_MARGIN may stay in the field, while
        // each valid edit is committed as the field value at once instead of waiting for focus
        // loss or Enter.
        nf.setAllowsInvalid(true);
        nf.setCommitsOnValidEdit(true);

        // One constraints object is reused for every add, so each row resets gridx, gridwidth and
        // weightx before its label, and the left row inherits the title's settings. Labels sit in
        // column 0 with weight 1, and fields span two cells from column 1 with weight 3, so extra
        // width goes mostly to the fields.
        c.insets = new Insets(componentInset, componentInset, componentInset, componentInset);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        add(title, c);

        // left margin
        c.gridy = 1;
        add(new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.margins.left")), c);
        left = new JFormattedTextField(copyOf(nf));
        left.setText(defaultMargin);
        c.gridx = labelNbCol;
        c.gridwidth = 2;
        c.weightx = fieldNbCol;
        add(left, c);

        // right margin
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.weightx = 1;
        final JLabel marginRight = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.margins.right"));
        right = new JFormattedTextField(copyOf(nf));
        right.setText(defaultMargin);
        add(marginRight, c);
        c.gridx = labelNbCol;
        c.gridwidth = 2;
        c.weightx = fieldNbCol;
        add(right, c);

        // top margin
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.weightx = 1;
        final JLabel marginTop = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.margins.top"));
        top = new JFormattedTextField(copyOf(nf));
        top.setText(defaultMargin);
        add(marginTop, c);
        c.gridx = labelNbCol;
        c.gridwidth = 2;
        c.weightx = fieldNbCol;
        add(top, c);

        // bottom margin
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.weightx = 1;
        final JLabel marginBottom = new JLabel(PrintingUII18N.getLocalizedText("com.callavo.i18n.printingui.winlinux.margins.bottom"));
        bottom = new JFormattedTextField(copyOf(nf));
        bottom.setText(defaultMargin);
        add(marginBottom, c);
        c.gridx = labelNbCol;
        c.gridwidth = 2;
        c.weightx = fieldNbCol;
        add(bottom, c);
    }

    /*
     * Returns a separate copy of the given formatter, so each field installs its own.
     */
    private static NumberFormatter copyOf(final NumberFormatter nf) {
        try {
            // A formatter keeps a reference to the field it is installed on, so one shared
            // instance would be bound to only one field. The checked CloneNotSupportedException is
            // rethrown as IllegalStateException so callers need no catch.
            return (NumberFormatter) nf.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Return the current margins.
     *
     * @return The current margins.
     */
    public final Margins getMargins() {
        final Margins margins = new Margins();

        // Reads the raw field text, not the formatter's committed value, so the 0 to MAX_MARGIN
        // bounds are not applied here. A comma becomes a dot first, so 2,5 parses as 2.5f. Text
        // Float.parseFloat can't read, such as an empty field or 1.000,5 (which becomes 1.000.5),
        // throws NumberFormatException and no Margins is returned.
        margins.setLeft(Float.parseFloat(left.getText().replaceAll(",", ".")));
        margins.setRight(Float.parseFloat(right.getText().replaceAll(",", ".")));
        margins.setTop(Float.parseFloat(top.getText().replaceAll(",", ".")));
        margins.setBottom(Float.parseFloat(bottom.getText().replaceAll(",", ".")));

        return margins;
    }

    /**
     * Sets the current margins.
     *
     * @param margins The margins to set (must not be <code>null</code>).
     */
    public final void setMargins(final Margins margins) {
        // The null check runs before any field is touched, so a null argument leaves all four
        // fields unchanged.
        Validator.validateNotNull(margins, "param margins can not be null");

        // String.valueOf always writes a dot separator whatever the locale, for example 10.0 for a
        // float of 10, and getMargins reads that back unchanged.
        left.setText(String.valueOf(margins.getLeft()));
        right.setText(String.valueOf(margins.getRight()));
        top.setText(String.valueOf(margins.getTop()));
        bottom.setText(String.valueOf(margins.getBottom()));
    }
}
