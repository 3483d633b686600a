/*
 * Stores a map's author, e-mail and comments, and the colour, three titles and font of the header
 * and footer on its printouts, as plain fields with getters and setters. Setters store each value
 * as given, with no checks, and EditorComponent keeps one instance per editor.
 */
package com.callavo.gaia.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * A map's own data: its author and comments, and the header and footer its printouts carry.
 */
public class MapMetaData {

    /**
     * Author, e-mail and comments start as null, unlike the titles below, and stay null until they
     * are set.
     */
    private String author;
    private String email;
    private String comments;
    /**
     * Header and footer both start black, and a setter may store null.
     */
    private Color headerColour = Color.BLACK;
    private Color footerColour = Color.BLACK;
    /**
     * Titles start as empty strings, so they read as empty rather than null until a setter stores
     * null.
     */
    private String headerTitleLeft = "";
    private String headerTitleCenter = "";
    private String headerTitleRight = "";
    private String footerTitleLeft = "";
    private String footerTitleCenter = "";
    private String footerTitleRight = "";
    /**
     * Both start as the logical Dialog font family.
     */
    private String headerFontName = Font.DIALOG;
    private String footerFontName = Font.DIALOG;
    /**
     * Sizes start at 10 and are not range-checked, so zero or negative values are stored as given.
     */
    private int headerFontSize = 10;
    private int footerFontSize = 10;
    /**
     * Holds a java.awt.Font style value: PLAIN, BOLD, ITALIC, or BOLD and ITALIC combined.
     */
    private int headerFontStyle = Font.PLAIN;
    private int footerFontStyle = Font.PLAIN;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        comments = value;
    }

    public Color getHeaderColour() {
        return headerColour;
    }

    public void setHeaderColour(Color value) {
        headerColour = value;
    }

    public Color getFooterColour() {
        return footerColour;
    }

    public void setFooterColour(Color value) {
        footerColour = value;
    }

    public String getHeaderTitleLeft() {
        return headerTitleLeft;
    }

    public void setHeaderTitleLeft(String value) {
        headerTitleLeft = value;
    }

    public String getHeaderTitleCenter() {
        return headerTitleCenter;
    }

    public void setHeaderTitleCenter(String value) {
        headerTitleCenter = value;
    }

    public String getHeaderTitleRight() {
        return headerTitleRight;
    }

    public void setHeaderTitleRight(String value) {
        headerTitleRight = value;
    }

    public String getFooterTitleLeft() {
        return footerTitleLeft;
    }

    public void setFooterTitleLeft(String value) {
        footerTitleLeft = value;
    }

    public String getFooterTitleCenter() {
        return footerTitleCenter;
    }

    public void setFooterTitleCenter(String value) {
        footerTitleCenter = value;
    }

    public String getFooterTitleRight() {
        return footerTitleRight;
    }

    public void setFooterTitleRight(String value) {
        footerTitleRight = value;
    }

    public String getHeaderFontName() {
        return headerFontName;
    }

    public void setHeaderFontName(String value) {
        headerFontName = value;
    }

    public String getFooterFontName() {
        return footerFontName;
    }

    public void setFooterFontName(String value) {
        footerFontName = value;
    }

    public int getHeaderFontSize() {
        return headerFontSize;
    }

    public void setHeaderFontSize(int value) {
        headerFontSize = value;
    }

    public int getFooterFontSize() {
        return footerFontSize;
    }

    public void setFooterFontSize(int value) {
        footerFontSize = value;
    }

    public int getHeaderFontStyle() {
        return headerFontStyle;
    }

    public void setHeaderFontStyle(int value) {
        headerFontStyle = value;
    }

    public int getFooterFontStyle() {
        return footerFontStyle;
    }

    public void setFooterFontStyle(int value) {
        footerFontStyle = value;
    }
}
