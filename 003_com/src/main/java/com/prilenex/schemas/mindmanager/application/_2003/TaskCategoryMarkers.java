package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskCategoryMarkers complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskCategoryMarkers", propOrder = {
    "taskCategoryMarker"
})
public class TaskCategoryMarkers
    extends Objects
{

    @XmlElement(name = "TaskCategoryMarker")
    protected List<TaskCategoryMarker> taskCategoryMarker;

    /**
     * Gets the value of the taskCategoryMarker property.
     * 
     * &lt;p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE>set&lt;/CODE> method for the taskCategoryMarker property.
     * 
     * &lt;p>
     * For example, to add a new item, do as follows:
     * &lt;pre>
     *    getTaskCategoryMarker().add(newItem);
     * &lt;/pre>
     * 
     * 
     * &lt;p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskCategoryMarker }
     * 
     * 
     */
    public List<TaskCategoryMarker> getTaskCategoryMarker() {
        if (taskCategoryMarker == null) {
            taskCategoryMarker = new ArrayList<TaskCategoryMarker>();
        }
        return this.taskCategoryMarker;
    }

}
