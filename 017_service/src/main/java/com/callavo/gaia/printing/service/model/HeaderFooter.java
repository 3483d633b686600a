package com.callavo.gaia.printing.service.model;

import java.awt.Color;
import java.awt.Font;

/**
 * The class <code>HeaderFooter</code> encloses header and footer general information includes
 * <ul>
 * <li>font</li> <li>color</li> <li>Title for left, center and right header parts</li> <li>Title for left, center
 * and right footer parts</li>
 * </ul>
 */
public class HeaderFooter {

    private String textLeft;
    private String textCenter;
    private String textRight;
    /**
     * Defaults are a plain 14-point dialog font in black. The setters do not check for null, and
     * the texts stay null until they are set.
     */
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 14);
    private Color color = Color.black;

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Get color
     * @return color
     */
    public Color getColor() {
        return color;
    }

    public void setTextCenter(String textCenter) {
        this.textCenter = textCenter;
    }

    public void setTextLeft(String textLeft) {
        this.textLeft = textLeft;
    }

    public void setTextRight(String textRight) {
        this.textRight = textRight;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    /**
     * The page number is ignored, so every page gets the same text; the same holds for the left
     * and right getters.
     */
    public String getTextCenter(int pageNumber) {
        return textCenter;
    }

    public String getTextLeft(int pageNumber) {
        return textLeft;
    }

    public String getTextRight(int pageNumber) {
        return textRight;
    }

}
