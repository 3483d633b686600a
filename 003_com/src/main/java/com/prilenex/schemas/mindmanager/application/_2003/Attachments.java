/*
 * Lists the attachments of a map object as AttachmentData child elements, which JAXB fills by
 * field access.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Attachments complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attachments", propOrder = {
    "attachmentData"
})
public class Attachments
    extends Objects
{

    @XmlElement(name = "AttachmentData")
    protected List<AttachmentData> attachmentData;

    // Creates the list on first call when the document had no AttachmentData elements, so callers
    // get an empty list rather than null. Items added to the returned list stay in this object.
    public List<AttachmentData> b() {
        if (attachmentData == null) {
            attachmentData = new ArrayList<AttachmentData>();
        }
        return this.attachmentData;
    }

}
