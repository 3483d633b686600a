package com.prilenex.schemas.mindmanager.core._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for Property complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property")
@XmlSeeAlso({
    Objects.class,
    Baselines.class,
    Group.class,
    Value.class,
    OneObject.class
})
public abstract class Property {

    @XmlAttribute(name = "Dirty")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] dirty;
    public static int usageCount = 0;

    /**
     * Gets the value of the dirty property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getDirty() {
        return dirty;
    }

    /**
     * Sets the value of the dirty property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setDirty(byte[] value) {
        this.dirty = ((byte[]) value);
    }

}
