package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Structure complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Structure")
public class Structure
    extends Value
{

    @XmlAttribute(name = "UseAutoLayout")
    protected Boolean useAutoLayout;
    @XmlAttribute(name = "MinimumMainTopicsHeight")
    protected Float minimumMainTopicsHeight;
    @XmlAttribute(name = "FadeNotSelectedObjects")
    protected Boolean fadeNotSelectedObjects;
    @XmlAttribute(name = "UseCurveAntialiasing")
    protected Boolean useCurveAntialiasing;
    @XmlAttribute(name = "UseTextAntialiasing")
    protected Boolean useTextAntialiasing;
    @XmlAttribute(name = "MainTopicLineWidth")
    protected Float mainTopicLineWidth;
    @XmlAttribute(name = "VerticalMainTopicLineWidth")
    protected Float verticalMainTopicLineWidth;
    @XmlAttribute(name = "SiblingSpacing")
    protected Float siblingSpacing;
    @XmlAttribute(name = "ParentChildSpacing")
    protected Float parentChildSpacing;
    @XmlAttribute(name = "UseOrganicLines")
    protected Boolean useOrganicLines;
    @XmlAttribute(name = "HideCollapseSign")
    protected Boolean hideCollapseSign;
    @XmlAttribute(name = "StructureGrowthDirection")
    protected String structureGrowthDirection;

    /**
     * Gets the value of the useAutoLayout property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getUseAutoLayout() {
        if (useAutoLayout == null) {
            return false;
        } else {
            return useAutoLayout;
        }
    }

    /**
     * Sets the value of the useAutoLayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseAutoLayout(Boolean value) {
        this.useAutoLayout = value;
    }

    /**
     * Gets the value of the minimumMainTopicsHeight property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public float getMinimumMainTopicsHeight() {
        if (minimumMainTopicsHeight == null) {
            return  40.0f;
        } else {
            return minimumMainTopicsHeight;
        }
    }

    /**
     * Sets the value of the minimumMainTopicsHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMinimumMainTopicsHeight(Float value) {
        this.minimumMainTopicsHeight = value;
    }

    /**
     * Gets the value of the fadeNotSelectedObjects property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getFadeNotSelectedObjects() {
        if (fadeNotSelectedObjects == null) {
            return false;
        } else {
            return fadeNotSelectedObjects;
        }
    }

    /**
     * Sets the value of the fadeNotSelectedObjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFadeNotSelectedObjects(Boolean value) {
        this.fadeNotSelectedObjects = value;
    }

    /**
     * Gets the value of the useCurveAntialiasing property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getUseCurveAntialiasing() {
        if (useCurveAntialiasing == null) {
            return false;
        } else {
            return useCurveAntialiasing;
        }
    }

    /**
     * Sets the value of the useCurveAntialiasing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseCurveAntialiasing(Boolean value) {
        this.useCurveAntialiasing = value;
    }

    /**
     * Gets the value of the useTextAntialiasing property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getUseTextAntialiasing() {
        if (useTextAntialiasing == null) {
            return false;
        } else {
            return useTextAntialiasing;
        }
    }

    /**
     * Sets the value of the useTextAntialiasing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseTextAntialiasing(Boolean value) {
        this.useTextAntialiasing = value;
    }

    /**
     * Gets the value of the mainTopicLineWidth property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public float getMainTopicLineWidth() {
        if (mainTopicLineWidth == null) {
            return  4.0f;
        } else {
            return mainTopicLineWidth;
        }
    }

    /**
     * Sets the value of the mainTopicLineWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMainTopicLineWidth(Float value) {
        this.mainTopicLineWidth = value;
    }

    /**
     * Gets the value of the verticalMainTopicLineWidth property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public float getVerticalMainTopicLineWidth() {
        if (verticalMainTopicLineWidth == null) {
            return  1.0f;
        } else {
            return verticalMainTopicLineWidth;
        }
    }

    /**
     * Sets the value of the verticalMainTopicLineWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVerticalMainTopicLineWidth(Float value) {
        this.verticalMainTopicLineWidth = value;
    }

    /**
     * Gets the value of the siblingSpacing property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public float getSiblingSpacing() {
        if (siblingSpacing == null) {
            return  0.0f;
        } else {
            return siblingSpacing;
        }
    }

    /**
     * Sets the value of the siblingSpacing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setSiblingSpacing(Float value) {
        this.siblingSpacing = value;
    }

    /**
     * Gets the value of the parentChildSpacing property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public float getParentChildSpacing() {
        if (parentChildSpacing == null) {
            return  0.0f;
        } else {
            return parentChildSpacing;
        }
    }

    /**
     * Sets the value of the parentChildSpacing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setParentChildSpacing(Float value) {
        this.parentChildSpacing = value;
    }

    /**
     * Gets the value of the useOrganicLines property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getUseOrganicLines() {
        if (useOrganicLines == null) {
            return false;
        } else {
            return useOrganicLines;
        }
    }

    /**
     * Sets the value of the useOrganicLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseOrganicLines(Boolean value) {
        this.useOrganicLines = value;
    }

    /**
     * Gets the value of the hideCollapseSign property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean getHideCollapseSign() {
        if (hideCollapseSign == null) {
            return false;
        } else {
            return hideCollapseSign;
        }
    }

    /**
     * Sets the value of the hideCollapseSign property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHideCollapseSign(Boolean value) {
        this.hideCollapseSign = value;
    }

    /**
     * Gets the value of the structureGrowthDirection property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStructureGrowthDirection() {
        if (structureGrowthDirection == null) {
            return DEFAULT_STRUCTURE_GROWTH_DIRECTION;
        } else {
            return structureGrowthDirection;
        }
    }

    /**
     * Sets the value of the structureGrowthDirection property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStructureGrowthDirection(String value) {
        this.structureGrowthDirection = value;
    }

    private final static String DEFAULT_STRUCTURE_GROWTH_DIRECTION = "".intern();

}
