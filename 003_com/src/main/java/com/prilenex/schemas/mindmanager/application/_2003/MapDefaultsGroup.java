/*
 * The concrete defaults group for a whole map; it adds one optional BackgroundFill child to the
 * inherited Group content.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MapDefaultsGroup complex type: the map-wide defaults.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapDefaultsGroup", propOrder = {
    "backgroundFill"
})
public class MapDefaultsGroup
    extends DefaultsGroup
{

    // Null when the XML has no BackgroundFill element.
    @XmlElement(name = "BackgroundFill")
    protected BackgroundFill backgroundFill;

    // n() returns the background fill as stored; callers must handle null.
    public BackgroundFill n() {
        return backgroundFill;
    }

}
