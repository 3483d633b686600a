package com.callavo.gaia.printing.service;

import com.callavo.gaia.printing.service.model.HeaderFooter;
import com.callavo.gaia.printing.service.model.ScaleMode;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * <p>
 * Interface for objects intended for printing that allow to draw header, footer, water mark and
 * support define preview option
 * </p>
 */

public interface PrintableObject extends PageableObject, Printable {

    /**
     * Sets one object page format
     */
    void setPageFormat(PageFormat pageFormat);

    /**
     * @return header for the printable object
     */
    HeaderFooter getHeader();

    /**
     * Sets header which data can be used to draw the header
     *
     * @param header header object to draw
     */
    void setHeader(HeaderFooter header);


    /**
     * @return footer for the printable object
     */
    HeaderFooter getFooter();

    /**
     * Sets footer object for the printable object
     *
     * @param footer footer object
     */
    void setFooter(HeaderFooter footer);

    /**
     * @return water mark tool associated with this object
     */
    WaterMark getWaterMarkTool();

    /**
     * Sets water mark tool associated with this object
     *
     * @param drawTool draw tool associated with this object which used to draw water mark on the
     * printable object
     */
    void setWaterMarkTool(WaterMark drawTool);

    /**
     * @return sclaing mode {@link ScaleMode} object specifies mode of printable scaling
     */
    ScaleMode getScaleMode();

    /**
     * Sets scaling mode for the printables
     *
     * @param scaleMode {@link ScaleMode} object specifies mode of printable scaling to use for
     * printable
     */
    void setScaleMode(ScaleMode scaleMode);
}
