/*
 * Holds the map's style defaults as repeated TopicAtLevelDefaultsGroup elements followed by at
 * most one MapDefaultsGroup, which JAXB writes in that order because propOrder fixes it.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Style complex type: the map's default topic styles.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Style", propOrder = {
    "topicAtLevelDefaultsGroup",
    "mapDefaultsGroup"
})
public class Style
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{

    @XmlElement(name = "TopicAtLevelDefaultsGroup")
    protected List<TopicAtLevelDefaultsGroup> topicAtLevelDefaultsGroup;
    @XmlElement(name = "MapDefaultsGroup")
    protected MapDefaultsGroup mapDefaultsGroup;

    // Creates the list on demand, so with no such elements it returns an empty live list; entries
    // keep document order.
    public List<TopicAtLevelDefaultsGroup> getTopicAtLevelDefaultsGroup() {
        if (topicAtLevelDefaultsGroup == null) {
            topicAtLevelDefaultsGroup = new ArrayList<TopicAtLevelDefaultsGroup>();
        }
        return this.topicAtLevelDefaultsGroup;
    }

    // Null when the element is absent.
    public MapDefaultsGroup getMapDefaultsGroup() {
        return mapDefaultsGroup;
    }

}
