/*
 * Static guards that turn a null object, a null or zero-length string, or a missing file into an
 * IllegalArgumentException; the boolean helpers answer the same questions without throwing.
 */
package com.callavo.gaia.printing.service.utils;

import java.io.File;

/**
 * Utility class that performs common validations.
 */
public final class Validator {

    /**
     * Default private constructor.
     */
    private Validator() {
        // Do nothing
    }

    public static boolean isNull(Object object) {
        return (object == null);
    }

    public static boolean isEmpty(String string) {
        // Only length zero counts as empty, so a string of whitespace passes.
        return ((string == null) || (string.length() == 0));
    }

    public static void emptyStringParameter(String string, String exceptionMessage) {
        if (isEmpty(string)) {
            throw new IllegalArgumentException(exceptionMessage);
        }
    }

    public static void nullObjectParamenter(Object obj, String exceptionMessage) {
        if (isNull(obj)) {
            throw new IllegalArgumentException(exceptionMessage);
        }
    }

    public static void fileParamenter(String path) {
        // Checked first so that a null or zero-length path gets its own message.
        emptyStringParameter(path, "The file path is empty!");

        File file = new File(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("The file does not exist.");
        }
    }

    public static void fileParamenter(File file) {
        if (!fileExists(file)) {
            throw new IllegalArgumentException("The file does not exist.");
        }
    }

    /**
     * A null file yields false instead of an exception, so the File overload rejects null with the
     * does-not-exist message.
     */
    public static boolean fileExists(File file) {
        boolean fileExists = false;

        if (null != file && file.exists()) {
            fileExists = true;
        }

        return fileExists;
    }

}
