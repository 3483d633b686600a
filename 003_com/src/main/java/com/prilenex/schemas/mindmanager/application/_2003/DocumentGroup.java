/*
 * Binds an Author element and a Comments element, which propOrder keeps in that order when writing
 * XML.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocumentGroup complex type: the document's author and comments.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentGroup", propOrder = {
    "author",
    "comments"
})
public class DocumentGroup
    extends Group
{

    // Optional element; null when absent, and comments behaves the same way.
    @XmlElement(name = "Author")
    protected User author;
    @XmlElement(name = "Comments")
    protected Name comments;

    // Returns the author as stored, which may be null.
    public User e() {
        return author;
    }

    // Returns the comments Name as stored, null if the element was missing.
    public Name j() {
        return comments;
    }

}
