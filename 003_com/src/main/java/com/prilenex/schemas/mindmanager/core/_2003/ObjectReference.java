package com.prilenex.schemas.mindmanager.core._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObjectReference complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectReference")
public class ObjectReference {

    @XmlAttribute(name = "", required = true)
    protected byte[] oIdRef;

    /**
     * Gets the value of the oIdRef property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getOIdRef() {
        return oIdRef;
    }

    /**
     * Sets the value of the oIdRef property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setOIdRef(byte[] value) {
        this.oIdRef = ((byte[]) value);
    }

}
