/*
 * Sends printables to a configured printer through the Java print API, and also lists installed
 * printers, reports their status, lists supported paper sizes and trays, and builds page formats.
 * A PrintServiceAttribute holds the target service, the copy count and the collate flag. It comes
 * from a constructor or the setter, or is built lazily around the system default printer on first
 * use. Both print paths skip silently when no printers are installed, then configure a PrinterJob
 * from those settings plus a collate attribute. The static createFormat methods turn a media size
 * and inch margins into a printer-validated PageFormat.
 */
package com.callavo.gaia.printing.service.impl;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.printing.service.GenericPrintable;
import com.callavo.gaia.printing.service.IPrintable;
import com.callavo.gaia.printing.service.MultiPagePrintable;
import com.callavo.gaia.printing.service.PrintableObject;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.model.Margins;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.gaia.printing.service.model.ScaleMode;
import com.callavo.gaia.printing.service.utils.Validator;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.attribute.standard.SheetCollate;

import org.apache.log4j.Logger;

public class PrintingServiceImpl implements PrintingService {
  private static final transient Logger LOGGER = Logger.getLogger(PrintingServiceImpl.class);

  /**
   * Null until set through the two-argument constructor or the setter, or until
   * getPrintServiceAttribute first fills it from the default printer; once filled it is cached, so
   * later changes of the system default are not picked up.
   */
  private transient PrintServiceAttribute printServiceAttribute;
  private final transient I18n i18n;
  /**
   * The three status texts are resolved once here and returned as is by getPrinterServiceStatus,
   * so a locale change after construction does not affect them.
   */
  private final transient String statusBusy;
  private final transient String statusReady;
  private final transient String statusStopped;

  /**
   * Leaves printServiceAttribute null, so the first print or query falls back to the default
   * printer.
   */
  public PrintingServiceImpl(I18n i18n) {
    Validator.nullObjectParamenter(i18n, "You can't set i18n to null.");
    this.i18n = i18n;

    // LookUp I18n Message.
    statusBusy = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.busy");
    statusReady = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.ready");
    statusStopped = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.stopped");
  }

  public PrintingServiceImpl(
      PrintServiceAttribute printServiceSetting, I18n i18n) {

    Validator.nullObjectParamenter(i18n, "You can't set i18n to null.");
    Validator.nullObjectParamenter(
        printServiceSetting, "You can't set print service setting to null.");

    // Goes through the setter, so the null check is repeated there as well.
    this.setPrintServiceAttribute(printServiceSetting);
    this.i18n = i18n;

    // LookUp I18n Message.
    statusBusy = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.busy");
    statusReady = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.ready");
    statusStopped = this.i18n.getLocalizedText("com.callavo.i18n.printingservice.stopped");
  }

  /**
   * If no default printer exists, the attribute built here wraps a null service; validatePrint
   * then rejects it with an IllegalArgumentException.
   */
  private PrintServiceAttribute getPrintServiceAttribute() {
    if (printServiceAttribute == null) {
      printServiceAttribute = new PrintServiceAttribute(getDefaultPrintService());
    }
    return printServiceAttribute;
  }

  @Override
  public final PrintServiceAttribute getPrintAttributes() {
    return getPrintServiceAttribute();
  }

  @Override
  public final void setPrintServiceAttribute(
      PrintServiceAttribute printServiceSetting) {

    Validator.nullObjectParamenter(
        printServiceSetting, "You can't set print service setting to null.");

    printServiceAttribute = printServiceSetting;
  }

  @Override
  public final void print(IPrintable printableObject) throws PrinterException {
    validatePrint(printableObject);
    // With no printers installed the call returns without printing and without any error, so
    // callers cannot tell this apart from a submitted job.
    if (PrinterJob.lookupPrintServices().length == 0) {
      return;
    }

    // getPrinterJob hands out a new job on each call, so no job state is shared between print
    // calls.
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PrintServiceAttribute printSettings = getPrintServiceAttribute();
    printerJob.setPrintService(printSettings.getPrintService());
    printerJob.setCopies(printSettings.getCopies());

    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    // Copies and collation travel separately: copies on the job, collation as a request attribute
    // passed to print below.
    if (printSettings.isCollate()) {
      aset.add(SheetCollate.COLLATED);
    } else {
      aset.add(SheetCollate.UNCOLLATED);
    }

    // The page format comes from the settings for the chosen service, while the content is wrapped
    // by getPrintable.
    printerJob.setPrintable(
        getPrintable(printableObject),
        printSettings.createPageFormat(printSettings.getPrintService()));
    printerJob.print(aset);
  }

