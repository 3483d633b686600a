/*
 * Binds a Clip as a plain list of ClipObject elements with no base type; ClipObject holds no
 * fields of its own.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Clip complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Clip", propOrder = {
    "clipObject"
})
public class Clip {

    @XmlElement(name = "ClipObject")
    protected List<ClipObject> clipObject;

    // Lazy list: empty rather than null when the document has no ClipObject.
    public List<ClipObject> getClipObject() {
        if (clipObject == null) {
            clipObject = new ArrayList<ClipObject>();
        }
        return this.clipObject;
    }

}
