/*
 * Turns a typed page range such as "1-3,5" into zero-based page indices and pairs them with a
 * range type. decodeCustomRange splits the text on commas and passes each trimmed part to
 * decodePartition, which expands single pages and dashed spans. Both paths parse numbers through
 * getZeroIndexShiftedInt, which throws IllegalArgumentException on bad input, and
 * decodeCustomRange catches and logs it. The constructor checks that a CUSTOM range always comes
 * with a non-empty list, while ALL and CURRENT may carry null.
 */
package com.callavo.gaia.printing.service.model;

import com.callavo.gaia.printing.service.osgi.I18nWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PageRange {

    public enum PageRangeType {

        ALL, CUSTOM, CURRENT;

        /**
         * ALL and any other constant not listed fall through to the all-pages text.
         */
        @Override
        public final String toString() {
            final String text;
            switch (this) {
            case CUSTOM:
                text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.printCustomRange");
                break;
            case CURRENT:
                text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.printCurrentPage");
                break;
            default:
                text = I18nWrapper.getI18n().getLocalizedText("com.callavo.i18n.common.printAllPages");
                break;
            }
            return text;
        }

    };

    private static final transient Logger LOGGER = Logger.getLogger(PageRange.class);

    private final transient PageRangeType type;
    /**
     * Kept as passed in; it is null for ranges built as ALL by decodeCustomRange.
     */
    private final transient List<Integer> pagesToPrint;

    public PageRange(final PageRangeType type, final List<Integer> pagesToPrint) {
        validateParams(type, pagesToPrint);
        this.type = type;
        this.pagesToPrint = pagesToPrint;
    }

    public final PageRangeType getPageRangeType() {
        return type;
    }

    public final List<Integer> getPagesToPrint() {
        return pagesToPrint;
    }

    private void validateParams(final PageRangeType pType, final List<Integer> list) {
        if (pType == null) {
            throw new IllegalArgumentException("PageRangeType cannot be null!");
        }
        // Only CUSTOM needs pages; ALL and CURRENT accept a null or empty list.
        if (PageRangeType.CUSTOM.equals(pType) && (list == null || list.isEmpty())) {
            throw new IllegalArgumentException("CUSTOM PageRangeType must have a non empty page list! page list = "
                    + list);
        }

    }

    public static PageRange decodeCustomRange(final String customRange) {
        PageRange toRet;
        final List<Integer> decodedList = new ArrayList<Integer>();
        if (null != customRange && !customRange.trim().equals("")) {
            // One bad part ends the loop but keeps what was already decoded, so "2,abc,4" yields
            // CUSTOM [1].
            try {
                final String[] partitions = customRange.split(",");
                for (String partition : partitions) {
                    // Add same page multiple times which is fine
                    decodedList.addAll(decodePartition(partition.trim()));
                }
            } catch (final IllegalArgumentException e) {
                LOGGER.warn("Could not parse full custom range string = " + customRange, e);
            }
        }

        // Null or blank input, or a first part that fails, leaves the list empty and falls back to
        // ALL.
        if (decodedList.isEmpty()) {
            // note do not create CURRENT page type as this has no corresponding list.
            toRet = new PageRange(PageRangeType.ALL, null);
        } else {
            toRet = new PageRange(PageRangeType.CUSTOM, decodedList);
        }

        return toRet;
    }

    private static List<Integer> decodePartition(final String partition) {
        final List<Integer> list = new ArrayList<Integer>();
        if (partition.contains("-")) {
            // With limit 2, "3-5" gives ["3","5"] and expands to [2,3,4]. "1-2-3" leaves "2-3" as
            // the second piece, which fails to parse and throws.
            final String[] ranges = partition.split("-", 2);
            if (ranges.length == 2) {
                final int firstPage = getZeroIndexShiftedInt(ranges[0]);
                final int lastPage = getZeroIndexShiftedInt(ranges[1]);
                if (lastPage >= firstPage) {
                    for (int i = firstPage; i <= lastPage; i++) {
                        // Add same page multiple times which is fine
                        list.add(i);
                    }
                } else {
                    // A reversed span counts down, so "5-3" gives [4,3,2].
                    for (int i = firstPage; i >= lastPage; i--) {
                        // Add same page multiple times which is fine
                        list.add(i);
                    }
                }
            }
        } else {
            // assume just page number
            int page = getZeroIndexShiftedInt(partition);
            // A lone number such as "7" adds index 6.
            list.add(page);
        }
        return list;
    }

    private static int getZeroIndexShiftedInt(final String stringWithInt) {
        int pageIndex;
        try {
            // Note shifting page number by -1 to get a zero based page index.
            pageIndex = Integer.parseInt(stringWithInt) - 1;
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Invalid section in page range! invalid section = " + stringWithInt);
        }
        // A page of "0" becomes -1 and is rejected, as is any negative number.
        if (pageIndex < 0) {
            throw new IllegalArgumentException("Pages cannot be zero or negative! invalid page entered = "
                    + stringWithInt);
        }
        return pageIndex;

    }

}
