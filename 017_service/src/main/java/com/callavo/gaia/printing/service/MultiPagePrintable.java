package com.callavo.gaia.printing.service;

import com.callavo.gaia.printing.service.model.PageRange;
import com.callavo.gaia.printing.service.model.PageRange.PageRangeType;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Joins several GenericPrintable objects into one page sequence. pageMap sends each page index of
 * this object to the printable that owns it and the index inside that printable. It is rebuilt
 * whenever the printables, the page range or a printable's page count change.
 */
public class MultiPagePrintable implements PageableObject, Printable, PageListener {

    private static final Logger LOGGER = Logger.getLogger(MultiPagePrintable.class);

    /**
     * Keys run from 0 without gaps, since an index is only taken when a pointer is stored.
     */
    private final transient Map<Integer, PrintablePointer> pageMap = new HashMap<Integer, PrintablePointer>();
    private final transient List<GenericPrintable> printables;
    private final transient List<PageListener> pageListeners = new ArrayList<PageListener>();
    private transient PageRange pageRange;

    public MultiPagePrintable() {
        printables = new ArrayList<GenericPrintable>();
    }

    /**
     * Gets the page range specifying what should be printed
     * @return {@code null} if page range has not been set, {@code PageRange} otherwise
     * @see #setPageRange(com.callavo.gaia.printing.service.model.PageRange)
     */
    public final PageRange getPageRange() {
        return pageRange;
    }

    /**
     * Sets the page range specifying what should be printed. By default allpages will be printed
     * @see #getPageRange()
     */
    public final void setPageRange(PageRange pageRange) {
        this.pageRange = pageRange;
        // Rebuilds right away; a null range returns to printing all pages.
        populatePageMap();
    }

    /**
     * Gets pages map
     * @return pages map, where keys are indexes of pages inside this printable (which might differ
     *         from indexes of underlying printables), and values are necessary pointers to
     *         printables.
     */
    private Map<Integer, PrintablePointer> getPageMap() {
        // An empty map is rebuilt on every access, so with no pages each call walks the printables
        // again.
        synchronized (pageMap) {
            if (pageMap.size() == 0) {
                populatePageMap();
            }
        }
        return pageMap;
    }

    /**
     * Looks up page range and defines whether ALL pages requested to be printed or select pages
     * Also initial state of page range (not yet been set) is treated as "Print ALL pages"
     *
     * @return {@code true} if "Print ALL pages" is defined in the page range, {@code false} otherwise
     */
    private boolean shouldUseOneToOneMapping() {
        boolean shouldUseOneToOneMapping;

        // CURRENT also maps all pages; the single page is picked later in getCurrentPagePageable.
        // A selection that is null or empty means all pages.
        if (pageRange == null ||
                PageRangeType.ALL.equals(pageRange.getPageRangeType()) ||
                PageRangeType.CURRENT.equals(pageRange.getPageRangeType()) ||
                (pageRange.getPagesToPrint() == null ||
                        pageRange.getPagesToPrint().isEmpty())
                ) {
            shouldUseOneToOneMapping = true;
        } else {
            shouldUseOneToOneMapping = false;
        }
        return shouldUseOneToOneMapping;
    }

    /**
     * Rebuilds the page map, adding a pointer only for the pages selected in the page range
     * when a selection is given
     */
    private void populatePageMap() {
        pageMap.clear();
        if (shouldUseOneToOneMapping()) {
            populatePageMapOneToOne();
        } else {
            int mapIndex = 0;

            // Selected numbers are 0-based over all printables in append order and keep their
            // given order. A repeated number gets one more entry and so prints twice. Example with
            // printables of 3 and 2 pages: selection {1, 4} gives 0 -> (first, 1) and 1 ->
            // (second, 1).
            for (int pageNumber : pageRange.getPagesToPrint()) {
                final PrintablePointer pointerToPage = getPointerToPage(pageNumber);

                // Numbers past the total are dropped, so the map can hold fewer pages than were
                // selected.
                if (pointerToPage == null) {
                    LOGGER.debug("Could not get pointer for page number " + pageNumber);
                } else {
                    pageMap.put(mapIndex++, pointerToPage);
                }
            }

            // if there are no pages matching page range then use one to one mapping
            if (pageMap.size() == 0) {
                populatePageMapOneToOne();
            }
        }
    }

    /**
     * Traverses all the pages of the specified printables and adds a pointer for every page
     */
    private void populatePageMapOneToOne() {
        int mapIndex = 0;
        for (GenericPrintable printable : printables) {
            // A printable with no pages adds no entries.
            for (int pageIndex = 0; pageIndex < printable.getNumberOfPages(); pageIndex++) {
                pageMap.put(
                    mapIndex++,
                        new PrintablePointer(printable, pageIndex)
                );
            }
        }
    }

