/*
 * Holds the map's background colour, read from the FillColor attribute.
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
 * <p>Java class for BackgroundFill complex type: the map's background colour (ARGB, written as hex).
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundFill")
public class BackgroundFill
    extends Value
{

    /**
     * HexBinaryAdapter turns the attribute's hex text into raw bytes when unmarshalling, and back
     * into hex text when marshalling.
     */
    @XmlAttribute(name = "FillColor")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] fillColor;

    /**
     * Returns the stored array itself, not a copy, so changing it changes this object. The result
     * is null when the attribute is missing.
     */
    public byte[] b() {
        return fillColor;
    }

}
