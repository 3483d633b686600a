/*
 * Models one map topic as JAXB fields: child and floating topic containers, boundary, image, view
 * groups, text, colour, shape, attachments and notes, each bound to a child element in the order
 * propOrder gives. Every getter just returns its field, except the view group list, which is
 * created on demand. Single elements read as null when absent.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Topic complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Topic", propOrder = {
    "subTopics",
    "floatingTopics",
    "oneBoundary",
    "oneImage",
    "topicViewGroup",
    "text",
    "color",
    "subTopicShape",
    "attachments",
    "notesGroup"
})
public class Topic
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{

    @XmlElement(name = "SubTopics")
    protected SubTopics subTopics;
    @XmlElement(name = "FloatingTopics")
    protected FloatingTopics floatingTopics;
    @XmlElement(name = "OneBoundary")
    protected OneBoundary oneBoundary;
    @XmlElement(name = "OneImage")
    protected OneImage oneImage;
    // The only repeated element of a topic.
    @XmlElement(name = "TopicViewGroup")
    protected List<TopicViewGroup> topicViewGroup;
    @XmlElement(name = "Text")
    protected Text text;
    @XmlElement(name = "Color")
    protected Color color;
    @XmlElement(name = "SubTopicShape")
    protected SubTopicShape subTopicShape;
    @XmlElement(name = "Attachments")
    protected Attachments attachments;
    @XmlElement(name = "NotesGroup")
    protected NotesGroup notesGroup;

    /** The OId. */
    public byte[] b() {
        // Reads the inherited oId field, a raw byte array; the import test copies it into
        // relationship references.
        return oId;
    }

    public SubTopics f() {
        return subTopics;
    }

    public FloatingTopics g() {
        return floatingTopics;
    }

    public OneBoundary h() {
        return oneBoundary;
    }

    public OneImage i() {
        return oneImage;
    }

    // Created on first call so callers can add to it; an absent element gives an empty list, not
    // null.
    public List<TopicViewGroup> j() {
        if (topicViewGroup == null) {
            topicViewGroup = new ArrayList<TopicViewGroup>();
        }
        return this.topicViewGroup;
    }

    public Text k() {
        return text;
    }

    public Color l() {
        return color;
    }

    public SubTopicShape p() {
        return subTopicShape;
    }

    public Attachments C() {
        return attachments;
    }

    public NotesGroup getNotesGroup() {
        return notesGroup;
    }

}
