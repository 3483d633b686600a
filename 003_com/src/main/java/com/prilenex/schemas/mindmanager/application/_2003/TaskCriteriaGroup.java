package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskCriteriaGroup complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskCriteriaGroup", propOrder = {
    "taskPriority",
    "taskPercentage",
    "taskResourceName",
    "taskCategoryName",
    "taskTimeCriteria"
})
public class TaskCriteriaGroup
    extends Group
{

    @XmlElement(name = "TaskPriority")
    protected List<TaskPriority> taskPriority;
    @XmlElement(name = "TaskPercentage")
    protected List<TaskPercentage> taskPercentage;
    @XmlElement(name = "TaskResourceName")
    protected List<Name> taskResourceName;
    @XmlElement(name = "TaskCategoryName")
    protected List<Name> taskCategoryName;
    @XmlElement(name = "TaskTimeCriteria")
    protected TaskTimeCriteria taskTimeCriteria;

    /**
     * Gets the value of the taskPriority property.
     * 
     * &lt;p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE>set&lt;/CODE> method for the taskPriority property.
     * 
     * &lt;p>
     * For example, to add a new item, do as follows:
     * &lt;pre>
     *    getTaskPriority().add(newItem);
     * &lt;/pre>
     * 
     * 
     * &lt;p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskPriority }
     * 
     * 
     */
    public List<TaskPriority> getTaskPriority() {
        if (taskPriority == null) {
            taskPriority = new ArrayList<TaskPriority>();
        }
        return this.taskPriority;
    }

    /**
     * Gets the value of the taskPercentage property.
     * 
     * &lt;p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE>set&lt;/CODE> method for the taskPercentage property.
     * 
     * &lt;p>
     * For example, to add a new item, do as follows:
     * &lt;pre>
     *    getTaskPercentage().add(newItem);
     * &lt;/pre>
     * 
     * 
     * &lt;p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskPercentage }
     * 
     * 
     */
    public List<TaskPercentage> getTaskPercentage() {
        if (taskPercentage == null) {
            taskPercentage = new ArrayList<TaskPercentage>();
        }
        return this.taskPercentage;
    }

    /**
     * Gets the value of the taskResourceName property.
     * 
     * &lt;p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE>set&lt;/CODE> method for the taskResourceName property.
     * 
     * &lt;p>
     * For example, to add a new item, do as follows:
     * &lt;pre>
     *    getTaskResourceName().add(newItem);
     * &lt;/pre>
     * 
     * 
     * &lt;p>
     * Objects of the following type(s) are allowed in the list
     * {@link Name }
     * 
     * 
     */
    public List<Name> getTaskResourceName() {
        if (taskResourceName == null) {
            taskResourceName = new ArrayList<Name>();
        }
        return this.taskResourceName;
    }

    /**
     * Gets the value of the taskCategoryName property.
     * 
     * &lt;p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE>set&lt;/CODE> method for the taskCategoryName property.
     * 
     * &lt;p>
     * For example, to add a new item, do as follows:
     * &lt;pre>
     *    getTaskCategoryName().add(newItem);
     * &lt;/pre>
     * 
     * 
     * &lt;p>
     * Objects of the following type(s) are allowed in the list
     * {@link Name }
     * 
     * 
     */
    public List<Name> getTaskCategoryName() {
        if (taskCategoryName == null) {
            taskCategoryName = new ArrayList<Name>();
        }
        return this.taskCategoryName;
    }

    /**
     * Gets the value of the taskTimeCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link TaskTimeCriteria }
     *     
     */
    public TaskTimeCriteria getTaskTimeCriteria() {
        return taskTimeCriteria;
    }

    /**
     * Sets the value of the taskTimeCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskTimeCriteria }
     *     
     */
    public void setTaskTimeCriteria(TaskTimeCriteria value) {
        this.taskTimeCriteria = value;
    }

}
