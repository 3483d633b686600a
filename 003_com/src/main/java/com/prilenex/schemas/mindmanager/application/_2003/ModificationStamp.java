/*
 * Records who changed something and when, as a UserId attribute and two dateTime attributes, one
 * of them named as local. All three getters return the stored value as it is, or null when the
 * attribute was missing.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModificationStamp")
public class ModificationStamp extends Value {

    /**
     * unsignedInt goes past the int range, hence a Long. There is no zero default here, so null
     * reaches callers.
     */
    @XmlAttribute(name = "UserId")
    @XmlSchemaType(name = "unsignedInt")
    protected Long userId;
    /**
     * The getter hands back this same XMLGregorianCalendar object, so a caller that changes it
     * also changes this stamp.
     */
    @XmlAttribute(name = "Timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    @XmlAttribute(name = "LocalTimestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar localTimestamp;

    /**
     * Gets the userId property.
     *
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Sets the userId property.
     *
     */
    public void setUserId(Long value) {
        this.userId = value;
    }

    /**
     * Gets the timestamp property.
     *
     */
    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the timestamp property.
     *
     */
    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    /**
     * Gets the localTimestamp property.
     *
     */
    public XMLGregorianCalendar getLocalTimestamp() {
        return localTimestamp;
    }

    /**
     * Sets the localTimestamp property.
     *
     */
    public void setLocalTimestamp(XMLGregorianCalendar value) {
        this.localTimestamp = value;
    }

}
