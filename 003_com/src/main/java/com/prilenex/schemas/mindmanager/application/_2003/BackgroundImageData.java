/*
 * Holds two XML attributes of a background image, Transparency and ImageTileOption, on top of
 * whatever ImageData carries. FIELD access makes JAXB read and write the fields directly, so the
 * getters and setters serve only Java callers.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundImageData")
public class BackgroundImageData extends ImageData {

    @XmlAttribute(name = "Transparency")
    protected java.lang.Long transparency;
    @XmlAttribute(name = "ImageTileOption")
    protected java.lang.String imageTileOption;

    /**
     * Gets the transparency property.
     * 
     */
    public java.lang.Long getTransparency() {
        return transparency;
    }

    /**
     * Sets the transparency property.
     * 
     */
    public void setTransparency(java.lang.Long value) {
        this.transparency = value;
    }

    /**
     * Gets the imageTileOption property.
     * 
     */
    public java.lang.String getImageTileOption() {
        // An absent ImageTileOption attribute leaves the field null, and this getter reports that
        // as an empty string, so an explicit empty attribute and a missing one read back the same.
        if (imageTileOption == null) {
            return "";
        } else {
            return imageTileOption;
        }
    }

    /**
     * Sets the imageTileOption property.
     * 
     */
    public void setImageTileOption(java.lang.String value) {
        this.imageTileOption = value;
    }

}
