package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessData")
public class BusinessData extends Value {

    @XmlAttribute(name = "Uri")
    @XmlSchemaType(name = "anyURI")
    protected String uri;
    @XmlAttribute(name = "VariationUri")
    @XmlSchemaType(name = "anyURI")
    protected String variationUri;
    @XmlAttribute(name = "BusinessDataType")
    protected String businessDataType;
    @XmlAttribute(name = "Width")
    protected java.lang.Float width;
    @XmlAttribute(name = "Height")
    protected java.lang.Float height;
    @XmlAttribute(name = "Resizable")
    protected java.lang.Boolean resizable;
    @XmlAttribute(name = "ReadOnly")
    protected java.lang.Boolean readOnly;
    @XmlAttribute(name = "StatusUri")
    @XmlSchemaType(name = "anyURI")
    protected String statusUri;

    /**
     * Gets the uri property.
     *
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the uri property.
     *
     */
    public void setUri(String value) {
        this.uri = value;
    }

    /**
     * Gets the variationUri property.
     *
     */
    public String getVariationUri() {
        return variationUri;
    }

    /**
     * Sets the variationUri property.
     *
     */
    public void setVariationUri(String value) {
        this.variationUri = value;
    }

    /**
     * Gets the businessDataType property.
     *
     */
    public String getBusinessDataType() {
        if (businessDataType == null) {
            return "";
        } else {
            return businessDataType;
        }
    }

    /**
     * Sets the businessDataType property.
     *
     */
    public void setBusinessDataType(String value) {
        this.businessDataType = value;
    }

    /**
     * Gets the width property.
     *
     */
    public java.lang.Float getWidth() {
        return width;
    }

    /**
     * Sets the width property.
     *
     */
    public void setWidth(java.lang.Float value) {
        this.width = value;
    }

    /**
     * Gets the height property.
     *
     */
    public java.lang.Float getHeight() {
        return height;
    }

    /**
     * Sets the height property.
     *
     */
    public void setHeight(java.lang.Float value) {
        this.height = value;
    }

    /**
     * Gets the resizable property.
     *
     */
    public java.lang.Boolean getResizable() {
        return resizable;
    }

    /**
     * Sets the resizable property.
     *
     */
    public void setResizable(java.lang.Boolean value) {
        this.resizable = value;
    }

    /**
     * Gets the readOnly property.
     *
     */
    public java.lang.Boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Sets the readOnly property.
     *
     */
    public void setReadOnly(java.lang.Boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the statusUri property.
     *
     */
    public String getStatusUri() {
        return statusUri;
    }

    /**
     * Sets the statusUri property.
     *
     */
    public void setStatusUri(String value) {
        this.statusUri = value;
    }

}
