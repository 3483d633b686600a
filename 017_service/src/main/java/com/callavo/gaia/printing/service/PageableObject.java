package com.callavo.gaia.printing.service;

import com.callavo.gaia.printing.service.model.PageRange;

import java.awt.image.BufferedImage;
import java.awt.print.Pageable;

/**
 * Pageable interface extension. Adds the possibility to add page listeners to be notified when the
 * number of pages changes.
 */
public interface PageableObject extends Pageable {

    /**
     * Creates bufered image for the page preview
     *
     * @param pageIndex - page number
     * @param width - width of the image
     * @param height - height of the image
     * @return buffered image for the page preview
     */
    BufferedImage getPagePreview(int pageIndex, int width, int height);

    /**
     * Adds a page listener.
     */
    void addPageListener(PageListener listener);

    /**
     * Removes a specific page listener.
     */
    void removePageListener(PageListener listener);

    /**
     * Gets the page range specifying what should be printed
     *
     * @return {@code null} if page range has not been set, {@code PageRange} otherwise
     * @see #setPageRange(PageRange)
     */
    PageRange getPageRange();

    /**
     * Sets the page range specifying what should be printed. By default allpages will be printed
     *
     * @see #getPageRange()
     */
    void setPageRange(PageRange pageRange);

}
