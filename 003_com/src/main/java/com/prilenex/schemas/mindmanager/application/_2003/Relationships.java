/*
 * Binds a list of Relationship elements on an Objects base; JAXB fills the field directly and
 * callers reach it through a single getter.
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
 * <p>Java class for Relationships complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Relationships", propOrder = {
    "relationship"
})
public class Relationships
    extends Objects
{

    @XmlElement(name = "Relationship")
    protected List<Relationship> relationship;

    // Creates the list on first call, so a document without Relationship elements gives an empty
    // list, not null; the list is live, so additions are marshalled too.
    public List<Relationship> getRelationship() {
        if (relationship == null) {
            relationship = new ArrayList<Relationship>();
        }
        return this.relationship;
    }

}
