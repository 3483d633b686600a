package com.callavo.gaia.printing.ui.utils;

/**
 * Parameter checks of the printing dialogs; they use the printing service's.
 */
public final class Validator {

    private Validator() {
    }

    /**
     * @throws IllegalArgumentException with the message when the object is null
     */
    public static void validateNotNull(final Object object, final String message) {
        com.callavo.gaia.printing.service.utils.Validator.nullObjectParamenter(object, message);
    }
}
