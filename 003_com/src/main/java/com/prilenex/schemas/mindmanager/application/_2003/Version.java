package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Version complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Version")
public class Version
    extends Value
{

    @XmlAttribute(name = "Major")
    @XmlSchemaType(name = "unsignedInt")
    protected Long major;
    @XmlAttribute(name = "Minor")
    @XmlSchemaType(name = "unsignedInt")
    protected Long minor;

    /**
     * Gets the value of the major property.
     * 
     */
    public long getMajor() {
        if (major == null) {
            return 0L;
        } else {
            return major;
        }
    }

    /**
     * Sets the value of the major property.
     * 
     */
    public void setMajor(Long value) {
        this.major = value;
    }

    /**
     * Gets the value of the minor property.
     * 
     */
    public Long getMinor() {
        return minor;
    }

    /**
     * Sets the value of the minor property.
     * 
     */
    public void setMinor(Long value) {
        this.minor = value;
    }

}
