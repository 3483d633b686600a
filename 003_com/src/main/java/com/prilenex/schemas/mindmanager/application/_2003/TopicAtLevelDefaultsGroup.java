package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TopicAtLevelDefaultsGroup complex type: topic defaults for one level of the map.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TopicAtLevelDefaultsGroup")
public class TopicAtLevelDefaultsGroup
    extends TopicDefaultsGroup
{

    @XmlAttribute(name = "Level", required = true)
    @XmlSchemaType(name = "unsignedInt")
    protected long level;

    public long getLevel() {
        return level;
    }

}
