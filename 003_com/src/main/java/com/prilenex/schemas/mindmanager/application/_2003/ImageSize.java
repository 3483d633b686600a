/*
 * Reads Width and Height attributes as primitive floats; b() returns the width and c() the height.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImageSize complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageSize")
public class ImageSize
    extends Value
{

    /**
     * Being a primitive, a missing attribute leaves 0.0, so an absent width cannot be told apart
     * from an explicit zero.
     */
    @XmlAttribute(name = "Width")
    protected float width;
    @XmlAttribute(name = "Height")
    protected float height;

    /**
     * Returns the width; c() returns the height the same way.
     */
    public float b() {
        return width;
    }

    public float c() {
        return height;
    }

}
