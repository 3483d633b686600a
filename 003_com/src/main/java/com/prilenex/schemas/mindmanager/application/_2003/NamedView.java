package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NamedView complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedView")
public class NamedView
    extends Value
{

    @XmlAttribute(name = "ViewName")
    protected String viewName;
    /**
     * The schema type is unsignedInt (0 to 4294967295), which overflows int, so it is held in a
     * Long. A null value leaves the attribute out.
     */
    @XmlAttribute(name = "ViewIndex")
    @XmlSchemaType(name = "unsignedInt")
    protected Long viewIndex;
    /**
     * With no adapter, JAXB writes this as base64: bytes 01 02 become "AQI=". Color in
     * NotesDefaultFont uses hex instead.
     */
    @XmlAttribute(name = "Id")
    protected byte[] id;

    /**
     * Gets the value of the viewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * Sets the value of the viewName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setViewName(String value) {
        this.viewName = value;
    }

    /**
     * Gets the value of the viewIndex property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getViewIndex() {
        return viewIndex;
    }

    /**
     * Sets the value of the viewIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setViewIndex(Long value) {
        this.viewIndex = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setId(byte[] value) {
        // Keeps the caller's array itself, and getId returns that same array, so later edits to it
        // change this object.
        this.id = ((byte[]) value);
    }

}
