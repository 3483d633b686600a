package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TableBusinessDataGroup complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableBusinessDataGroup", propOrder = {
    "tableBusinessData",
    "tableBusinessViewData",
    "chartBusinessDataGroup"
})
public class TableBusinessDataGroup
    extends Group
{

    @XmlElement(name = "TableBusinessData")
    protected TableBusinessData tableBusinessData;
    @XmlElement(name = "TableBusinessViewData")
    protected TableBusinessViewData tableBusinessViewData;
    @XmlElement(name = "ChartBusinessDataGroup")
    protected ChartBusinessDataGroup chartBusinessDataGroup;

    /**
     * Gets the value of the tableBusinessData property.
     * 
     * @return
     *     possible object is
     *     {@link TableBusinessData }
     *     
     */
    public TableBusinessData getTableBusinessData() {
        return tableBusinessData;
    }

    /**
     * Sets the value of the tableBusinessData property.
     * 
     * @param value
     *     allowed object is
     *     {@link TableBusinessData }
     *     
     */
    public void setTableBusinessData(TableBusinessData value) {
        this.tableBusinessData = value;
    }

    /**
     * Gets the value of the tableBusinessViewData property.
     * 
     * @return
     *     possible object is
     *     {@link TableBusinessViewData }
     *     
     */
    public TableBusinessViewData getTableBusinessViewData() {
        return tableBusinessViewData;
    }

    /**
     * Sets the value of the tableBusinessViewData property.
     * 
     * @param value
     *     allowed object is
     *     {@link TableBusinessViewData }
     *     
     */
    public void setTableBusinessViewData(TableBusinessViewData value) {
        this.tableBusinessViewData = value;
    }

    /**
     * Gets the value of the chartBusinessDataGroup property.
     * 
     * @return
     *     possible object is
     *     {@link ChartBusinessDataGroup }
     *     
     */
    public ChartBusinessDataGroup getChartBusinessDataGroup() {
        return chartBusinessDataGroup;
    }

    /**
     * Sets the value of the chartBusinessDataGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link ChartBusinessDataGroup }
     *     
     */
    public void setChartBusinessDataGroup(ChartBusinessDataGroup value) {
        this.chartBusinessDataGroup = value;
    }

}
