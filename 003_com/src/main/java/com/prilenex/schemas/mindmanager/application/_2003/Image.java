/*
 * Binds an image's binary data and its size as two optional child elements, which propOrder writes
 * data first, then size.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Image complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Image", propOrder = {
    "imageData",
    "imageSize"
})
public class Image
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{

    // Each child is optional; a missing element leaves its field null.
    @XmlElement(name = "ImageData")
    protected ImageData imageData;
    @XmlElement(name = "ImageSize")
    protected ImageSize imageSize;

    // g() returns the image data as stored, possibly null.
    public ImageData g() {
        return imageData;
    }

    // h() returns the size element, which holds the width and height.
    public ImageSize h() {
        return imageSize;
    }

}
