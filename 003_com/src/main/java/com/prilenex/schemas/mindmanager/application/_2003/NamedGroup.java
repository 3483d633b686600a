/*
 * Binds a group with a GroupName child and an Id child, written in that order. Both are optional
 * and stay null when absent.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedGroup", propOrder = {
        "groupName",
        "id"
})
@XmlSeeAlso({
        // Registers the subclass with any JAXB context built from this class, so
        // NamedTopicFilterGroup objects can be marshalled and unmarshalled where a NamedGroup is
        // declared.
        NamedTopicFilterGroup.class
})
public class NamedGroup extends Group {

    @XmlElement(name = "GroupName")
    protected Name groupName;
    @XmlElement(name = "Id")
    protected Id id;

    /**
     * Gets the groupName property.
     *
     */
    public Name getGroupName() {
        return groupName;
    }

    /**
     * Sets the groupName property.
     *
     */
    public void setGroupName(Name value) {
        this.groupName = value;
    }

    /**
     * Gets the id property.
     *
     */
    public Id getId() {
        return id;
    }

    /**
     * Sets the id property.
     *
     */
    public void setId(Id value) {
        this.id = value;
    }

}
