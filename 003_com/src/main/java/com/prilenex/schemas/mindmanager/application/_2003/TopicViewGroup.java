package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TopicViewGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicViewGroup", propOrder = {
    "collapsed",
    "visibility",
    "dataContainerVisibility"
})
public class TopicViewGroup
    extends ViewGroup
{

    @XmlElement(name = "Collapsed")
    protected Collapsed collapsed;
    @XmlElement(name = "Visibility")
    protected Visibility visibility;
    @XmlElement(name = "DataContainerVisibility")
    protected Collapsed dataContainerVisibility;

    /**
     * Gets the value of the collapsed property.
     * 
     * @return
     *     possible object is
     *     {@link Collapsed }
     *     
     */
    public Collapsed getCollapsed() {
        return collapsed;
    }

    /**
     * Sets the value of the collapsed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Collapsed }
     *     
     */
    public void setCollapsed(Collapsed value) {
        this.collapsed = value;
    }

    /**
     * Gets the value of the visibility property.
     * 
     * @return
     *     possible object is
     *     {@link Visibility }
     *     
     */
    public Visibility getVisibility() {
        return visibility;
    }

    /**
     * Sets the value of the visibility property.
     * 
     * @param value
     *     allowed object is
     *     {@link Visibility }
     *     
     */
    public void setVisibility(Visibility value) {
        this.visibility = value;
    }

    /**
     * Gets the value of the dataContainerVisibility property.
     * 
     * @return
     *     possible object is
     *     {@link Collapsed }
     *     
     */
    public Collapsed getDataContainerVisibility() {
        return dataContainerVisibility;
    }

    /**
     * Sets the value of the dataContainerVisibility property.
     * 
     * @param value
     *     allowed object is
     *     {@link Collapsed }
     *     
     */
    public void setDataContainerVisibility(Collapsed value) {
        this.dataContainerVisibility = value;
    }

    public Collapsed c() {
        return collapsed;
    }

}
