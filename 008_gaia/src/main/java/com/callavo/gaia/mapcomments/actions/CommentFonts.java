/*
 * Shared constants for drawing comment bubbles: an 11-point sans-serif font with a bold variant,
 * text and button colours, and a short date-time format.
 */
package com.callavo.gaia.mapcomments.actions;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;

/**
 * The fonts, colours and date format of the comment bubbles.
 */
public final class CommentFonts {
    /**
     * Short style for both date and time, in the default locale when the class loads.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public static final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static final Font titleFont = font.deriveFont(Font.BOLD);
    /**
     * The same Font object as the base font, not a copy.
     */
    public static final Font bodyFont = font;
    public static final Color selectedFill = new Color(255, 250, 205);
    public static final Color titleTextColor = Color.DARK_GRAY;
    public static final Color bodyTextColor = Color.BLACK;
    public static final Color closeButtonColor = Color.LIGHT_GRAY;
    public static final Color closeButtonHoverColor = Color.GRAY;
    public static final Color linkColor = Color.GRAY;

    private CommentFonts() {
    }
}
