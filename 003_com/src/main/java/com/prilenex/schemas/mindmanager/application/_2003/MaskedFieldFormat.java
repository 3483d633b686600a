package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MaskedFieldFormat")
public class MaskedFieldFormat {

    @XmlAttribute(name = "Mask")
    protected String mask;
    @XmlAttribute(name = "Literal")
    protected String literal;
    @XmlAttribute(name = "ValidChars")
    protected String validChars;

    /**
     * Gets the mask property.
     *
     */
    public String getMask() {
        return mask;
    }

    /**
     * Sets the mask property.
     *
     */
    public void setMask(String value) {
        this.mask = value;
    }

    /**
     * Gets the literal property.
     *
     */
    public String getLiteral() {
        return literal;
    }

    /**
     * Sets the literal property.
     *
     */
    public void setLiteral(String value) {
        this.literal = value;
    }

    /**
     * Gets the validChars property.
     *
     */
    public String getValidChars() {
        return validChars;
    }

    /**
     * Sets the validChars property.
     *
     */
    public void setValidChars(String value) {
        this.validChars = value;
    }

}
