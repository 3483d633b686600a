package com.callavo.gaia.entities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * An image of a map with the size it is shown at. The stream is read in full and closed, so the
 * map storage can be unlocked straight after.
 */
public class MindMapImage {

    private final byte[] data;
    private final double width;
    private final double height;

    public MindMapImage(InputStream in, double widthIn, double heightIn) {
        try (InputStream stream = in) {
            data = stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        width = widthIn;
        height = heightIn;
    }

    public InputStream getImageStream() {
        return new ByteArrayInputStream(data);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
