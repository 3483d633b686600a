package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskPriority complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskPriority")
public class TaskPriority
    extends Value
{

    @XmlAttribute(name = "TaskPriority", required = true)
    protected String taskPriority;

    /**
     * Gets the value of the taskPriority property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskPriority() {
        return taskPriority;
    }

    /**
     * Sets the value of the taskPriority property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskPriority(String value) {
        this.taskPriority = value;
    }

}
