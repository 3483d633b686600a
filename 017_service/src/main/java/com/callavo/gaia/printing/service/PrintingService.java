package com.callavo.gaia.printing.service;

import com.callavo.gaia.printing.service.model.PrintServiceAttribute;

import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

/** Main printing abstract service point does all basic printing services
 */

public interface PrintingService {

    /**
     * Gets the print attributes object
     *
     * @return print attributes object
     */
    public PrintServiceAttribute getPrintAttributes();

    /**
     * Sets specified print service attribute for the printing job
     *
     * @param serviceAttribute print service attributes object
     */
    public void setPrintServiceAttribute(PrintServiceAttribute serviceAttribute);

    /*
     * Sends the printable object to the printer
     *
     * @param pageable - printable object which holds print job data
     * @param currentPage - the 1-based page to print alone when the printable prints only its
     *            current page; a value below 1, such as -1, prints the whole document
     */
    void print(final PrintableObject pageable, final int currentPage) throws PrinterException;

    /**
     * Sends the printable object to the printer.
     */
    public void print(IPrintable printable) throws PrinterException ;

    /**
     * @return the printable fitting the object onto one page
     */
    Printable getPrintable(IPrintable printable) throws PrinterException;

    /**
     * Sends the pageable object to the printer.
     *
     * @param pageable A pageable object
     * @param currentPage - the 1-based page to print alone when the pageable prints only its
     *            current page; a value below 1, such as -1, prints the whole document
     */
    public void print(Pageable pageable, int currentPage) throws PrinterException;

    /**
     * Returns a vector with list of all available paper size types
     *
     * @return vector with available sizes
     */
    public Vector<MediaSizeName> getPaperSizeItems();

    /**
     * Returns a vector with list of all available paper source trays
     *
     * @return list of all available trays
     */
    Vector<MediaTray> getPaperSourceItems();

    /**
     * Gets the default print service
     */
    PrintService getDefaultPrintService();

    /**
     * Gets all registered printers for printing
     *
     * @return array of print services for printing
     */
    PrintService[] getAllPrintServices();

    /**
     * Creates a list of all available print service names
     *
     * @return list of all available print service names
     */
    public List<String> getAllPrintServicesNameList();

    /**
     * Gets print service status in text description
     *
     * @param printerService - printing service
     * @return text description of the {@code PrinterService}
     */
    public String getPrinterServiceStatus(PrintService printerService);

    /**
     * Finds printer service by the printer name
     *
     * @param printerName - printer name to get service for
     * @return service for the printer name
     */
    public PrintService getPrintService(String printerName);
}
