/*
 * Holds a topic's collapsed state, read from a Collapsed XML attribute into a nullable Boolean and
 * reduced by b() to a plain flag.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Collapsed complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Collapsed")
public class Collapsed
    extends Value
{

    /**
     * Stays null when the attribute is absent from the XML.
     */
    @XmlAttribute(name = "Collapsed")
    protected Boolean collapsed;

    /**
     * Yields true only when the attribute was present and true; absent or false gives false, with
     * no exception on null.
     */
    public boolean b() {
        return Boolean.TRUE.equals(collapsed);
    }

}
