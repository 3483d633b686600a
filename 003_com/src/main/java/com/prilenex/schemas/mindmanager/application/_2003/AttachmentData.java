/*
 * Holds one attachment from the map document: the binary content inherited from BinaryData, plus
 * the file name read from the FileName attribute.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.BinaryData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttachmentData complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttachmentData")
public class AttachmentData
    extends BinaryData
{

    @XmlAttribute(name = "FileName")
    protected String fileName;

    /**
     * Returns null when the attribute is absent.
     */
    public String j() {
        return fileName;
    }

}
