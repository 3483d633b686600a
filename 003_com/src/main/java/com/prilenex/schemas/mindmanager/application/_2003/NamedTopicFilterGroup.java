/*
 * Extends the named group with four optional filter parts: marker, task and review criteria
 * groups, plus MatchCriteria. Under schema extension the inherited GroupName and Id elements come
 * first, then these four in propOrder sequence. Each getter returns the stored child or null, and
 * each setter replaces it without any check.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedTopicFilterGroup", propOrder = {
        "markerCriteriaGroup",
        "taskCriteriaGroup",
        "reviewCriteriaGroup",
        "matchCriteria"
})
public class NamedTopicFilterGroup extends NamedGroup {

    // The four criteria fields are independent, so setting one leaves the other three as they
    // were.
    @XmlElement(name = "MarkerCriteriaGroup")
    protected MarkerCriteriaGroup markerCriteriaGroup;
    @XmlElement(name = "TaskCriteriaGroup")
    protected TaskCriteriaGroup taskCriteriaGroup;
    @XmlElement(name = "ReviewCriteriaGroup")
    protected ReviewCriteriaGroup reviewCriteriaGroup;
    // MatchCriteria gives its own empty-string and zero defaults for absent attributes. When the
    // element itself is absent, this field and its getter are null.
    @XmlElement(name = "MatchCriteria")
    protected MatchCriteria matchCriteria;

    /**
     * Gets the markerCriteriaGroup property.
     *
     */
    public MarkerCriteriaGroup getMarkerCriteriaGroup() {
        return markerCriteriaGroup;
    }

    /**
     * Sets the markerCriteriaGroup property.
     *
     */
    public void setMarkerCriteriaGroup(MarkerCriteriaGroup value) {
        this.markerCriteriaGroup = value;
    }

    /**
     * Gets the taskCriteriaGroup property.
     *
     */
    public TaskCriteriaGroup getTaskCriteriaGroup() {
        return taskCriteriaGroup;
    }

    /**
     * Sets the taskCriteriaGroup property.
     *
     */
    public void setTaskCriteriaGroup(TaskCriteriaGroup value) {
        this.taskCriteriaGroup = value;
    }

    /**
     * Gets the reviewCriteriaGroup property.
     *
     */
    public ReviewCriteriaGroup getReviewCriteriaGroup() {
        return reviewCriteriaGroup;
    }

    /**
     * Sets the reviewCriteriaGroup property.
     *
     */
    public void setReviewCriteriaGroup(ReviewCriteriaGroup value) {
        this.reviewCriteriaGroup = value;
    }

    /**
     * Gets the matchCriteria property.
     *
     */
    public MatchCriteria getMatchCriteria() {
        return matchCriteria;
    }

    /**
     * Sets the matchCriteria property.
     *
     */
    public void setMatchCriteria(MatchCriteria value) {
        this.matchCriteria = value;
    }

}
