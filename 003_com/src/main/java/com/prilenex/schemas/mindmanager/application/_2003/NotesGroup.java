/*
 * Wraps a topic's notes in one optional NotesXhtmlData child; with a single element, it needs no
 * propOrder.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NotesGroup complex type: a topic's notes.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotesGroup")
public class NotesGroup {

    /**
     * Null when the notes element is absent.
     */
    @XmlElement(name = "NotesXhtmlData")
    protected NotesXhtmlData notesXhtmlData;

    /**
     * Returns the notes data as stored; callers check for null before reading its preview text.
     */
    public NotesXhtmlData getNotesXhtmlData() {
        return notesXhtmlData;
    }

}
