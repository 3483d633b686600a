package com.callavo.gaia.mapstorage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files a map keeps (its images and other data), by name and type. Callers hold the lock
 * around each use. Failures to read or write are thrown as {@link java.io.UncheckedIOException}.
 */
public interface MapStorage {

    void lock();

    void unlock();

    String generateUniqueName(IMMFileType type);

    OutputStream add(String name, IMMFileType type);

    /**
     * @return the file's content, or null when the map has no such file
     */
    InputStream read(String name, IMMFileType type);

    /**
     * @return the file, or null when the map has no such file
     */
    File readFile(String name, IMMFileType type);

    /**
     * Stores the data under a new unique name.
     * @return the name
     */
    String addData(IMMFileType type, InputStream data);
}
