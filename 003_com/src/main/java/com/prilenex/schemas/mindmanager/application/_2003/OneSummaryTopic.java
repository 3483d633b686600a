/*
 * Holds one required Topic child beside the inherited OneObject content, exposed through
 * getTopic() without any change.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.OneObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneSummaryTopic complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneSummaryTopic", propOrder = {
    "topic"
})
public class OneSummaryTopic
    extends OneObject
{

    // required affects the schema only; the field can still be null after construction.
    @XmlElement(name = "Topic", required = true)
    protected Topic topic;

    // Returns the topic as stored, which is null until it is set or read from XML.
    public Topic getTopic() {
        return topic;
    }

}
