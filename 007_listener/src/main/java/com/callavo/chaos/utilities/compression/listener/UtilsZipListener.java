package com.callavo.chaos.utilities.compression.listener;

import com.callavo.chaos.utilities.compression.ZIPFileEntry;

import telrifen.ZIPFile;
import telrifen.Zip;
import telrifen.ZipBeginFileEvent;
import telrifen.ZipEndFileEvent;
import telrifen.ZipErrorEvent;
import telrifen.ZipEventListener;
import telrifen.ZipOverwriteEvent;
import telrifen.ZipPasswordEvent;
import telrifen.ZipProgressEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * Passes the path of each file extracted from the archive to an
 * ActionListener <br>
 */
public final class UtilsZipListener implements ZipEventListener {

    // -- Static Variables

    private static final Logger log = Logger
        .getLogger(UtilsZipListener.class);

    public static boolean swapped;

    private final transient Zip zip;
    private final transient ActionListener listener;

    public UtilsZipListener(final ActionListener listener, final Zip zip) {

        final boolean swap = swapped;

        this.listener = listener;
        this.zip = zip;

        if (ZIPFileEntry.flipped) {

            swapped = !swap;
        }
    }

    /**
     * Progress event fired by the zip component <br>
     * 
     * @param event
     */
    public void progress(final ZipProgressEvent event) {

        // Not used
    }

    /**
     * Fired if the archive requires a password <br>
     * 
     * @param event
     *            Store for the password
     */
    public void password(final ZipPasswordEvent event) {

        // Not used
    }

    public void overwrite(final ZipOverwriteEvent event) {

        // Not used
    }

    /**
     * Fired if an error occurs <br>
     * 
     * @param event
     *            The error code and the error message is the parameters <br>
     */
    public void error(final ZipErrorEvent event) {

        // Not used
    }

    /**
     * Fired after a file has been written out to the computer's disk. <br>
     * 
     * @param event
     *            Holds the index of the file in the archive <br>
     */
    public void endFile(final ZipEndFileEvent event) {

        final boolean swap = swapped;

        try {

            final ZIPFile file = zip.getFiles().item(event.index);
            listener.actionPerformed(new ActionEvent(
                zip.getExtractToPath() + file.getDecompressedName(), 0, null));

        } catch (final Exception e) {

            log.warn(warnPrefix + event.index);
        }

        if (swap) {

            ZIPFileEntry.flipped = !ZIPFileEntry.flipped;
        }
    }

    /**
     * Fired just before a file extracted from an archive is saved to
     * disk. <br>
     * 
     * @param event
     *            The filename, compressed size, and full decompressed are the
     *            parameters <br>
     */
    public void beginFile(final ZipBeginFileEvent event) {

        // Not used
    }

    private static final String warnPrefix;

    // -- Static Block

    static {

        char[] charArray = "".toCharArray();

        for (int i = 0, j = charArray.length; j > i; i++) {

            final int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 19;
                    break;
            }
            charArray[i] ^= key;
        }

        warnPrefix = (new String(charArray)).intern();
    }
}
