/*
 * Binds a relationship as a repeated ConnectionGroup child list on top of the core Object fields.
 * Each ConnectionGroup carries its own list of object references inside a Connection wrapper.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Relationship complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Relationship", propOrder = {
    "connectionGroup"
})
public class Relationship
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{

    // With no wrapper element, each ConnectionGroup appears as a direct sibling child in the XML,
    // and the list keeps document order.
    @XmlElement(name = "ConnectionGroup")
    protected List<ConnectionGroup> connectionGroup;

    /** The two ends, from and to. */
    public List<ConnectionGroup> getConnectionGroup() {
        // Creates the list on first access, so the method never returns null; callers add to the
        // returned list directly.
        if (connectionGroup == null) {
            connectionGroup = new ArrayList<ConnectionGroup>();
        }
        return this.connectionGroup;
    }

}
