package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskResourceMarkers complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskResourceMarkers", propOrder = {
    "taskResourceMarker"
})
public class TaskResourceMarkers
    extends Objects
{

    @XmlElement(name = "TaskResourceMarker")
    protected List<TaskResourceMarker> taskResourceMarker;

    /**
     * Gets the value of the taskResourceMarker property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taskResourceMarker property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaskResourceMarker().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskResourceMarker }
     * 
     * 
     */
    public List<TaskResourceMarker> getTaskResourceMarker() {
        if (taskResourceMarker == null) {
            taskResourceMarker = new ArrayList<TaskResourceMarker>();
        }
        return this.taskResourceMarker;
    }

}
