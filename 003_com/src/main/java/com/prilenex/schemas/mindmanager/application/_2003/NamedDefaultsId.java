/*
 * Adds nothing to Id except its own XML type name, NamedDefaultsId.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamedDefaultsId")
public class NamedDefaultsId
        extends Id {
}
