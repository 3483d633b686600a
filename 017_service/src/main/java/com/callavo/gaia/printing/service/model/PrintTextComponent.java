package com.callavo.gaia.printing.service.model;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * The class <code>PrintTextComponent</code> encloses detail information of the text component like font size, style,
 * alignment and texts
 */
public class PrintTextComponent {

    private static final int DEFAULT_FONT_SIZE = 12;

    private Font font = new Font(Font.DIALOG, Font.PLAIN, DEFAULT_FONT_SIZE);
    private String tagExpression;
    private Alignment alignment = Alignment.CENTER;

    /**
     * These are regular expressions with escaped braces because replaceAll treats its first
     * argument as a pattern.
     */
    private static final String MAP_NAME = "\\{MAP_NAME\\}";
    private static final String PRINT_DATE = "\\{PRINT_DATE\\}";
    private Color fontColor = Color.BLACK;

    public final Font getFont() {
        return font;
    }

    public final void setFont(final Font font) {
        validateSetFont(font);
        this.font = font;
    }

    private void validateSetFont(Font font) {
        if (null == font) {
            throw new IllegalArgumentException("The font can't be null.");
        }
    }

    public final String getTagExpression() {
        // Always return a String to allow proper processing
        if (null == tagExpression) {
            return "";
        } else {
            return tagExpression;
        }
    }

    /**
     * @param replaceExpression
     *            the replaceExpression to set
     */
    public final void setTagExpression(final String replaceExpression) {
        // Null is allowed; getTagExpression then returns an empty string.
        this.tagExpression = replaceExpression;
    }

    /**
     * @return the alignment
     */
    public final Alignment getAlignment() {
        return alignment;
    }

    /**
     * @param alignment
     *            the alignment to set
     */
    public final void setAlignment(final Alignment alignment) {
        validateSetAlignment(alignment);
        this.alignment = alignment;
    }

    private void validateSetAlignment(Alignment alignment) {
        if (null == alignment) {
            throw new IllegalArgumentException("The alignment can't be null.");
        }
    }

    /**
     * Return the tag expression. Replace Tag {MAP_NAME} and {PRINT_DATE}
     * 
     * @param mapName
     *            map name
     */
    public final String getTagValue(final String mapName) {
        // The date is taken at each call, with a four-digit year and two-digit month and day. It
        // holds only digits and dashes, so it needs no replacement quoting.
        final String printDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // With a null map name, the {MAP_NAME} tag is left in the text unchanged.
        if (null == mapName) {
            return getTagExpression().replaceAll(PRINT_DATE, printDate);
        } else {
            // quoteReplacement keeps any $ or \ in the map name literal instead of reading them as
            // group references.
            return getTagExpression().replaceAll(PRINT_DATE, printDate).replaceAll(MAP_NAME,
                    Matcher.quoteReplacement(mapName));
        }
    }

    /**
     * Get font color
     * 
     * @return the font color
     */
    public final Color getFontColor() {
        return fontColor;
    }

    public final void setFontColor(final Color color) {
        validateSetFontColor(color);
        this.fontColor = color;
    }

    private void validateSetFontColor(Color color) {
        if (null == color) {
            throw new IllegalArgumentException("Can't set font color null value.");
        }
    }
}
