/*
 * Describes the audio notes export target as a folder rather than a file: it has no descriptions
 * and no extensions, and isFolder always returns true.
 */
package com.callavo.gaia.export.audionotes;

import com.callavo.gaia.export.IFileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioNotesFileType implements IFileType {

    private static final String[] EXTENSIONS = new String[0];

    public final List<String> getDescription() {
        return new ArrayList<String>();
    }

    public final List<String> getExtensions(final String description) {
        return new ArrayList<String>(Arrays.asList(EXTENSIONS));
    }

    public final boolean isFolder() {
        return true;
    }

}
