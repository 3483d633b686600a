/*
 * Binds the group inside a MarkersSet that lists marker kinds. Seven kinds each come as a pair, a
 * Name child followed by the markers child for that kind. The pairs sit between IconMarkersSets at
 * the start and TextLabelMarkersSets at the end, sixteen children in all, and propOrder fixes that
 * output sequence whatever the field order. No child is required, each getter returns the stored
 * object or null, and nothing here ties the two halves of a pair together.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkersSetGroup", propOrder = {
        "iconMarkersSets",
        "iconMarkersName",
        "iconMarkers",
        "fillColorMarkersName",
        "fillColorMarkers",
        "textColorMarkersName",
        "textColorMarkers",
        "taskPercentageMarkersName",
        "taskPercentageMarkers",
        "taskPriorityMarkersName",
        "taskPriorityMarkers",
        "taskCategoryMarkersName",
        "taskCategoryMarkers",
        "taskResourceMarkersName",
        "taskResourceMarkers",
        "textLabelMarkersSets"
})
public class MarkersSetGroup extends Group {

    // First child in the sequence, ahead of the icon pair, and held apart from IconMarkers, so
    // either can be set without the other.
    @XmlElement(name = "IconMarkersSets")
    protected IconMarkersSets iconMarkersSets;
    // An absent element leaves this null, so callers test it before reading the wrapped name.
    @XmlElement(name = "IconMarkersName")
    protected Name iconMarkersName;
    // Second half of the icon pair. Null elements are left out of the output, so setting only this
    // field writes IconMarkers with no name before it.
    @XmlElement(name = "IconMarkers")
    protected IconMarkers iconMarkers;
    // Starts the fill-color pair. Every pair shares the Name type, so the field, not the type,
    // tells which kind a name labels.
    @XmlElement(name = "FillColorMarkersName")
    protected Name fillColorMarkersName;
    // Written right after FillColorMarkersName when both are set.
    @XmlElement(name = "FillColorMarkers")
    protected FillColorMarkers fillColorMarkers;
    // Starts the text-color pair, sixth and seventh in the output sequence together with
    // TextColorMarkers.
    @XmlElement(name = "TextColorMarkersName")
    protected Name textColorMarkersName;
    @XmlElement(name = "TextColorMarkers")
    protected TextColorMarkers textColorMarkers;
    // The four task pairs, for percentage, priority, category and resource, follow the color pairs
    // in positions eight through fifteen.
    @XmlElement(name = "TaskPercentageMarkersName")
    protected Name taskPercentageMarkersName;
    // Ninth in propOrder, right after its name.
    @XmlElement(name = "TaskPercentageMarkers")
    protected TaskPercentageMarkers taskPercentageMarkers;
    // Opens the priority pair at position ten.
    @XmlElement(name = "TaskPriorityMarkersName")
    protected Name taskPriorityMarkersName;
    // Eleventh child, paired with the name above.
    @XmlElement(name = "TaskPriorityMarkers")
    protected TaskPriorityMarkers taskPriorityMarkers;
    // Opens the category pair at position twelve.
    @XmlElement(name = "TaskCategoryMarkersName")
    protected Name taskCategoryMarkersName;
    // Thirteenth child, paired with the name above.
    @XmlElement(name = "TaskCategoryMarkers")
    protected TaskCategoryMarkers taskCategoryMarkers;
    // Opens the resource pair at position fourteen.
    @XmlElement(name = "TaskResourceMarkersName")
    protected Name taskResourceMarkersName;
    // Fifteenth child and the last of the seven pairs.
    @XmlElement(name = "TaskResourceMarkers")
    protected TaskResourceMarkers taskResourceMarkers;
    // Sixteenth and last child. Output places it after TaskResourceMarkers even when it is the
    // only child set.
    @XmlElement(name = "TextLabelMarkersSets")
    protected TextLabelMarkersSets textLabelMarkersSets;

    /**
     * Gets the iconMarkersSets property.
     *
     */
    public IconMarkersSets getIconMarkersSets() {
        // Returns the live object, so edits made through it change this group without a call to
        // the setter.
        return iconMarkersSets;
    }

    /**
     * Sets the iconMarkersSets property.
     *
     */
    public void setIconMarkersSets(IconMarkersSets value) {
        // Replaces the reference. Passing null removes the element from the next marshalled
        // output.
        this.iconMarkersSets = value;
    }

    /**
     * Gets the iconMarkersName property.
     *
     */
    public Name getIconMarkersName() {
        return iconMarkersName;
    }

    /**
     * Sets the iconMarkersName property.
     *
     */
    public void setIconMarkersName(Name value) {
        this.iconMarkersName = value;
    }

    /**
     * Gets the iconMarkers property.
     *
     */
    public IconMarkers getIconMarkers() {
        return iconMarkers;
    }

    /**
     * Sets the iconMarkers property.
     *
     */
    public void setIconMarkers(IconMarkers value) {
        this.iconMarkers = value;
    }

    /**
     * Gets the fillColorMarkersName property.
     *
     */
    public Name getFillColorMarkersName() {
        return fillColorMarkersName;
    }

    /**
     * Sets the fillColorMarkersName property.
     *
     */
    public void setFillColorMarkersName(Name value) {
        this.fillColorMarkersName = value;
    }

    /**
     * Gets the fillColorMarkers property.
     *
     */
    public FillColorMarkers getFillColorMarkers() {
        return fillColorMarkers;
    }

    /**
     * Sets the fillColorMarkers property.
     *
     */
    public void setFillColorMarkers(FillColorMarkers value) {
        this.fillColorMarkers = value;
    }

    /**
     * Gets the textColorMarkersName property.
     *
     */
    public Name getTextColorMarkersName() {
        return textColorMarkersName;
    }

    /**
     * Sets the textColorMarkersName property.
     *
     */
    public void setTextColorMarkersName(Name value) {
        this.textColorMarkersName = value;
    }

    /**
     * Gets the textColorMarkers property.
     *
     */
    public TextColorMarkers getTextColorMarkers() {
        return textColorMarkers;
    }

    /**
     * Sets the textColorMarkers property.
     *
     */
    public void setTextColorMarkers(TextColorMarkers value) {
        this.textColorMarkers = value;
    }

    /**
     * Gets the taskPercentageMarkersName property.
     *
     */
    public Name getTaskPercentageMarkersName() {
        return taskPercentageMarkersName;
    }

    /**
     * Sets the taskPercentageMarkersName property.
     *
     */
    public void setTaskPercentageMarkersName(Name value) {
        this.taskPercentageMarkersName = value;
    }

    /**
     * Gets the taskPercentageMarkers property.
     *
     */
    public TaskPercentageMarkers getTaskPercentageMarkers() {
        return taskPercentageMarkers;
    }

    /**
     * Sets the taskPercentageMarkers property.
     *
     */
    public void setTaskPercentageMarkers(TaskPercentageMarkers value) {
        this.taskPercentageMarkers = value;
    }

    /**
     * Gets the taskPriorityMarkersName property.
     *
     */
    public Name getTaskPriorityMarkersName() {
        return taskPriorityMarkersName;
    }

    /**
     * Sets the taskPriorityMarkersName property.
     *
     */
    public void setTaskPriorityMarkersName(Name value) {
        this.taskPriorityMarkersName = value;
    }

    /**
     * Gets the taskPriorityMarkers property.
     *
     */
    public TaskPriorityMarkers getTaskPriorityMarkers() {
        return taskPriorityMarkers;
    }

    /**
     * Sets the taskPriorityMarkers property.
     *
     */
    public void setTaskPriorityMarkers(TaskPriorityMarkers value) {
        this.taskPriorityMarkers = value;
    }

    /**
     * Gets the taskCategoryMarkersName property.
     *
     */
    public Name getTaskCategoryMarkersName() {
        return taskCategoryMarkersName;
    }

    /**
     * Sets the taskCategoryMarkersName property.
     *
     */
    public void setTaskCategoryMarkersName(Name value) {
        this.taskCategoryMarkersName = value;
    }

    /**
     * Gets the taskCategoryMarkers property.
     *
     */
    public TaskCategoryMarkers getTaskCategoryMarkers() {
        return taskCategoryMarkers;
    }

    /**
     * Sets the taskCategoryMarkers property.
     *
     */
    public void setTaskCategoryMarkers(TaskCategoryMarkers value) {
        this.taskCategoryMarkers = value;
    }

    /**
     * Gets the taskResourceMarkersName property.
     *
     */
    public Name getTaskResourceMarkersName() {
        return taskResourceMarkersName;
    }

    /**
     * Sets the taskResourceMarkersName property.
     *
     */
    public void setTaskResourceMarkersName(Name value) {
        this.taskResourceMarkersName = value;
    }

    /**
     * Gets the taskResourceMarkers property.
     *
     */
    public TaskResourceMarkers getTaskResourceMarkers() {
        return taskResourceMarkers;
    }

    /**
     * Sets the taskResourceMarkers property.
     *
     */
    public void setTaskResourceMarkers(TaskResourceMarkers value) {
        this.taskResourceMarkers = value;
    }

    /**
     * Gets the textLabelMarkersSets property.
     *
     */
    public TextLabelMarkersSets getTextLabelMarkersSets() {
        // Like every getter here, it returns the field with no default in place of null.
        return textLabelMarkersSets;
    }

    /**
     * Sets the textLabelMarkersSets property.
     *
     */
    public void setTextLabelMarkersSets(TextLabelMarkersSets value) {
        this.textLabelMarkersSets = value;
    }

}
