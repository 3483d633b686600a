package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskPriorityMarker complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskPriorityMarker", propOrder = {
    "taskPriority"
})
public class TaskPriorityMarker
    extends Marker
{

    @XmlElement(name = "TaskPriority", required = true)
    protected TaskPriority taskPriority;

    /**
     * Gets the value of the taskPriority property.
     * 
     * @return
     *     possible object is
     *     {@link TaskPriority }
     *     
     */
    public TaskPriority getTaskPriority() {
        return taskPriority;
    }

    /**
     * Sets the value of the taskPriority property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskPriority }
     *     
     */
    public void setTaskPriority(TaskPriority value) {
        this.taskPriority = value;
    }

}
