/*
 * A BinaryData subtype with no fields of its own that serves as the common type for the classes
 * listed below.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.BinaryData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ImageData complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageData")
@XmlSeeAlso({
    // Makes JAXB load TopicShape and BackgroundImageData together with ImageData so their elements
    // can bind.
    TopicShape.class,
    BackgroundImageData.class
})
public class ImageData
    extends BinaryData
{


}
