/*
 * Binds a MarkersSet element with a MarkersSetGroup child and an optional DocumentGroup child,
 * written in that order by propOrder. The superclass is spelled out in full because the simple
 * name Object would otherwise mean java.lang.Object.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkersSet", propOrder = {
        "markersSetGroup",
        "documentGroup"
})
public class MarkersSet extends com.prilenex.schemas.mindmanager.core._2003.Object {

    // Marked required in the schema JAXB derives, but the setter accepts null and this class does
    // not check it before marshalling.
    @XmlElement(name = "MarkersSetGroup", required = true)
    protected MarkersSetGroup markersSetGroup;
    @XmlElement(name = "DocumentGroup")
    protected DocumentGroup documentGroup;

    /**
     * Gets the markersSetGroup property.
     *
     */
    public MarkersSetGroup getMarkersSetGroup() {
        return markersSetGroup;
    }

    /**
     * Sets the markersSetGroup property.
     *
     */
    public void setMarkersSetGroup(MarkersSetGroup value) {
        this.markersSetGroup = value;
    }

    /**
     * Gets the documentGroup property.
     *
     */
    public DocumentGroup getDocumentGroup() {
        return documentGroup;
    }

    /**
     * Sets the documentGroup property.
     *
     */
    public void setDocumentGroup(DocumentGroup value) {
        this.documentGroup = value;
    }

}
