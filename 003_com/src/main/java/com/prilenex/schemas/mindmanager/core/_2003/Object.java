package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.Boundary;
import com.prilenex.schemas.mindmanager.application._2003.IconMarkersSet;
import com.prilenex.schemas.mindmanager.application._2003.Image;
import com.prilenex.schemas.mindmanager.application._2003.InkSketch;
import com.prilenex.schemas.mindmanager.application._2003.Map;
import com.prilenex.schemas.mindmanager.application._2003.MapPart;
import com.prilenex.schemas.mindmanager.application._2003.Marker;
import com.prilenex.schemas.mindmanager.application._2003.MarkersSet;
import com.prilenex.schemas.mindmanager.application._2003.Relationship;
import com.prilenex.schemas.mindmanager.application._2003.SearchResult;
import com.prilenex.schemas.mindmanager.application._2003.Style;
import com.prilenex.schemas.mindmanager.application._2003.TextLabelMarkersSet;
import com.prilenex.schemas.mindmanager.application._2003.Topic;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for Object complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Object", propOrder = {
    "custom"
})
@XmlSeeAlso({
    Map.class,
    Style.class,
    MarkersSet.class,
    Boundary.class,
    SearchResult.class,
    MapPart.class,
    Image.class,
    Topic.class,
    Relationship.class,
    InkSketch.class,
    IconMarkersSet.class,
    Marker.class,
    TextLabelMarkersSet.class
})
public abstract class Object {

    @XmlElement(name = "Custom")
    protected List<Custom> custom;
    @XmlAttribute(name = "OId")
    protected byte[] oId;
    @XmlAttribute(name = "POId")
    protected byte[] poId;
    @XmlAttribute(name = "Gen")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] gen;
    @XmlAttribute(name = "Dirty")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] dirty;

    /**
     * Gets the value of the custom property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the custom property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustom().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Custom }
     * 
     * 
     */
    public List<Custom> getCustom() {
        if (custom == null) {
            custom = new ArrayList<Custom>();
        }
        return this.custom;
    }

    /**
     * Gets the value of the oId property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getOId() {
        return oId;
    }

    /**
     * Sets the value of the oId property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setOId(byte[] value) {
        this.oId = ((byte[]) value);
    }

    /**
     * Gets the value of the poId property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getPOId() {
        return poId;
    }

    /**
     * Sets the value of the poId property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setPOId(byte[] value) {
        this.poId = ((byte[]) value);
    }

    /**
     * Gets the value of the gen property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getGen() {
        return gen;
    }

    /**
     * Sets the value of the gen property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setGen(byte[] value) {
        this.gen = ((byte[]) value);
    }

    /**
     * Gets the value of the dirty property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getDirty() {
        return dirty;
    }

    /**
     * Sets the value of the dirty property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setDirty(byte[] value) {
        this.dirty = ((byte[]) value);
    }

}
