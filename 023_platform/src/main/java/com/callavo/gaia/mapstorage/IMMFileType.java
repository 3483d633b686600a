package com.callavo.gaia.mapstorage;

/**
 * Kinds of file a map keeps beside its content.
 */
public enum IMMFileType {
    /** Data files: images, attachments, recordings. */
    DATA("data");

    private final String folder;

    IMMFileType(String folderIn) {
        folder = folderIn;
    }

    public String getFolder() {
        return folder;
    }
}
