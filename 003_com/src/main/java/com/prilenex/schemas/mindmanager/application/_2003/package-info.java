/**
 * Puts every element of this package in the namespace given here, qualified; attributes keep no
 * namespace.
 */
@XmlSchema(namespace = "http://schemas.prilenex.com/MindManager/Application/2003", elementFormDefault = XmlNsForm.QUALIFIED)
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
