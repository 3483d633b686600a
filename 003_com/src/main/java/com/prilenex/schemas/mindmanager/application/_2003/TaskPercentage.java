package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskPercentage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskPercentage")
public class TaskPercentage
    extends Value
{

    @XmlAttribute(name = "TaskPercentage", required = true)
    protected short taskPercentage;

    /**
     * Gets the value of the taskPercentage property.
     * 
     */
    public short getTaskPercentage() {
        return taskPercentage;
    }

    /**
     * Sets the value of the taskPercentage property.
     * 
     */
    public void setTaskPercentage(short value) {
        this.taskPercentage = value;
    }

}