  //
  // Validate Print Method.
  //
  private void validatePrint(IPrintable printableObject) {

    if (null == printableObject) {
      throw new IllegalArgumentException("printableObject can't be null.");
    }

    // This call may be the one that lazily creates the default-based attribute, so a machine
    // without a default printer fails here.
    if (null == this.getPrintServiceAttribute().getPrintService()) {
      throw new IllegalArgumentException("No printer have been selected to print.");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.callavo.gaia.printing.service.PrintingService#getPrintable(com.callavo
   * .gaia.printing.service.IPrintable)
   */
  @Override
  public final Printable getPrintable(IPrintable printableObject)
      throws PrinterException {

    GenericPrintable result = new GenericPrintable(printableObject);

    // Sets the wrapper's scale mode to SCALE_TO_PAGES with the values 1 and 1.
    result.setScaleMode(new ScaleMode(ScaleMode.ScaleType.SCALE_TO_PAGES, 1, 1));

    return result;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.callavo.gaia.printing.service.PrintingService#getAllPrintServices()
   */
  @Override
  public final PrintService[] getAllPrintServices() {
    return PrintServiceLookup.lookupPrintServices(null, null);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.callavo.gaia.printing.service.PrintingService#getDefaultPrintService()
   */
  @Override
  public final PrintService getDefaultPrintService() {
    return PrintServiceLookup.lookupDefaultPrintService();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.callavo.gaia.printing.service.PrintingService#getAllPrintServicesNameList
   * ()
   */
  @Override
  public final List<String> getAllPrintServicesNameList() {

    PrintService[] printServiceList =
        PrintServiceLookup.lookupPrintServices(null, null);

    // Returns an empty list rather than null, so callers can iterate without a check.
    if (printServiceList == null) {
      return new LinkedList<String>();
    }

    List<String> result = new ArrayList<String>();
    for (PrintService printService : printServiceList) {
      result.add(printService.getName());
    }
    return result;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.callavo.gaia.printing.service.PrintingService#getPrinterServiceStatus
   * (javax.print.PrintService)
   */
  @Override
  public final String getPrinterServiceStatus(PrintService printService) {
    validateGetPrinterStatus(printService);
    int status =
        printService.getAttribute(PrinterIsAcceptingJobs.class).getValue();

    // Example: a service not accepting jobs gives the stopped text; one accepting jobs with three
    // queued jobs gives busy; one that reports no QueuedJobCount is treated as having zero jobs
    // and gives ready.
    if (PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS.getValue() == status) {
      return statusStopped;
    } else {
      QueuedJobCount queuedJobCount = printService.getAttribute(QueuedJobCount.class);
      int jobCount = (queuedJobCount == null) ? 0 : queuedJobCount.getValue();
      return (jobCount > 0) ? statusBusy : statusReady;
    }
  }

  private void validateGetPrinterStatus(PrintService printService) {
    // A service whose attribute set is null is rejected as well, with the same message as a null
    // service.
    if (null == printService || null == printService.getAttributes()) {
      throw new IllegalArgumentException("printService can't be null.");
    }
  }

  @Override
  public final PrintService getPrintService(String printerName) {
    validateGetPrintService(printerName);

    PrintService[] printServiceList =
        PrintServiceLookup.lookupPrintServices(null, null);

    if (printServiceList == null) {
      return null;
    }

    // The match is exact and case-sensitive on the service name; the first match wins, and null is
    // returned when none matches.
    for (PrintService printService : printServiceList) {
      if (printerName.equals(printService.getName())) {
        return printService;
      }
    }
    return null;
  }

  private static void validateGetPrintService(String printerName) {
    if (null == printerName) {
      throw new IllegalArgumentException("printerName can't be null.");
    }
  }

  @Override
  public final Vector<MediaSizeName> getPaperSizeItems() {
    // Uses the configured service, or the lazily chosen default; a null service makes
    // getPaperSizeNames throw IllegalArgumentException.
    return PrintingServiceImpl.getPaperSizeNames(getPrintAttributes()
        .getPrintService());
  }

  @Override
  public final Vector<MediaTray> getPaperSourceItems() {
    return PrintingServiceImpl.getPaperSources(getPrintAttributes()
        .getPrintService());
  }

  /**
   * Keeps only MediaSizeName values that have a known MediaSize, so every returned name can be
   * passed to createFormat(MediaSizeName, ...) without its null-size exception.
   */
  public static Vector<MediaSizeName> getPaperSizeNames(PrintService printService) {
    validateGetPaperSizeNames(printService);

    Media[] attributeValues;

    try {
      // Any exception from the query or from the array cast is rethrown as
      // IllegalArgumentException with the cause attached.
      attributeValues =
          (Media[]) printService.getSupportedAttributeValues(Media.class, null, null);
    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "Can't get MediaSizeName List from this PrintService.", ex);
    }

    Vector<MediaSizeName> papersizenames = new Vector<MediaSizeName>();
    for (Object attributeValue : attributeValues) {
      if (attributeValue instanceof MediaSizeName) {
        if (MediaSize.getMediaSizeForName((MediaSizeName) attributeValue) == null) {
          if (LOGGER.isWarnEnabled()) {
            LOGGER.warn(String.format(
                "Excluding MediaSizeName(%s) because it doesn't have an assosiated MediaSize",
                attributeValue));
          }
        } else {
          papersizenames.add((MediaSizeName) attributeValue);
        }
      }
    }

    return papersizenames;
  }

  private static void validateGetPaperSizeNames(PrintService printService) {
    if (null == printService) {
      throw new IllegalArgumentException("PrintService can't be null.");
    }
  }

  /**
   * Runs the same Media query as getPaperSizeNames but keeps only the MediaTray entries, with no
   * size filtering.
   */
  public static Vector<MediaTray> getPaperSources(
      PrintService printService) {

    validateGetPaperSources(printService);

    Media[] attributeValues;

    try {
      attributeValues =
          (Media[]) printService.getSupportedAttributeValues(Media.class, null, null);
    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "Can't get MediaSizeName List from this PrintService.", ex);
    }

    Vector<MediaTray> papersources = new Vector<MediaTray>();
    for (Object attributeValue : attributeValues) {
      if (attributeValue instanceof MediaTray) {
        papersources.add((MediaTray) attributeValue);
      }
    }

    return papersources;
  }

  private static void validateGetPaperSources(PrintService printService) {
    if (null == printService) {
      throw new IllegalArgumentException("PrintService can't be null.");
    }
  }

  @Override
  public final void print(PrintableObject printableObject, int currentPage)
      throws PrinterException {
    // The cast selects the Pageable overload rather than calling this method again, and needs the
    // PrintableObject to be a Pageable at run time.
    print((Pageable) printableObject, currentPage);
  }

  @Override
  public final void print(Pageable pageableObject,
      int currentPage) throws PrinterException {

    Pageable printOutPage;

    // if paging is enabled and pagable item
    if ((currentPage > 0) && (pageableObject instanceof MultiPagePrintable) && ((MultiPagePrintable) pageableObject).isCurrentPagePrintable()) {

      printOutPage =
          ((MultiPagePrintable) pageableObject).getCurrentPagePageable(currentPage);

    } else {
      printOutPage = pageableObject;

    }

    // send page to printer
    print(printOutPage);

  }

  //
  // Called from print(Pageable, int).
  //
  private void print(Pageable pageableObject) throws PrinterException {

    // Only the no-printers check is made here; validatePrint is not called on this path.
    if (PrinterJob.lookupPrintServices().length == 0) {
      return;
    }

    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PrintServiceAttribute printSettings = getPrintServiceAttribute();
    printerJob.setPrintService(printSettings.getPrintService());
    printerJob.setCopies(printSettings.getCopies());

    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    if (printSettings.isCollate()) {
      aset.add(SheetCollate.COLLATED);
    } else {
      aset.add(SheetCollate.UNCOLLATED);
    }
    // The page formats come from the Pageable itself, not from createPageFormat on the settings.
    printerJob.setPageable(pageableObject);
    printerJob.print(aset);
  }

  /**
   * Throws for names without a known MediaSize; names from getPaperSizeNames have already been
   * filtered to avoid this.
   */
  public static PageFormat createFormat(MediaSizeName msn, Margins margins, int orientation, PrintService printService) {
    MediaSize ms = MediaSize.getMediaSizeForName(msn);
    if (ms == null) {
      throw new IllegalArgumentException(String.format("MediaSizeName(%s) has a null MediaSize",
          msn));
    }

    return createFormat(ms, margins, orientation, printService);
  }

  public static PageFormat createFormat(MediaSize mediaSize, Margins margins, int orientation, PrintService printService) {

    // Printing page on paper.
    Paper paper = new Paper();

    // Java 2D measures paper in points, 72 to the inch, so MediaSize inches are scaled; an A4
    // sheet of about 8.27 by 11.69 inches becomes about 595 by 842 points.
    final int INCH = 72;
    paper.setSize(INCH * mediaSize.getX(MediaSize.INCH), INCH * mediaSize.getY(MediaSize.INCH));

    LOGGER.debug("Papersize - width: " + paper.getWidth() + ", height: " + paper.getHeight());

    // Setting page final imageable area.
    paper.setImageableArea(0.00, 0.00, paper.getWidth(), paper.getHeight());

    // The paper's full-sheet imageable area is set first so the margin arithmetic below starts
    // from origin 0,0 and the full width and height.
    PageFormat pageFormat = new PageFormat();
    pageFormat.setPaper(paper);
    // setOrientation throws IllegalArgumentException for any value other than the three PageFormat
    // constants, so the switch below only ever sees those three.
    pageFormat.setOrientation(orientation);

    // Setting printing paper picture imageable area.
    double x = 0.00, y = 0.00, w = 0.00, h = 0.00;

    // Paper coordinates stay in portrait, so each orientation maps the logical margins onto the
    // physical edges. Example: Letter portrait, 612 by 792 points with one-inch margins, gives x
    // 72, y 72, width 468, height 648.
    switch (orientation) {
      case PageFormat.LANDSCAPE:
        // Landscape measures x from the top margin and y from the right margin of the rotated
        // page.
        x = paper.getImageableX() + (INCH * margins.getTop());
        y = paper.getImageableY() + (INCH * margins.getRight());
        w = paper.getImageableWidth() - (INCH * margins.getTop()) - (INCH * margins.getBottom());
        h = paper.getImageableHeight() - (INCH * margins.getLeft()) - (INCH * margins.getRight());
        break;
      case PageFormat.PORTRAIT:
        x = paper.getImageableX() + (INCH * margins.getLeft());
        y = paper.getImageableY() + (INCH * margins.getTop());
        w = paper.getImageableWidth() - (INCH * margins.getLeft()) - (INCH * margins.getRight());
        h = paper.getImageableHeight() - (INCH * margins.getTop()) - (INCH * margins.getBottom());
        break;
      case PageFormat.REVERSE_LANDSCAPE:
        // Reverse landscape uses the same width and height as landscape; only the origin moves, to
        // the bottom and left margins.
        x = paper.getImageableX() + (INCH * margins.getBottom());
        y = paper.getImageableY() + (INCH * margins.getLeft());
        w = paper.getImageableWidth() - (INCH * margins.getTop()) - (INCH * margins.getBottom());
        h = paper.getImageableHeight() - (INCH * margins.getLeft()) - (INCH * margins.getRight());
        break;
      // Not reached, because invalid orientations have already failed in setOrientation.
      default:
        break;
    }

    paper.setImageableArea(x, y, w, h);

    LOGGER.debug("ImageableArea - x: " + paper.getImageableX() + ", y: " + paper.getImageableY()
        + ", width: " + paper.getImageableWidth() + ", height: " + paper.getImageableHeight());

    // Returning the page format.
    pageFormat.setPaper(paper);
    // A fresh job is used only for validation; binding the chosen service first lets validatePage
    // clip the margins to that printer's limits. If binding fails, the error is logged and
    // validation runs against whatever service the new job has by default.
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    if (printService != null) {
      try {
        printerJob.setPrintService(printService);
      } catch (PrinterException e) {
        LOGGER.error("Couldn't set the print service to " + printService.getName(), e);
      }
    }
    // validatePage returns a copy adjusted to the printer's imageable limits, so the result can
    // differ from the requested margins.
    return printerJob.validatePage(pageFormat);
  }
}
