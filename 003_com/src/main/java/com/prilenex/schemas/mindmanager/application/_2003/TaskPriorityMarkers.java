package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskPriorityMarkers complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskPriorityMarkers", propOrder = {
    "taskPriorityMarker"
})
public class TaskPriorityMarkers
    extends Objects
{

    @XmlElement(name = "TaskPriorityMarker")
    protected List<TaskPriorityMarker> taskPriorityMarker;

    /**
     * Gets the value of the taskPriorityMarker property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taskPriorityMarker property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaskPriorityMarker().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskPriorityMarker }
     * 
     * 
     */
    public List<TaskPriorityMarker> getTaskPriorityMarker() {
        if (taskPriorityMarker == null) {
            taskPriorityMarker = new ArrayList<TaskPriorityMarker>();
        }
        return this.taskPriorityMarker;
    }

}
