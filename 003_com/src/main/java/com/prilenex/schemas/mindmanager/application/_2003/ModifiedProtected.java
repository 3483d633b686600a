/*
 * Carries a single Password attribute next to whatever Value holds. The getter and setter pass the
 * string through unchanged, so null stands for an absent attribute.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifiedProtected")
public class ModifiedProtected extends Value {

    @XmlAttribute(name = "Password")
    protected String password;

    /**
     * Gets the password property.
     *
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password property.
     *
     */
    public void setPassword(String value) {
        this.password = value;
    }

}
