/*
 * Wraps one Name attribute as a Value, so other types, such as marker and group names, can hold it
 * as a child element.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Name")
public class Name extends Value {

    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the name property.
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name property.
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns the same field as getName, null included.
     */
    public String b() {
        return name;
    }

}
