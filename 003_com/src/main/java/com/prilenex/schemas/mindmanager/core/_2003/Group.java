/*
 * Declares the abstract Property subtype that the schema's group types extend. Through XmlSeeAlso,
 * JAXB binds eleven such subclasses whenever Group is bound, so a context built from it can
 * unmarshal and marshal any of them. ReviewCriteriaGroup, for example, extends Group directly.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.ChartBusinessDataGroup;
import com.prilenex.schemas.mindmanager.application._2003.DefaultsGroup;
import com.prilenex.schemas.mindmanager.application._2003.DocumentGroup;
import com.prilenex.schemas.mindmanager.application._2003.MarkerCriteriaGroup;
import com.prilenex.schemas.mindmanager.application._2003.MarkersSetGroup;
import com.prilenex.schemas.mindmanager.application._2003.NamedGroup;
import com.prilenex.schemas.mindmanager.application._2003.NamedViewGroup;
import com.prilenex.schemas.mindmanager.application._2003.ReviewCriteriaGroup;
import com.prilenex.schemas.mindmanager.application._2003.TableBusinessDataGroup;
import com.prilenex.schemas.mindmanager.application._2003.TaskCriteriaGroup;
import com.prilenex.schemas.mindmanager.application._2003.ViewGroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Group complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group")
@XmlSeeAlso({
    // A Group subclass missing from this list is known to JAXB only if some other bound class
    // refers to it.
    ChartBusinessDataGroup.class,
    DefaultsGroup.class,
    DocumentGroup.class,
    MarkerCriteriaGroup.class,
    MarkersSetGroup.class,
    NamedGroup.class,
    NamedViewGroup.class,
    ReviewCriteriaGroup.class,
    TableBusinessDataGroup.class,
    TaskCriteriaGroup.class,
    ViewGroup.class
})
public abstract class Group
    extends Property
{

}
