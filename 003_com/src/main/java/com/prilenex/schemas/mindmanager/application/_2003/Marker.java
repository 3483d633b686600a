/*
 * A core Object subtype with no fields of its own, used as the common type for the task marker
 * classes listed below.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Marker complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Marker")
@XmlSeeAlso({
    // Makes JAXB load the four task marker subtypes together with Marker, so their elements can
    // bind where a Marker is expected.
    TaskCategoryMarker.class,
    TaskPercentageMarker.class,
    TaskPriorityMarker.class,
    TaskResourceMarker.class
})
public class Marker
    extends com.prilenex.schemas.mindmanager.core._2003.Object
{


}
