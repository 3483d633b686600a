/*
 * Holds int bit flags, one per kind of node content, which combine with bitwise OR, and two shared
 * colors.
 */
package com.callavo.gaia.view.text.util;

import java.awt.Color;

public final class TextViewConstants {

    private TextViewConstants() {
    }

    public static final int TEXT_VIEW_NOTES = 1 << 0;
    public static final int TEXT_VIEW_LINKS = 1 << 1;
    public static final int TEXT_VIEW_AUDIO = 1 << 2;
    public static final int TEXT_VIEW_ICONS = 1 << 5;
    public static final int TEXT_VIEW_IMAGES = 1 << 6;
    public static final int TEXT_VIEW_TASK = 1 << 7;
    /**
     * 255 sets every flag above; 123 sets NOTES, LINKS, ICONS and IMAGES but not AUDIO or TASK.
     */
    public static final int TEXT_VIEW_ALL = 255;
    public static final int TEXT_VIEW_DEFAULT = 123;

    public static final Color MAC_BACKGROUND = new Color(240, 240, 240);

    public static final Color SELECTION_COLOR = new Color(0xb8cfe5);
}
