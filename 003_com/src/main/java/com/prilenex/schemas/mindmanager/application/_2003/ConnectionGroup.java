/*
 * Keeps a list of object references that the XML writes inside a single Connection wrapper
 * element, and creates the list only on first access.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.ObjectReference;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConnectionGroup complex type: one end of a relationship, the object it connects to.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionGroup")
public class ConnectionGroup {

    /**
     * Because of the wrapper, the XML holds one Connection element with repeated ObjectReference
     * children, and the list keeps their document order.
     */
    @XmlElementWrapper(name = "Connection")
    @XmlElement(name = "ObjectReference")
    protected List<ObjectReference> objectReference;

    /**
     * Never returns null, and it returns the live list, so adding to it is how references are put
     * in.
     */
    public List<ObjectReference> getObjectReference() {
        if (objectReference == null) {
            objectReference = new ArrayList<ObjectReference>();
        }
        return this.objectReference;
    }

}
