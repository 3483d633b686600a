package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Topic shapes derive from ImageData and add margin attributes.
 * 
 * <p>Java class for TopicShape complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicShape")
@XmlSeeAlso({
    LabelFloatingTopicShape.class,
    CalloutFloatingTopicShape.class,
    SubTopicShape.class
})
public abstract class TopicShape
    extends ImageData
{

    @XmlAttribute(name = "LeftMargin")
    protected Float leftMargin;
    @XmlAttribute(name = "RightMargin")
    protected Float rightMargin;
    @XmlAttribute(name = "TopMargin")
    protected Float topMargin;
    @XmlAttribute(name = "BottomMargin")
    protected Float bottomMargin;
    @XmlAttribute(name = "VerticalLeftMargin")
    protected Float verticalLeftMargin;
    @XmlAttribute(name = "VerticalRightMargin")
    protected Float verticalRightMargin;
    @XmlAttribute(name = "VerticalTopMargin")
    protected Float verticalTopMargin;
    @XmlAttribute(name = "VerticalBottomMargin")
    protected Float verticalBottomMargin;

    /**
     * Gets the value of the leftMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getLeftMargin() {
        return leftMargin;
    }

    /**
     * Sets the value of the leftMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setLeftMargin(Float value) {
        this.leftMargin = value;
    }

    /**
     * Gets the value of the rightMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getRightMargin() {
        return rightMargin;
    }

    /**
     * Sets the value of the rightMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setRightMargin(Float value) {
        this.rightMargin = value;
    }

    /**
     * Gets the value of the topMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTopMargin() {
        return topMargin;
    }

    /**
     * Sets the value of the topMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTopMargin(Float value) {
        this.topMargin = value;
    }

    /**
     * Gets the value of the bottomMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Sets the value of the bottomMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setBottomMargin(Float value) {
        this.bottomMargin = value;
    }

    /**
     * Gets the value of the verticalLeftMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getVerticalLeftMargin() {
        return verticalLeftMargin;
    }

    /**
     * Sets the value of the verticalLeftMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVerticalLeftMargin(Float value) {
        this.verticalLeftMargin = value;
    }

    /**
     * Gets the value of the verticalRightMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getVerticalRightMargin() {
        return verticalRightMargin;
    }

    /**
     * Sets the value of the verticalRightMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVerticalRightMargin(Float value) {
        this.verticalRightMargin = value;
    }

    /**
     * Gets the value of the verticalTopMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getVerticalTopMargin() {
        return verticalTopMargin;
    }

    /**
     * Sets the value of the verticalTopMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVerticalTopMargin(Float value) {
        this.verticalTopMargin = value;
    }

    /**
     * Gets the value of the verticalBottomMargin property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getVerticalBottomMargin() {
        return verticalBottomMargin;
    }

    /**
     * Sets the value of the verticalBottomMargin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVerticalBottomMargin(Float value) {
        this.verticalBottomMargin = value;
    }

}
