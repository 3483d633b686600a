package com.callavo.chaos.utilities.compression;

/**
 * A file taken from an archive.
 */
public final class ZIPFileEntry {

    public static boolean flipped = false;

    private ZIPFileEntry() {
    }
}
