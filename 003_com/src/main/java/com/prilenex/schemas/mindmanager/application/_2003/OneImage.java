/*
 * Holds exactly one required Image child next to what OneObject supplies, returned as stored by
 * b().
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.OneObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneImage complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneImage", propOrder = {
    "image"
})
public class OneImage
    extends OneObject
{

    // Marked required, but the field is null on a fresh instance until it is filled.
    @XmlElement(name = "Image", required = true)
    protected Image image;

    // Returns the image as stored; callers should check for null.
    public Image b() {
        return image;
    }

}
