package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TableBusinessViewData complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableBusinessViewData")
public class TableBusinessViewData
    extends Value
{

    @XmlAttribute(name = "FirstVisibleRow")
    @XmlSchemaType(name = "unsignedInt")
    protected Long firstVisibleRow;
    @XmlAttribute(name = "FirstVisibleColumn")
    @XmlSchemaType(name = "unsignedInt")
    protected Long firstVisibleColumn;

    /**
     * Gets the value of the firstVisibleRow property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public long getFirstVisibleRow() {
        if (firstVisibleRow == null) {
            return  0L;
        } else {
            return firstVisibleRow;
        }
    }

    /**
     * Sets the value of the firstVisibleRow property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setFirstVisibleRow(Long value) {
        this.firstVisibleRow = value;
    }

    /**
     * Gets the value of the firstVisibleColumn property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public long getFirstVisibleColumn() {
        if (firstVisibleColumn == null) {
            return  0L;
        } else {
            return firstVisibleColumn;
        }
    }

    /**
     * Sets the value of the firstVisibleColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setFirstVisibleColumn(Long value) {
        this.firstVisibleColumn = value;
    }

}
