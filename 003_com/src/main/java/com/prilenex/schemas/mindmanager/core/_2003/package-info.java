/**
 * Qualifies every element of the core package with this namespace, the same one BinaryData names
 * for its Uri and Base64 refs.
 */
@XmlSchema(namespace = "http://schemas.prilenex.com/MindManager/Core/2003", elementFormDefault = XmlNsForm.QUALIFIED)
package com.prilenex.schemas.mindmanager.core._2003;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
