package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.BinaryData;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NotesData complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotesData", propOrder = {
    "alternateImages"
})
public class NotesData
    extends BinaryData
{

    // Bare, repeated AlternateImages elements with no wrapper. A null list and an empty list both
    // marshal to none.
    @XmlElement(name = "AlternateImages")
    protected List<ImageData> alternateImages;
    // Required and primitive, so it is always written, as 0 if never set. A long holds the whole
    // unsignedInt range of 0 to 4294967295, and the setter does no range check.
    @XmlAttribute(name = "Index", required = true)
    @XmlSchemaType(name = "unsignedInt")
    protected long index;
    // Optional; a null value leaves the ImageUri attribute out of the output.
    @XmlAttribute(name = "ImageUri")
    protected String imageUri;

    /**
     * Gets the value of the alternateImages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the alternateImages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlternateImages().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImageData }
     */
    public List<ImageData> getAlternateImages() {
        // Created on first access, so the getter never returns null and callers add to the
        // returned list directly.
        if (alternateImages == null) {
            alternateImages = new ArrayList<ImageData>();
        }
        return this.alternateImages;
    }

    /**
     * Gets the value of the index property.
     */
    public long getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     */
    public void setIndex(long value) {
        this.index = value;
    }

    /**
     * Gets the value of the imageUri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImageUri() {
        return imageUri;
    }

    /**
     * Sets the value of the imageUri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImageUri(String value) {
        this.imageUri = value;
    }

}
