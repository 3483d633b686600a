/*
 * Wraps a single required Boundary child on top of the fields inherited from OneObject, and b()
 * returns that child.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.OneObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneBoundary complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneBoundary", propOrder = {
    "boundary"
})
public class OneBoundary
    extends OneObject
{

    // Marked required for the schema, but the field is null until it is set or unmarshalled.
    @XmlElement(name = "Boundary", required = true)
    protected Boundary boundary;

    // Returns the boundary as stored, with no copy and no null check.
    public Boundary b() {
        return boundary;
    }

}
