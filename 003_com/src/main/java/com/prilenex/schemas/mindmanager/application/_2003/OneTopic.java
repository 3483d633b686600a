/*
 * Wraps the required Topic that Map.f() returns as the central topic, on top of what OneObject
 * provides.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.OneObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneTopic complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneTopic", propOrder = {
    "topic"
})
public class OneTopic
    extends OneObject
{

    // Marked required for the schema, yet it is null until it is set or unmarshalled.
    @XmlElement(name = "Topic", required = true)
    protected Topic topic;

    // Returns the topic as stored; b() does no null check.
    public Topic b() {
        return topic;
    }

}
