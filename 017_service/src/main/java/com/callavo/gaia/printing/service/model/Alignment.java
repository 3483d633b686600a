package com.callavo.gaia.printing.service.model;

import com.callavo.gaia.printing.service.osgi.I18nWrapper;

/**
 * The class <code>Alignment</code> is an enumeration which describes horizontal alignment, implements toString which gives translated value according to locale
 */
public enum Alignment {
    /**
     * align center in horizontal direction
     */
    CENTER,

    /**
     * align left in horizontal direction
     */
    LEFT,

    /**
     * align right in horizontal direction
     */
    RIGHT;

    @Override
    public final String toString() {
        final String text;
        // Any value other than LEFT and RIGHT falls through to the center text, so a newly added
        // constant would show the centered label until it gets its own branch.
        if (this == LEFT) {
            text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.alignLeft");
        } else if (this == RIGHT) {
            text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.alignRight");
        } else {
            text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.alignCenter");
        }
        return text;
    }
}
