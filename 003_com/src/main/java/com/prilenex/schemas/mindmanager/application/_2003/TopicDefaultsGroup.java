package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * DefaultsGroup that specifies default values for a topic.
 * 
 * <p>Java class for TopicDefaultsGroup complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicDefaultsGroup", propOrder = {
    "defaultColor",
    "defaultText",
    "defaultSubTopicShape",
    "defaultLabelFloatingTopicShape",
    "defaultCalloutFloatingTopicShape",
    "defaultTopicLayout",
    "defaultSubTopicsShape",
    "defaultSubTopicsVisibility"
})
@XmlSeeAlso({
    TopicNamedDefaultsGroup.class,
    TopicAtLevelDefaultsGroup.class
})
public class TopicDefaultsGroup
    extends DefaultsGroup
{

    @XmlElement(name = "DefaultColor")
    protected Color defaultColor;
    @XmlElement(name = "DefaultText")
    protected Text defaultText;
    @XmlElement(name = "DefaultSubTopicShape")
    protected SubTopicShape defaultSubTopicShape;
    @XmlElement(name = "DefaultLabelFloatingTopicShape")
    protected LabelFloatingTopicShape defaultLabelFloatingTopicShape;
    @XmlElement(name = "DefaultCalloutFloatingTopicShape")
    protected CalloutFloatingTopicShape defaultCalloutFloatingTopicShape;
    @XmlElement(name = "DefaultTopicLayout")
    protected TopicLayout defaultTopicLayout;
    @XmlElement(name = "DefaultSubTopicsShape")
    protected SubTopicsShape defaultSubTopicsShape;
    @XmlElement(name = "DefaultSubTopicsVisibility")
    protected SubTopicsVisibility defaultSubTopicsVisibility;

    /**
     * Gets the value of the defaultColor property.
     * 
     * @return
     *     possible object is
     *     {@link Color }
     *     
     */
    public Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * Sets the value of the defaultColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link Color }
     *     
     */
    public void setDefaultColor(Color value) {
        this.defaultColor = value;
    }

    /**
     * Gets the value of the defaultText property.
     * 
     * @return
     *     possible object is
     *     {@link Text }
     *     
     */
    public Text getDefaultText() {
        return defaultText;
    }

    /**
     * Sets the value of the defaultText property.
     * 
     * @param value
     *     allowed object is
     *     {@link Text }
     *     
     */
    public void setDefaultText(Text value) {
        this.defaultText = value;
    }

    /**
     * Gets the value of the defaultSubTopicShape property.
     * 
     * @return
     *     possible object is
     *     {@link SubTopicShape }
     *     
     */
    public SubTopicShape getDefaultSubTopicShape() {
        return defaultSubTopicShape;
    }

    /**
     * Sets the value of the defaultSubTopicShape property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubTopicShape }
     *     
     */
    public void setDefaultSubTopicShape(SubTopicShape value) {
        this.defaultSubTopicShape = value;
    }

    /**
     * Gets the value of the defaultLabelFloatingTopicShape property.
     * 
     * @return
     *     possible object is
     *     {@link LabelFloatingTopicShape }
     *     
     */
    public LabelFloatingTopicShape getDefaultLabelFloatingTopicShape() {
        return defaultLabelFloatingTopicShape;
    }

    /**
     * Sets the value of the defaultLabelFloatingTopicShape property.
     * 
     * @param value
     *     allowed object is
     *     {@link LabelFloatingTopicShape }
     *     
     */
    public void setDefaultLabelFloatingTopicShape(LabelFloatingTopicShape value) {
        this.defaultLabelFloatingTopicShape = value;
    }

    /**
     * Gets the value of the defaultCalloutFloatingTopicShape property.
     * 
     * @return
     *     possible object is
     *     {@link CalloutFloatingTopicShape }
     *     
     */
    public CalloutFloatingTopicShape getDefaultCalloutFloatingTopicShape() {
        return defaultCalloutFloatingTopicShape;
    }

    /**
     * Sets the value of the defaultCalloutFloatingTopicShape property.
     * 
     * @param value
     *     allowed object is
     *     {@link CalloutFloatingTopicShape }
     *     
     */
    public void setDefaultCalloutFloatingTopicShape(CalloutFloatingTopicShape value) {
        this.defaultCalloutFloatingTopicShape = value;
    }

    /**
     * Gets the value of the defaultTopicLayout property.
     * 
     * @return
     *     possible object is
     *     {@link TopicLayout }
     *     
     */
    public TopicLayout getDefaultTopicLayout() {
        return defaultTopicLayout;
    }

    /**
     * Sets the value of the defaultTopicLayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link TopicLayout }
     *     
     */
    public void setDefaultTopicLayout(TopicLayout value) {
        this.defaultTopicLayout = value;
    }

    /**
     * Gets the value of the defaultSubTopicsShape property.
     * 
     * @return
     *     possible object is
     *     {@link SubTopicsShape }
     *     
     */
    public SubTopicsShape getDefaultSubTopicsShape() {
        return defaultSubTopicsShape;
    }

    /**
     * Sets the value of the defaultSubTopicsShape property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubTopicsShape }
     *     
     */
    public void setDefaultSubTopicsShape(SubTopicsShape value) {
        this.defaultSubTopicsShape = value;
    }

    /**
     * Gets the value of the defaultSubTopicsVisibility property.
     * 
     * @return
     *     possible object is
     *     {@link SubTopicsVisibility }
     *     
     */
    public SubTopicsVisibility getDefaultSubTopicsVisibility() {
        return defaultSubTopicsVisibility;
    }

    /**
     * Sets the value of the defaultSubTopicsVisibility property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubTopicsVisibility }
     *     
     */
    public void setDefaultSubTopicsVisibility(SubTopicsVisibility value) {
        this.defaultSubTopicsVisibility = value;
    }

    public Color b() {
        return defaultColor;
    }

    public Text c() {
        return defaultText;
    }

    public SubTopicShape d() {
        return defaultSubTopicShape;
    }

}
