package com.callavo.gaia.entities;

import java.util.UUID;

/**
 * The fonts of a theme, one per branch level 1 to 8.
 */
public class FontOption extends Option {

    private final FontProperty[] fonts;

    public FontOption(UUID id, FontProperty[] fontsIn) {
        super(id);
        if (fontsIn.length != 8) {
            throw new IllegalArgumentException("a theme has 8 font levels, not " + fontsIn.length);
        }
        fonts = fontsIn.clone();
    }

    /**
     * @param level 1 to 8
     */
    public FontProperty getFont(int level) {
        return fonts[level - 1];
    }
}