    /**
     * Returns null for a negative number or one at or past the total page count.
     */
    private PrintablePointer getPointerToPage(int pageNumber) {
        // since page numbers start from 0, they coincide with index list of page numbers
        final int pageIndex = pageNumber;
        PrintablePointer printablePointer = null;

        int accumulatedPageSum = 0;

        for (GenericPrintable printable : printables) {
            final int numberOfPages = printable.getNumberOfPages();

            // Example with printables of 3 and 2 pages: number 4 is past the first 3, so it
            // becomes index 1 of the second.
            if (pageIndex >= accumulatedPageSum && pageIndex < accumulatedPageSum + numberOfPages) {
                final int pageIndexInRange = pageNumber - accumulatedPageSum;
                printablePointer = new PrintablePointer(printable, pageIndexInRange);
                break;
            } else {
                accumulatedPageSum += numberOfPages;
            }
        }

        return printablePointer;
    }


    /**
     * {@inheritDoc}
     */
    public final int getNumberOfPages() {
        // Counts mapped pages, so with a selection this is the number selected, not the
        // printables' total.
        return getPageMap().keySet().size();
    }

    /**
     * Adds a page listener.
     */
    @Override
    public final void addPageListener(PageListener listener) {
        if (listener != null) {
            pageListeners.add(listener);
        }
    }

    /**
     * Removes a specific page listener.
     */
    @Override
    public final void removePageListener(PageListener listener) {
        if (listener != null) {
            pageListeners.remove(listener);
        }
    }

    /**
     * Appends a multi component to this multi page printable and adds listener to it so it will be
     * notified when page number changes
     * @param printable - printable to be added
     */
    public final void appendPrintable(GenericPrintable printable) {
        // Registered so a later page count change of this printable rebuilds the map. A null
        // printable fails here, before the list is touched.
        printable.addPageListener(this);
        printables.add(printable);
        populatePageMap();
    }

