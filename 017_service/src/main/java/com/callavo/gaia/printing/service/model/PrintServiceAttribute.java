package com.callavo.gaia.printing.service.model;

import com.callavo.gaia.printing.service.impl.PrintingServiceImpl;

import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

/**
 * Job settings. Defaults are one copy, no collation, zero margins on all sides, ISO A4 and
 * orientation PageFormat.LANDSCAPE.
 */
public class PrintServiceAttribute {

    private MediaTray mediaTray;
    private int copies = 1;
    private PrintService printService;
    private boolean collate = false;
    private static final float DEFAULT_MARGINS = 0;

    private Margins margins = new Margins(DEFAULT_MARGINS, DEFAULT_MARGINS, DEFAULT_MARGINS, DEFAULT_MARGINS);

    private MediaSizeName mediaSizeName = MediaSizeName.ISO_A4;

    /**
     * While this is null, createPageFormat uses mediaSizeName. A non-null size takes precedence,
     * and setting it back to null returns to the name.
     */
    private MediaSize mediaSize = null;
    private int orientation = PageFormat.LANDSCAPE;

    /**
     * The constructor stores the service without the check that setPrintService applies, so a null
     * service is accepted here but refused by the setter.
     */
    public PrintServiceAttribute(final PrintService printService) {
        this.printService = printService;
    }

    public final boolean isCollate() {
        return collate;
    }

    public final void setCollate(final boolean collate) {
        this.collate = collate;
    }

    /**
     * @return the printService
     */
    public final PrintService getPrintService() {
        return printService;
    }

    /**
     * @param printService
     *            the printService to set
     */
    public final void setPrintService(final PrintService printService) {
        validateSetPrintService(printService);
        this.printService = printService;
    }

    private void validateSetPrintService(final PrintService printService) {
        // Besides null, a service whose getAttributes() returns null is also refused.
        if (null == printService || null == printService.getAttributes()) {
            throw new IllegalArgumentException("Can't set PrintService null value.");
        }
    }

    private void validateSetPageFormat(PageFormat pageFormat) {
        if (null == pageFormat) {
            throw new IllegalArgumentException("Can't set PageFormat null value.");
        }
    }

    /**
     * @return the mediaTray
     */
    public final MediaTray getMediaTray() {
        return mediaTray;
    }

    /**
     * @param mediaTray
     *            the mediaTray to set
     */
    public final void setMediaTray(final MediaTray mediaTray) {
        this.mediaTray = mediaTray;
    }

    /**
     * @return the mediaSize
     */
    public final MediaSize getMediaSize() {
        return mediaSize;
    }

    public final MediaSizeName getMediaSizeName() {
        return mediaSizeName;
    }

    /**
     * Set MediaSize
     * 
     * @param mediaSize
     *            the mediaSize to set, takes precedence over the media size name when not null
     */
    public final void setMediaSize(final MediaSize mediaSize) {
        this.mediaSize = mediaSize;
    }

    /**
     * Set MediaSizeName
     * 
     * @param mediaSizeName
     *            the mediaSizeName to set, must not be null
     */
    public final void setMediaSizeName(final MediaSizeName mediaSizeName) {
        validateSetMediaSizeName(mediaSizeName);
        this.mediaSizeName = mediaSizeName;
    }

    private void validateSetMediaSizeName(final MediaSizeName mediaSizeName) {
        if (null == mediaSizeName) {
            throw new IllegalArgumentException("Can't set MediaSizeName null value.");
        }
    }

    public final void setCopies(final int copies) {
        validateSetCopies(copies);
        this.copies = copies;
    }

    public final int getCopies() {
        return copies;
    }

    private void validateSetCopies(int copies) {
        if (copies <= 0) {
            throw new IllegalArgumentException("The copies must greater than zero(0).");
        }
    }

    /**
     * Unlike most setters here, this one has no null check; the value is handed as-is to
     * createFormat.
     */
    public final void setMargins(final Margins margins) {
        this.margins = margins;
    }

    public final Margins getMargins() {
        return margins;
    }

    /**
     * Sets the orientation of this print service attribute.
     * 
     * @param orientation
     *            the orientation to set
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Get orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Creates a page format from the media size (or media size name), margins and orientation.
     * 
     * @param printService
     *            the print service the format is created for
     * @return the created page format
     */
    public PageFormat createPageFormat(PrintService printService) {
        // This uses the print service given as the argument, not the one stored in this object.
        PageFormat retFormat = null;
        if (null == mediaSize) {
            // create page format using media size name
            retFormat = PrintingServiceImpl.createFormat(mediaSizeName, margins, orientation, printService);
        } else {
            // create page format using media size
            retFormat = PrintingServiceImpl.createFormat(mediaSize, margins, orientation, printService);
        }
        return retFormat;
    }

}
