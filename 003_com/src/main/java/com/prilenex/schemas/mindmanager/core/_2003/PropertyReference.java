/*
 * JAXB-bound data holder for a reference to a property, mapped by field access: one nested element
 * links to an enclosing reference, and the other values are XML attributes. Getters supply 0 for
 * missing optional numeric attributes, and the index-path list is created on first access.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyReference", propOrder = {
    "containingPropertyReference"
})
public class PropertyReference {

    // A nested element of the same type, so references can chain outward to any depth; null ends
    // the chain.
    @XmlElement(name = "ContainingPropertyReference")
    protected PropertyReference containingPropertyReference;
    // Marked required in the binding and held as a namespace-qualified name.
    @XmlAttribute(name = "QualifiedName", required = true)
    protected QName qualifiedName;
    // Bound as a list-valued attribute; there is no setter, so callers change the live list that
    // getIndexPath returns.
    @XmlAttribute(name = "IndexPath")
    protected List<Long> indexPath;
    @XmlAttribute(name = "UniqueIndex")
    protected byte[] uniqueIndex;
    // The schema type unsignedInt allows values up to 4294967295, beyond the int range, which is
    // why Long is used.
    @XmlAttribute(name = "ViewIndex")
    @XmlSchemaType(name = "unsignedInt")
    protected Long viewIndex;
    @XmlAttribute(name = "RowIndex")
    @XmlSchemaType(name = "unsignedInt")
    protected Long rowIndex;
    @XmlAttribute(name = "ColumnIndex")
    @XmlSchemaType(name = "unsignedInt")
    protected Long columnIndex;

    public PropertyReference getContainingPropertyReference() {
        return containingPropertyReference;
    }

    public void setContainingPropertyReference(PropertyReference value) {
        containingPropertyReference = value;
    }

    public QName getQualifiedName() {
        return qualifiedName;
    }

    public void setQualifiedName(QName value) {
        qualifiedName = value;
    }

    public List<Long> getIndexPath() {
        if (indexPath == null) {
            indexPath = new ArrayList<Long>();
        }
        return indexPath;
    }

    public byte[] getUniqueIndex() {
        return uniqueIndex;
    }

    public void setUniqueIndex(byte[] value) {
        // The array reference is stored as given, so later changes to the caller's array show
        // through here.
        uniqueIndex = ((byte[]) value);
    }

    public long getViewIndex() {
        // A missing attribute reads as 0, the same as an explicit 0; the field itself stays null,
        // so it is still left out when the object is written back to XML.
        if (viewIndex == null) {
            return 0;
        } else {
            return viewIndex;
        }
    }

    public void setViewIndex(Long value) {
        viewIndex = value;
    }

    public long getRowIndex() {
        if (rowIndex == null) {
            return 0;
        } else {
            return rowIndex;
        }
    }

    public void setRowIndex(Long value) {
        rowIndex = value;
    }

    public long getColumnIndex() {
        if (columnIndex == null) {
            return 0;
        } else {
            return columnIndex;
        }
    }

    public void setColumnIndex(Long value) {
        columnIndex = value;
    }

}