    /**
     * Gets the underlying printable holding the given page
     * @return the printable, or {@code null} if there is no such page
     */
    public final Printable getPrintableAt(int pageNumber) {
        final PrintablePointer printablePointer = getPageMap().get(pageNumber);

        return printablePointer != null ? printablePointer.getPrintable() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final PageFormat getPageFormat(int pageNumber) {
        final PrintablePointer printablePointer = getPageMap().get(pageNumber);

        if (printablePointer != null) {
            return printablePointer.getPrintable().getPageFormat(printablePointer.getPageIndex());
        } else {
            throw new IllegalArgumentException("wrong page index " + pageNumber + ",  numberOfPages " + getNumberOfPages());
        }
    }

    /**
     * {@inheritDoc}
     */
    public final Printable getPrintable(int pageNumber) {
        // The same object serves every page, so print receives this object's page numbers and
        // routes them through the map.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int print(Graphics g, PageFormat pf, int pageNumber) throws PrinterException {
        final PrintablePointer printablePointer = getPageMap().get(pageNumber);

        int returnCode;

        if (printablePointer != null) {
            // The child's own return code is not passed on; a mapped page always reports
            // PAGE_EXISTS.
            printablePointer.getPrintable().print(
                    g,
                    pf,
                    printablePointer.getPageIndex()
            );
            returnCode = Printable.PAGE_EXISTS;
        } else {
            // A printer job takes NO_SUCH_PAGE as the end of the document.
            returnCode = Printable.NO_SUCH_PAGE;
        }

        return returnCode;
    }

    @Override
    public final BufferedImage getPagePreview(int pageIndex, int width, int height) {
        final PrintablePointer printablePointer = getPageMap().get(pageIndex);

        if (printablePointer != null) {
            return printablePointer.getPrintable().getPagePreview(
                    printablePointer.getPageIndex(),
                    width,
                    height
            );
        }
        throw new IllegalArgumentException("wrong page index " + pageIndex + ",  numberOfPages " + getNumberOfPages());
    }

    /**
     * Clears the list of printables and page map
     */
    public final void clearPrintables() {
        for (GenericPrintable printable : printables) {
            // Unregistered so removed printables no longer trigger rebuilds or notify this
            // object's listeners.
            printable.removePageListener(this);
        }

        printables.clear();
        pageMap.clear();
    }

    /**
     * Derived printable component calls this method when the number of pages changes
     */
    @Override
    public final void numberOfPagesChanged() {
        pageMap.clear();
        populatePageMap();

        // Listeners are told only after the map is rebuilt, so they read the new count.
        for (PageListener pageListener : pageListeners) {
            pageListener.numberOfPagesChanged();
        }
    }

    /**
     * Under a CURRENT range returns a one-page Pageable for the given page, otherwise this whole
     * object. currentPage is 1-based: 3 selects index 2.
     */
    public final Pageable getCurrentPagePageable(final int currentPage) {
        Pageable currentPagePageable;

        if (!isCurrentPagePrintable()) {
            currentPagePageable = this;
        } else {
            int currentPageToPrint;
            final int numberOfPages = getNumberOfPages();

            // Values outside 1 to numberOfPages are logged and index 0, the first page, is used instead.
            if (currentPage <= 0 || currentPage > numberOfPages) {
                LOGGER.warn("Invalid CURRENT PageRange! currentPage = " + currentPage
                        + ", number of pages = " + numberOfPages);
                currentPageToPrint = 0;
            } else {
                currentPageToPrint = currentPage - 1;
            }

            // Looked up over all printables, not through pageMap; under CURRENT both give the same
            // pages since the map is one to one.
            final PrintablePointer pointerToPage = getPointerToPage(currentPageToPrint);

            // When there are too few pages for the chosen index, the whole document is returned.
            if (pointerToPage == null) {
                LOGGER.warn("Invalid CURRENT PageRange! Could not get pointer for page number "
                        + currentPageToPrint + ", number of pages = " + numberOfPages);
                currentPagePageable = this;
            } else {
                currentPagePageable = new CurrentPagePageable(
                        pointerToPage.getPageIndex(),
                        pointerToPage.getPrintable()
                );
            }
        }
        return currentPagePageable;
    }

    /*
     * Looks up page range and defines whether current page requested to be printed
     *
     * @return {@code true} if "Print CURRENT page" is defined in the page range,
     *          {@code false} otherwise
     */
    public final boolean isCurrentPagePrintable() {
        boolean isCurrentPagePrintable;

        if (pageRange != null && PageRangeType.CURRENT.equals(pageRange.getPageRangeType())) {
            isCurrentPagePrintable = true;
        } else {
            isCurrentPagePrintable = false;
        }
        return isCurrentPagePrintable;
    }

    /**
     * Holder of {@code Printable}- {@code pageNumber} pair
     */
    private static class PrintablePointer {
        private final transient GenericPrintable printable; // printable which includes page
        private final transient int pageIndex; // page index in current printable

        /**
         * Creates pair holding printable and pageIndex inside printable which necessarily refers
         * the page
         *
         * @param printable - printable composite this is printable which includes page
         * @param pageIndex - page index inside the composite printable
         */
        public PrintablePointer(GenericPrintable printable, int pageIndex) {
            validateParams(printable, pageIndex);

            this.printable = printable;
            this.pageIndex = pageIndex;
        }

        public final GenericPrintable getPrintable() {
            return printable;
        }

        public final int getPageIndex() {
            return pageIndex;
        }

        /**
         * Checks that parameters are not null and pageIndex is between correct values
         *
         * @param printable - printable object to be validated for null
         * @param pageIndex - value to be validated that it is between 0 and number of pages -1
         */
        private void validateParams(GenericPrintable printable, int pageIndex) {
            if (printable == null) {
                throw new IllegalArgumentException("Printable object cannot be null!");
            }
            // The count is read once at creation; pointers are recreated when a printable reports
            // a count change.
            final int numberOfPages = printable.getNumberOfPages();
            if (pageIndex < 0 || pageIndex >= numberOfPages) { // 0 and numberOfPages-1 first and last page numbers
                throw new IllegalArgumentException("Page index is invalid! must be between 0 and "
                        + String.valueOf(numberOfPages - 1) + ", value = " + pageIndex);
            }
        }
    }

    /**
     * Exposes one page of an underlying printable as a one-page Pageable. The index argument is
     * ignored and the stored page index is always used.
     */
    private static class CurrentPagePageable implements Pageable {

        private final int pageIndex;

        private final Pageable pageable;

        public CurrentPagePageable(int pageIndex, Pageable pageable) {
            this.pageIndex = pageIndex;
            this.pageable = pageable;
        }

        @Override
        public int getNumberOfPages() {
            return 1;
        }

        @Override
        public PageFormat getPageFormat(int index) {
            return pageable.getPageFormat(pageIndex);
        }

        @Override
        public Printable getPrintable(int index) {
            return pageable.getPrintable(pageIndex);
        }
    }
}
