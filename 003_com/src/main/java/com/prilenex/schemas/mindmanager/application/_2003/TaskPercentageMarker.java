package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskPercentageMarker complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskPercentageMarker", propOrder = {
    "taskPercentage"
})
public class TaskPercentageMarker
    extends Marker
{

    @XmlElement(name = "TaskPercentage", required = true)
    protected TaskPercentage taskPercentage;

    /**
     * Gets the value of the taskPercentage property.
     * 
     * @return
     *     possible object is
     *     {@link TaskPercentage }
     *     
     */
    public TaskPercentage getTaskPercentage() {
        return taskPercentage;
    }

    /**
     * Sets the value of the taskPercentage property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskPercentage }
     *     
     */
    public void setTaskPercentage(TaskPercentage value) {
        this.taskPercentage = value;
    }

}
