package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TopicBookmark complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicBookmark")
public class TopicBookmark
    extends Value
{

    @XmlAttribute(name = "TopicBookmark")
    protected Boolean topicBookmark;

    /**
     * Gets the value of the topicBookmark property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getTopicBookmark() {
        if (topicBookmark == null) {
            return false;
        } else {
            return topicBookmark;
        }
    }

    /**
     * Sets the value of the topicBookmark property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTopicBookmark(Boolean value) {
        this.topicBookmark = value;
    }

}
