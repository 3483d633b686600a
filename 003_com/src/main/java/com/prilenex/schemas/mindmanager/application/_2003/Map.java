/*
 * Root type of a map document, binding the central topic, relationships, style, map view group and
 * document group as child elements in propOrder order. Its getters return the fields as they were
 * stored, so any child missing from the XML comes back as null. A Map reaches XML as the root
 * element only after ObjectFactory.createMap(Map) wraps it.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Map complex type: the root of a map document.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Map", propOrder = {
    "oneTopic",
    "relationships",
    "style",
    "mapViewGroup",
    "documentGroup"
})
public class Map
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{

    // required marks the element as mandatory in the schema, but the field still holds null until
    // it is set or unmarshalled.
    @XmlElement(name = "OneTopic", required = true)
    protected OneTopic oneTopic;
    // Optional, so it is null for a map without relationships.
    @XmlElement(name = "Relationships")
    protected Relationships relationships;
    // Optional style element, null if absent.
    @XmlElement(name = "Style")
    protected Style style;
    // Optional, null if the map has no view group element.
    @XmlElement(name = "MapViewGroup")
    protected MapViewGroup mapViewGroup;
    // Optional author and comments block, null if absent.
    @XmlElement(name = "DocumentGroup")
    protected DocumentGroup documentGroup;

    /** The central topic. */
    public OneTopic f() {
        return oneTopic;
    }

    // g() returns the relationships element as stored, possibly null.
    public Relationships g() {
        return relationships;
    }

    // Returns the style as stored, possibly null.
    public Style getStyle() {
        return style;
    }

    // Returns the view group as stored, possibly null.
    public MapViewGroup getMapViewGroup() {
        return mapViewGroup;
    }

    // j() returns the document group, through which the author and comments are reached.
    public DocumentGroup j() {
        return documentGroup;
    }

}
