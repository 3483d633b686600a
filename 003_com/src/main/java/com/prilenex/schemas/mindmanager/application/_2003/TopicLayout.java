package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TopicLayout complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicLayout")
public class TopicLayout
    extends Value
{

    @XmlAttribute(name = "TopicWidthControl")
    protected String topicWidthControl;
    @XmlAttribute(name = "TopicTextAndImagePosition")
    protected String topicTextAndImagePosition;
    @XmlAttribute(name = "Width")
    protected Float width;
    @XmlAttribute(name = "MinimumHeight")
    protected Float minimumHeight;
    @XmlAttribute(name = "TopicLayoutVerticalAlignment")
    protected String topicLayoutVerticalAlignment;
    @XmlAttribute(name = "TopicLayoutHorizontalAlignment")
    protected String topicLayoutHorizontalAlignment;
    @XmlAttribute(name = "Padding")
    protected Float padding;

    /**
     * Gets the value of the topicWidthControl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTopicWidthControl() {
        return topicWidthControl;
    }

    /**
     * Sets the value of the topicWidthControl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTopicWidthControl(String value) {
        this.topicWidthControl = value;
    }

    /**
     * Gets the value of the topicTextAndImagePosition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTopicTextAndImagePosition() {
        return topicTextAndImagePosition;
    }

    /**
     * Sets the value of the topicTextAndImagePosition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTopicTextAndImagePosition(String value) {
        this.topicTextAndImagePosition = value;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setWidth(Float value) {
        this.width = value;
    }

    /**
     * Gets the value of the minimumHeight property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getMinimumHeight() {
        return minimumHeight;
    }

    /**
     * Sets the value of the minimumHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMinimumHeight(Float value) {
        this.minimumHeight = value;
    }

    /**
     * Gets the value of the topicLayoutVerticalAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTopicLayoutVerticalAlignment() {
        return topicLayoutVerticalAlignment;
    }

    /**
     * Sets the value of the topicLayoutVerticalAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTopicLayoutVerticalAlignment(String value) {
        this.topicLayoutVerticalAlignment = value;
    }

    /**
     * Gets the value of the topicLayoutHorizontalAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTopicLayoutHorizontalAlignment() {
        return topicLayoutHorizontalAlignment;
    }

    /**
     * Sets the value of the topicLayoutHorizontalAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTopicLayoutHorizontalAlignment(String value) {
        this.topicLayoutHorizontalAlignment = value;
    }

    /**
     * Gets the value of the padding property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getPadding() {
        return padding;
    }

    /**
     * Sets the value of the padding property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setPadding(Float value) {
        this.padding = value;
    }

}
