/*
 * Binds a Property that carries a list of Baseline elements; Baseline declares no fields, so each
 * entry records only that an element was present.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Baselines complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Baselines", propOrder = {
    "baseline"
})
public class Baselines
    extends Property
{

    @XmlElement(name = "Baseline")
    protected List<Baseline> baseline;

    // Created on first access, so it never returns null.
    public List<Baseline> getBaseline() {
        if (baseline == null) {
            baseline = new ArrayList<Baseline>();
        }
        return this.baseline;
    }

}
