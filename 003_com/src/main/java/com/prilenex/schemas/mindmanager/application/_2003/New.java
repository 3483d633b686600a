package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for New complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "New")
public class New
    extends Value
{

    /**
     * Boolean rather than boolean, so an absent attribute stays distinct from an explicit false. A
     * null value is left out when marshalling.
     */
    @XmlAttribute(name = "IsNew")
    protected Boolean isNew;

    /**
     * Gets the value of the isNew property.
     * 
     * <p>
     * If the property value has not been set, the default value of this property is <code>true</code>.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getIsNew() {
        // An absent attribute reads as true, so setIsNew(null) restores the default.
        if (isNew == null) {
            return true;
        } else {
            return isNew;
        }
    }

    /**
     * Sets the value of the isNew property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsNew(Boolean value) {
        this.isNew = value;
    }

}
