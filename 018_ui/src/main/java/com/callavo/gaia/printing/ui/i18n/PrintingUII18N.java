/*
 * Holds the resource keys of the printing UI as string constants, plus one static I18n instance
 * that turns them into localized text. setI18n must run before any lookup: getLocalizedText checks
 * the key and then calls the stored instance, which is null until set and so fails with a
 * NullPointerException. The class cannot be instantiated, and its only state is the single static
 * field. That field is shared by every caller in the process, and each successful setI18n call
 * replaces it for all of them.
 */
package com.callavo.gaia.printing.ui.i18n;

import com.callavo.chaos.internationalization.I18n;

/**
 * Translation keys for Printing UI component.
 *
 */
public final class PrintingUII18N {

    /**
     * Static and unsynchronized, and read by every panel that labels itself through this class. It
     * stays null until setI18n succeeds.
     */
    private static I18n i18n;

    // Error message.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MESSAGE_ERROR = "com.callavo.i18n.printingui.winlinux.message.error";

    // Margins labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MARGINS = "com.callavo.i18n.printingui.winlinux.margins";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MARGINS_LEFT = "com.callavo.i18n.printingui.winlinux.margins.left";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MARGINS_RIGHT = "com.callavo.i18n.printingui.winlinux.margins.right";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MARGINS_TOP = "com.callavo.i18n.printingui.winlinux.margins.top";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MARGINS_BOTTOM = "com.callavo.i18n.printingui.winlinux.margins.bottom";

    // Paper labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER = "com.callavo.i18n.printingui.winlinux.pager";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_SIZE = "com.callavo.i18n.printingui.winlinux.pager.size";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_SOURCE = "com.callavo.i18n.printingui.winlinux.pager.source";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_ORIENTATION = "com.callavo.i18n.printingui.winlinux.pager.orientation";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_ORIENTATION_AUTOMATIC = "com.callavo.i18n.printingui.winlinux.pager.Orientation.automatic";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_ORIENTATION_PORTRAIT = "com.callavo.i18n.printingui.winlinux.pager.Orientation.portrait";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGER_ORIENTATION_LANDSCAPET = "com.callavo.i18n.printingui.winlinux.pager.Orientation.landscapet";

    // Page setup.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PAGESETUP = "com.callavo.i18n.printingui.winlinux.pagesetup";

    // Header and footer labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_HEADERANDFOOTER = "com.callavo.i18n.printingui.winlinux.headerandfooter";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_HEADER = "com.callavo.i18n.printingui.winlinux.header";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_FOOTER = "com.callavo.i18n.printingui.winlinux.footer";

    // Button labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_BUTTON_PREVIEW = "com.callavo.i18n.printingui.winlinux.button.preview";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_BUTTON_PRINT = "com.callavo.i18n.printingui.winlinux.button.print";
    /**
     * Constant names for OK, Cancel and Apply drop the UI_WINLINUX part, and Apply points into the
     * common namespace rather than the printing UI one. Rely on the string values, not the
     * constant names, to know which resource entry is read.
     */
    public static final String COM_CALLAVO_GAIA_PRINTING_BUTTON_OK = "com.callavo.i18n.printingui.winlinux.button.ok";
    public static final String COM_CALLAVO_GAIA_PRINTING_BUTTON_CANCEL = "com.callavo.i18n.printingui.winlinux.button.cancel";
    public static final String COM_CALLAVO_GAIA_PRINTING_BUTTON_APPLY = "com.callavo.i18n.common.apply";

    // Printer panel labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER = "com.callavo.i18n.printingui.winlinux.printer";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER_NAME = "com.callavo.i18n.printingui.winlinux.printer.name";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTER_STATUS = "com.callavo.i18n.printingui.winlinux.printer.status";

    // Print preview.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW = "com.callavo.i18n.printingui.winlinux.printpreview";

