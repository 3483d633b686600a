package com.callavo.gaia.printing.service.osgi;

import com.callavo.chaos.internationalization.I18n;

/**
 * Wrapper class around I18N service.
 */
public final class I18nWrapper {

    /**
     * Default constructor.
     */
    private I18nWrapper() {
    }

    /**
     * I18n service.
     */
    private static I18n i18n;

    /**
     * Sets I18n service.
     * @param i18n - instance of i18n service.
     */
    public static void setI18n(final I18n i18n) {
        I18nWrapper.i18n = i18n;
    }

    /**
     * @return instance of I18N service.
     */
    public static I18n getI18n() {
        // This is null until setI18n is called. Activator.start sets it before the printing
        // service is registered.
        return i18n;
    }

}
