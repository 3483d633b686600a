package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Visibility complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Visibility")
public class Visibility
    extends Value
{

    @XmlAttribute(name = "Hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "Faded")
    protected Boolean faded;
    @XmlAttribute(name = "Condensed")
    protected Boolean condensed;

    /**
     * Gets the value of the hidden property.
     * 
     */
    public boolean getHidden() {
        if (hidden == null) {
            return false;
        } else {
            return hidden;
        }
    }

    /**
     * Sets the value of the hidden property.
     * 
     */
    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    /**
     * Gets the value of the faded property.
     * 
     */
    public boolean getFaded() {
        if (faded == null) {
            return false;
        } else {
            return faded;
        }
    }

    /**
     * Sets the value of the faded property.
     * 
     */
    public void setFaded(Boolean value) {
        this.faded = value;
    }

    /**
     * Gets the value of the condensed property.
     * 
     */
    public boolean getCondensed() {
        if (condensed == null) {
            return false;
        } else {
            return condensed;
        }
    }

    /**
     * Sets the value of the condensed property.
     * 
     */
    public void setCondensed(Boolean value) {
        this.condensed = value;
    }

}
