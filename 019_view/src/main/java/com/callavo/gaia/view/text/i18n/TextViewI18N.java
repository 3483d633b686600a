/*
 * Holds the shared I18n instance for the text view in a static field and resolves message keys
 * through it. The key constants name the entries the text view looks up. setI18n must run before
 * getLocalizedText; the bundle activator does this first thing on start.
 */
package com.callavo.gaia.view.text.i18n;

import com.callavo.chaos.internationalization.I18n;

public final class TextViewI18N {

    private static I18n i18n;

    public static final String TEXT_VIEW_NOTES = "com.callavo.i18n.common.notes";
    public static final String TEXT_VIEW_LINKS = "com.callavo.i18n.common.links";
    public static final String TEXT_VIEW_AUDIO = "com.callavo.i18n.common.audioNotes";
    public static final String TEXT_VIEW_ICONS = "com.callavo.i18n.common.icons";
    public static final String TEXT_VIEW_IMAGES = "com.callavo.i18n.common.images";
    public static final String TEXT_VIEW_TASK = "com.callavo.i18n.common.tasks";
    public static final String TEXT_VIEW_SHOW = "com.callavo.i18n.common.showHideSettings";
    public static final String TEXT_VIEW_DUMMY = "com.callavo.gaia.view.text.dummy";

    private TextViewI18N() {
    }

    public static I18n getI18n() {
        return i18n;
    }

    /**
     * Rejects null with IllegalArgumentException, so once set, the field is never put back to
     * null.
     */
    public static void setI18n(final I18n i18nIn) {
        validateSetI18n(i18nIn);
        i18n = i18nIn;
    }

    public static String getLocalizedText(final String key) {
        validateGetLocalizedText(key);
        return i18n.getLocalizedText(key);
    }

    private static void validateSetI18n(final I18n i18nIn) {
        if (i18nIn == null) {
            throw new IllegalArgumentException("I18n must not be null!");
        }
    }

    /**
     * A null key, or one made only of whitespace, is rejected with IllegalArgumentException before
     * any lookup.
     */
    private static void validateGetLocalizedText(final String key) {
        if (key == null || "".equals(key.trim())) {
            throw new IllegalArgumentException("The i18n key must not be null!");
        }
    }
}
