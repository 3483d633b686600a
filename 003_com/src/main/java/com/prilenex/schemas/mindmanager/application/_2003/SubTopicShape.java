/*
 * Adds one string attribute to TopicShape; JAXB reads it from an attribute spelled like the type
 * itself.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubTopicShape complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubTopicShape")
public class SubTopicShape
    extends TopicShape
{

    @XmlAttribute(name = "SubTopicShape")
    protected String subTopicShape;

    /**
     * Returns the raw attribute text, or null when the attribute is missing.
     */
    public String s() {
        return subTopicShape;
    }

}
