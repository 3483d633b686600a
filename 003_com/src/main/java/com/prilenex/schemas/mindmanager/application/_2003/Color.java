/*
 * Binds two optional hex attributes to byte arrays through HexBinaryAdapter, and b() and c() hand
 * those arrays to callers as stored.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for Color complex type: ARGB colours written as hex.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Color")
public class Color
    extends Value
{

    /**
     * HexBinaryAdapter turns two hex digits into one byte, so an attribute of "FF00" unmarshals to
     * the two bytes 0xFF and 0x00; the field stays null if the attribute is absent.
     */
    @XmlAttribute(name = "LineColor")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] lineColor;
    @XmlAttribute(name = "FillColor")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] fillColor;

    /**
     * Returns the array itself rather than a copy, so a caller that changes its bytes changes this
     * object too.
     */
    public byte[] b() {
        return lineColor;
    }

    public byte[] c() {
        return fillColor;
    }

}
