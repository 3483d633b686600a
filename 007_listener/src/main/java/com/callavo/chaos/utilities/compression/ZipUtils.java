/*
 * Extracts a zip archive into a folder with the telrifen Zip class. Each path that the extraction
 * reports through a UtilsZipListener, which wraps an ActionListener, is logged at debug level.
 */
package com.callavo.chaos.utilities.compression;

import java.io.File;
import java.io.IOException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

import telrifen.Zip;

import com.callavo.chaos.utilities.compression.listener.UtilsZipListener;

/**
 * Extracts archives.
 */
public final class ZipUtils {

    private static final Logger log = Logger.getLogger(ZipUtils.class);

    private ZipUtils() {
    }

    /**
     * Extracts every file of the archive into the folder, logging each extracted path.
     */
    public static void unzip(final File archive, final File directory) throws IOException {
        final Zip zip = new Zip();
        zip.setArchive(archive.getPath());
        // The separator is appended because each reported path is this extract path followed
        // directly by the entry name.
        zip.setExtractToPath(directory.getPath() + File.separator);
        zip.addZipEventListener(new UtilsZipListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                log.debug("extracted " + event.getSource());
            }
        }, zip));
        zip.extract();
    }
}
