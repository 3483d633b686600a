/*
 * Binds three attributes of match settings, two text options and one numeric criteria value. The
 * getters replace absent attributes with defaults, so callers never get null from them.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchCriteria")
public class MatchCriteria extends Value {

    @XmlAttribute(name = "TopicPropertyMatchOption")
    protected String topicPropertyMatchOption;
    /**
     * Schema type unsignedInt spans 0 to 4294967295, beyond int, so the field is a Long, and null
     * means the attribute was absent.
     */
    @XmlAttribute(name = "TopicPropertyCriteria")
    @XmlSchemaType(name = "unsignedInt")
    protected Long topicPropertyCriteria;
    @XmlAttribute(name = "MapMarkerMatchOption")
    protected String mapMarkerMatchOption;

    /**
     * Gets the topicPropertyMatchOption property.
     *
     */
    public String getTopicPropertyMatchOption() {
        if (topicPropertyMatchOption == null) {
            return "";
        } else {
            return topicPropertyMatchOption;
        }
    }

    /**
     * Sets the topicPropertyMatchOption property.
     *
     */
    public void setTopicPropertyMatchOption(String value) {
        this.topicPropertyMatchOption = value;
    }

    /**
     * Gets the topicPropertyCriteria property.
     *
     */
    public long getTopicPropertyCriteria() {
        // Unboxes to a primitive: an absent attribute yields 0L and a stored 7L returns 7, so zero
        // and missing look the same through this getter.
        if (topicPropertyCriteria == null) {
            return  0L;
        } else {
            return topicPropertyCriteria;
        }
    }

    /**
     * Sets the topicPropertyCriteria property.
     *
     */
    public void setTopicPropertyCriteria(Long value) {
        this.topicPropertyCriteria = value;
    }

    /**
     * Gets the mapMarkerMatchOption property.
     *
     */
    public String getMapMarkerMatchOption() {
        // Uses the same empty-string default as topicPropertyMatchOption, and setting null brings
        // the default back on the next read.
        if (mapMarkerMatchOption == null) {
            return "";
        } else {
            return mapMarkerMatchOption;
        }
    }

    /**
     * Sets the mapMarkerMatchOption property.
     *
     */
    public void setMapMarkerMatchOption(String value) {
        this.mapMarkerMatchOption = value;
    }

}
