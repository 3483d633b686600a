/*
 * Abstract JAXB binding for the OneObject schema type with no members of its own. It inherits the
 * Dirty attribute from Property and serves as the common supertype for the five single-object
 * types listed.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.OneBoundary;
import com.prilenex.schemas.mindmanager.application._2003.OneImage;
import com.prilenex.schemas.mindmanager.application._2003.OneInkSketch;
import com.prilenex.schemas.mindmanager.application._2003.OneSummaryTopic;
import com.prilenex.schemas.mindmanager.application._2003.OneTopic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OneObject complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OneObject")
@XmlSeeAlso({
    // Registers these five subclasses with any JAXB context that binds OneObject.
    OneTopic.class,
    OneInkSketch.class,
    OneImage.class,
    OneBoundary.class,
    OneSummaryTopic.class
})
public abstract class OneObject
    extends Property
{

}
