package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TaskTimeCriteria complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskTimeCriteria")
public class TaskTimeCriteria
    extends Value
{

    @XmlAttribute(name = "StartDateCriteria")
    protected String startDateCriteria;
    @XmlAttribute(name = "EndDateCriteria")
    protected String endDateCriteria;
    @XmlAttribute(name = "DurationUnit")
    protected String durationUnit;
    @XmlAttribute(name = "StartFromDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startFromDate;
    @XmlAttribute(name = "StartToDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startToDate;
    @XmlAttribute(name = "EndFromDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endFromDate;
    @XmlAttribute(name = "EndToDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endToDate;
    @XmlAttribute(name = "Duration")
    @XmlSchemaType(name = "unsignedInt")
    protected Long duration;
    @XmlAttribute(name = "DurationComparisonCriteria")
    protected String durationComparisonCriteria;

    /**
     * Default values returned by the getters when an attribute is unset:
     * index 0 for the date criteria, index 1 for the duration unit.
     */
    private static final String[] DEFAULT_VALUES;

    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        DEFAULT_VALUES = values;
    }

    /**
     * XOR-decodes an encoded string with a repeating five-value key.
     * The first character is always read, so an empty input throws.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Gets the value of the startDateCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDateCriteria() {
        if (startDateCriteria == null) {
            return DEFAULT_VALUES[0];
        } else {
            return startDateCriteria;
        }
    }

    /**
     * Sets the value of the startDateCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDateCriteria(String value) {
        this.startDateCriteria = value;
    }

    /**
     * Gets the value of the endDateCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDateCriteria() {
        if (endDateCriteria == null) {
            return DEFAULT_VALUES[0];
        } else {
            return endDateCriteria;
        }
    }

    /**
     * Sets the value of the endDateCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDateCriteria(String value) {
        this.endDateCriteria = value;
    }

    /**
     * Gets the value of the durationUnit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDurationUnit() {
        if (durationUnit == null) {
            return DEFAULT_VALUES[1];
        } else {
            return durationUnit;
        }
    }

    /**
     * Sets the value of the durationUnit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDurationUnit(String value) {
        this.durationUnit = value;
    }

    /**
     * Gets the value of the startFromDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartFromDate() {
        return startFromDate;
    }

    /**
     * Sets the value of the startFromDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartFromDate(XMLGregorianCalendar value) {
        this.startFromDate = value;
    }

    /**
     * Gets the value of the startToDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartToDate() {
        return startToDate;
    }

    /**
     * Sets the value of the startToDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartToDate(XMLGregorianCalendar value) {
        this.startToDate = value;
    }

    /**
     * Gets the value of the endFromDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndFromDate() {
        return endFromDate;
    }

    /**
     * Sets the value of the endFromDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndFromDate(XMLGregorianCalendar value) {
        this.endFromDate = value;
    }

    /**
     * Gets the value of the endToDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndToDate() {
        return endToDate;
    }

    /**
     * Sets the value of the endToDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndToDate(XMLGregorianCalendar value) {
        this.endToDate = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDuration(Long value) {
        this.duration = value;
    }

    /**
     * Gets the value of the durationComparisonCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDurationComparisonCriteria() {
        return durationComparisonCriteria;
    }

    /**
     * Sets the value of the durationComparisonCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDurationComparisonCriteria(String value) {
        this.durationComparisonCriteria = value;
    }

}
