/*
 * Abstract JAXB binding for the Objects schema type, declaring no fields or methods of its own.
 * Through Property it inherits the hex-encoded Dirty attribute and the static usageCount counter.
 * Its role is to be the shared supertype of the collection types named in the annotation, so code
 * and JAXB can treat any of them as a Property.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.FillColorMarkers;
import com.prilenex.schemas.mindmanager.application._2003.IconMarkers;
import com.prilenex.schemas.mindmanager.application._2003.IconMarkersSets;
import com.prilenex.schemas.mindmanager.application._2003.Relationships;
import com.prilenex.schemas.mindmanager.application._2003.TaskCategoryMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TaskPercentageMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TaskPriorityMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TaskResourceMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TextColorMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TextLabelMarkers;
import com.prilenex.schemas.mindmanager.application._2003.TextLabelMarkersSets;
import com.prilenex.schemas.mindmanager.application._2003.Topics;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Objects complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Objects")
@XmlSeeAlso({
    // All twelve types listed here become known to a JAXB context that starts from Objects. Each
    // one can then be marshalled or unmarshalled where an Objects value is expected, and a type
    // missing from this list is bound only if it is registered some other way.
    Topics.class,
    TextColorMarkers.class,
    TaskResourceMarkers.class,
    Relationships.class,
    TaskPercentageMarkers.class,
    TaskPriorityMarkers.class,
    IconMarkersSets.class,
    TextLabelMarkers.class,
    TaskCategoryMarkers.class,
    FillColorMarkers.class,
    TextLabelMarkersSets.class,
    IconMarkers.class
})
public abstract class Objects
    extends Property
{

}