    // Print preview actions and messages.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_CLOSE = "com.callavo.i18n.printingui.winlinux.printpreview.close";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_SHOWMARGINS = "com.callavo.i18n.printingui.winlinux.printpreview.showmargins";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PREVIOUSPAGE = "com.callavo.i18n.printingui.winlinux.printpreview.previouspage";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_NEXTPAGE = "com.callavo.i18n.printingui.winlinux.printpreview.nextpage";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_ZOOMOUT = "com.callavo.i18n.printingui.winlinux.printpreview.zoomout";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_ZOOMIN = "com.callavo.i18n.printingui.winlinux.printpreview.zoomin";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PAGESETUP = "com.callavo.i18n.printingui.winlinux.printpreview.pagesetup";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PRINT = "com.callavo.i18n.printingui.winlinux.printpreview.print";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_DONOTHING = "com.callavo.i18n.printingui.winlinux.printpreview.donothing";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PAGESETUPERROR = "com.callavo.i18n.printingui.winlinux.printpreview.pagesetuperror";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PRINTERROR = "com.callavo.i18n.printingui.winlinux.printpreview.printerror";

    // Print range labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTRANGE = "com.callavo.i18n.printingui.winlinux.printrange";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTRANGE_WHOLEMAP = "com.callavo.i18n.printingui.winlinux.printrange.wholemap";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTRANGE_MAINBRANCHE = "com.callavo.i18n.printingui.winlinux.printrange.mainbranche";
    /**
     * This key lives in the common namespace, so it resolves to the same text as any other lookup
     * of that common key.
     */
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTRANGE_FLOATINGIDEAS = "com.callavo.i18n.common.floatingideas";

    // Copies and scaling labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINT_COPIES = "com.callavo.i18n.printingui.winlinux.print.copies";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINT_COPIESNUM = "com.callavo.i18n.printingui.winlinux.print.copiesnum";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINT_COLLATE = "com.callavo.i18n.printingui.winlinux.print.collate";
    /**
     * Section title of ScalePanel. Its nine option labels come from literal keys written in
     * ScalePanel, not from constants in this class.
     */
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINT_SCALING = "com.callavo.i18n.printingui.winlinux.print.scaling";

    // Error labels.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_PRINTPREVIEW_PREVIEWERROR = "com.callavo.i18n.printingui.winlinux.printpreview.previewerror";

    // Font dialog keys.

    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_FONTDIALOG = "com.callavo.i18n.printingui.winlinux.fontdialog";
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_FONTDIALOG_PREVIEWLABEL = "com.callavo.i18n.printingui.winlinux.fontdialog.previewlabel";

    // Print dialog keys
    public static final String COM_CALLAVO_GAIA_PRINTING_UI_WINLINUX_MAINTITLE = "com.callavo.i18n.printingui.winlinux.maintitle";
    
    /**
     * Like PAGES below, this key comes from the common namespace rather than the printing UI one.
     */
    public static final String PAGE_RANGE_TITLE = "com.callavo.i18n.common.pageRange";

    
    // Page range keys.
    public static final String PAGES = "com.callavo.i18n.common.pages";
    /**
     * Private, so no instances are ever made; every member is static.
     */
    private PrintingUII18N() {

    }

    /**
     * Validates first, so a null argument throws IllegalArgumentException and the previously set
     * instance stays in place.
     */
    public static void setI18n(final I18n i18nIn) {

        validateSetI18n(i18nIn);
        i18n = i18nIn;
    }

    /**
     * Returns the raw instance, which is null before setI18n. Lookups made on it directly, as
     * ScalePanel does, skip validateGetLocalizedText and its blank-key check.
     */
    public static I18n getI18n() {

        return i18n;
    }

    /**
     * Checks the key, then delegates to the stored instance. What comes back for a key the
     * instance does not know is decided by that I18n implementation.
     */
    public static String getLocalizedText(final String key) {

        validateGetLocalizedText(key);
        return i18n.getLocalizedText(key);
    }

    private static void validateSetI18n(final I18n i18nIn) {

        if (i18nIn == null) {
            // Thrown before assignment, so a failed call never clears the shared field.
            throw new IllegalArgumentException("I18n must not be null!");
        }
    }

    private static void validateGetLocalizedText(final String key) {

        // Rejects null, empty and whitespace-only keys alike. For example, "  " trims to "", so
        // the IllegalArgumentException is thrown before the I18n instance is touched.
        if (null == key || "".equals(key.trim())) {
            throw new IllegalArgumentException("The i18n key must not be null!");
        }
    }
}
