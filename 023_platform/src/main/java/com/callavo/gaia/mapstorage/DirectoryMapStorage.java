/*
 * Stores a map's files on disk as root/type folder/name, so a name and a type find one file. Every
 * name is checked before it becomes a path. Reads return null for a missing file.
 */
package com.callavo.gaia.mapstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A map storage keeping each type of file in its own folder under the map's folder.
 */
public class DirectoryMapStorage implements MapStorage {

    private final File root;
    /**
     * The lock is reentrant, so a holder may lock again but must unlock as many times. An unlock
     * by a thread that does not hold it throws IllegalMonitorStateException.
     */
    private final ReentrantLock lock = new ReentrantLock();

    public DirectoryMapStorage(File rootIn) {
        root = rootIn;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public String generateUniqueName(IMMFileType type) {
        // Random UUIDs are drawn until one names no existing file of that type. Nothing is created
        // here, so the name is only taken once add writes it.
        String name;
        do {
            name = UUID.randomUUID().toString();
        } while (file(name, type).exists());
        return name;
    }

    public OutputStream add(String name, IMMFileType type) {
        File file = file(name, type);
        try {
            // The type folder is created first, so the first file in a new map can be written. An
            // existing file of that name is overwritten.
            Files.createDirectories(file.getParentFile().toPath());
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream read(String name, IMMFileType type) {
        File file = readFile(name, type);
        try {
            return file == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public File readFile(String name, IMMFileType type) {
        File file = file(name, type);
        return file.isFile() ? file : null;
    }

    public String addData(IMMFileType type, InputStream data) {
        String name = generateUniqueName(type);
        try (OutputStream out = add(name, type)) {
            // Try-with-resources closes the output even when copying fails. The input stream stays
            // open and belongs to the caller.
            data.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    /** @return the folder holding the files of that type */
    public File getFolder(IMMFileType type) {
        return new File(root, type.getFolder());
    }

    private File file(String name, IMMFileType type) {
        // Rejects empty names, separators and a leading dot (which covers ".."), so every file
        // stays directly inside its type folder.
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            throw new IllegalArgumentException("not a map file name: " + name);
        }
        return new File(new File(root, type.getFolder()), name);
    }
}
