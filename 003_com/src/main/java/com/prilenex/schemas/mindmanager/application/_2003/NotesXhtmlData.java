package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NotesXhtmlData complex type: the notes, with their plain text.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotesXhtmlData")
public class NotesXhtmlData {

    @XmlAttribute(name = "PreviewPlainText")
    protected String previewPlainText;

    public String getPreviewPlainText() {
        return previewPlainText;
    }

}
