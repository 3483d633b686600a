package com.callavo.gaia.entities;

/**
 * A font of a theme level: family, AWT style bits, point size and case variant.
 */
public class FontProperty {

    private final String family;
    private final int style;
    private final int size;
    private final String fontVariant;

    public FontProperty(String familyIn, int styleIn, int sizeIn, String fontVariantIn) {
        family = familyIn;
        style = styleIn;
        size = sizeIn;
        fontVariant = fontVariantIn;
    }

    public String getFamily() {
        return family;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public String getFontVariant() {
        return fontVariant;
    }
}
