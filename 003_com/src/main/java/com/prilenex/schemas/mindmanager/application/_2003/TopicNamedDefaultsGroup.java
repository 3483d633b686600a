package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TopicNamedDefaultsGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicNamedDefaultsGroup", propOrder = {
    "defaultsName",
    "id"
})
public class TopicNamedDefaultsGroup
    extends TopicDefaultsGroup
{

    @XmlElement(name = "DefaultsName")
    protected Name defaultsName;
    @XmlElement(name = "Id")
    protected Id id;

    /**
     * Gets the value of the defaultsName property.
     * 
     * @return
     *     possible object is
     *     {@link Name }
     *     
     */
    public Name getDefaultsName() {
        return defaultsName;
    }

    /**
     * Sets the value of the defaultsName property.
     * 
     * @param value
     *     allowed object is
     *     {@link Name }
     *     
     */
    public void setDefaultsName(Name value) {
        this.defaultsName = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Id }
     *     
     */
    public Id getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Id }
     *     
     */
    public void setId(Id value) {
        this.id = value;
    }

}
