package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NamedViewGroup complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedViewGroup", propOrder = {
    "namedView"
})
public class NamedViewGroup
    extends Group
{

    // Each entry is a bare, repeated NamedView element with no wrapper. A null list and an empty
    // list both marshal to nothing.
    @XmlElement(name = "NamedView")
    protected List<NamedView> namedView;

    /**
     * Gets the value of the namedView property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the namedView property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNamedView().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NamedView }
     */
    public List<NamedView> getNamedView() {
        // Created on first access, so callers never get null and can add to the returned list
        // directly.
        if (namedView == null) {
            namedView = new ArrayList<NamedView>();
        }
        return this.namedView;
    }

}
