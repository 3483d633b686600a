package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for NotesDefaultFont complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotesDefaultFont")
public class NotesDefaultFont
    extends Value
{

    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Float rather than float, so a missing Size stays null instead of reading as 0.
     */
    @XmlAttribute(name = "Size")
    protected Float size;
    /**
     * HexBinaryAdapter writes the bytes as a hex string and parses the same form back: bytes FF 00
     * 80 become "FF0080". This differs from the base64 Id in NamedView.
     */
    @XmlAttribute(name = "Color")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] color;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setSize(Float value) {
        this.size = value;
    }

    /**
     * Gets the value of the color property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getColor() {
        return color;
    }

    /**
     * Sets the value of the color property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setColor(byte[] value) {
        // Stores the caller's array without copying, and getColor hands back that same array, so
        // edits through either side show up in this object.
        this.color = ((byte[]) value);
    }

}
