package com.callavo.gaia.eula.ui;

/**
 * Enumeration of all available dialog's options.
 * 
 */
public enum Option
{
    /**
     * No option was selected.
     */
    NONE,

    /**
     * Close dialog.
     */
    CLOSE,

    /**
     * End user has agreed with EULA.
     */
    AGREE,

    /**
     * End user has declined EULA.
     */
    DECLINE,

    /**
     * The OK option has been selected.
     */
    OK,

    /**
     * The Cancel option has been selected.
     */
    CANCEL;
}
