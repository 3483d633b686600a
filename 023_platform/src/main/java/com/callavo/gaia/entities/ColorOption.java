/*
 * Holds one theme's colours: eight numbered branch colours, plus text and boundary colours, all
 * fixed at construction. The Option superclass refuses a null id.
 */
package com.callavo.gaia.entities;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The colours of a theme: branch colours 1 to 8, text and boundary colours.
 */
public class ColorOption extends Option {

    private final Map<Integer, Color> colors;
    private final Color fontColor;
    private final Color boundaryColor;
    private final Color boundaryOutlineColor;

    /**
     * @param branchColors the branch colours in order, eight of them
     */
    public ColorOption(UUID id, Color[] branchColors, Color fontColorIn, Color boundaryColorIn,
            Color boundaryOutlineColorIn) {
        super(id);
        // Any other count is refused before the map is built, so keys 1 to 8 are always all
        // present.
        if (branchColors.length != 8) {
            throw new IllegalArgumentException("a theme has 8 branch colours, not " + branchColors.length);
        }
        colors = new TreeMap<Integer, Color>();
        for (int i = 0; i < branchColors.length; i++) {
            // Array index i becomes key i + 1, so branchColors[0] is colour 1 and branchColors[7]
            // is colour 8, and the TreeMap returns them in that order.
            colors.put(i + 1, branchColors[i]);
        }
        fontColor = fontColorIn;
        boundaryColor = boundaryColorIn;
        boundaryOutlineColor = boundaryOutlineColorIn;
    }

    public Map<Integer, Color> getColors() {
        return colors;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public Color getBoundaryColor() {
        return boundaryColor;
    }

    public Color getBoundaryOutlineColor() {
        return boundaryOutlineColor;
    }
}
