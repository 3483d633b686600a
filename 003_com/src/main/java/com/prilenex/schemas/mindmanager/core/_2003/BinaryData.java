package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.AttachmentData;
import com.prilenex.schemas.mindmanager.application._2003.ImageData;
import com.prilenex.schemas.mindmanager.application._2003.NotesData;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BinaryData complex type: the data is either referenced (Uri, a String) or
 * inline (Base64, a byte[]).
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinaryData", propOrder = {
    "content"
})
@XmlSeeAlso({
    AttachmentData.class,
    ImageData.class,
    NotesData.class
})
public abstract class BinaryData
    extends Value
{

    @XmlElementRefs({
        @XmlElementRef(name = "Uri", namespace = "http://schemas.prilenex.com/MindManager/Core/2003", type = JAXBElement.class),
        @XmlElementRef(name = "Base64", namespace = "http://schemas.prilenex.com/MindManager/Core/2003", type = JAXBElement.class)
    })
    protected JAXBElement<?> content;

    /**
     * Gets the value of the content property (Uri or Base64 element).
     */
    public JAXBElement<?> c() {
        return content;
    }

}
