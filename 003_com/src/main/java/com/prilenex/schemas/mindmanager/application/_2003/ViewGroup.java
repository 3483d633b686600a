/*
 * Abstract JAXB binding for the ViewGroup schema type. It adds one required ViewIndex attribute to
 * whatever Group carries, and it is never instantiated itself, so XML maps onto one of the six
 * concrete view-group subclasses listed below.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewGroup")
@XmlSeeAlso({
    // Listing these subclasses lets a JAXB context built from ViewGroup bind each of them too; a
    // subclass dropped from this list is bound only if it is registered elsewhere.
    TopicViewGroup.class,
    MapViewGroup.class,
    InkSketchViewGroup.class,
    RelationshipViewGroup.class,
    ImageViewGroup.class,
    BoundaryViewGroup.class
})
public abstract class ViewGroup
    extends Group
{

    // Held as a primitive long because unsignedInt runs to 4294967295, which does not fit in an
    // int; it reads 0 until set or unmarshalled.
    @XmlAttribute(name = "ViewIndex", required = true)
    @XmlSchemaType(name = "unsignedInt")
    protected long viewIndex;

    /**
     * Gets the value of the viewIndex property.
     * 
     */
    public long getViewIndex() {
        return viewIndex;
    }

    /**
     * Sets the value of the viewIndex property.
     * 
     */
    public void setViewIndex(long value) {
        // The value is stored as given.
        this.viewIndex = value;
    }

}
