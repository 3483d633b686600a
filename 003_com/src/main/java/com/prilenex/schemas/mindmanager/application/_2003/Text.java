/*
 * Extends Value with an optional Font element and a PlainText attribute, both filled by JAXB and
 * read back through plain getters.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Text complex type: a topic's text and font.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Text", propOrder = {
    "font"
})
public class Text
    extends Value
{

    @XmlElement(name = "Font")
    protected TableFont font;
    @XmlAttribute(name = "PlainText")
    protected String plainText;

    // Null when the document has no Font element.
    public TableFont b() {
        return font;
    }

    // Null if the PlainText attribute is absent; the text is not trimmed or converted.
    public String getPlainText() {
        return plainText;
    }

}
