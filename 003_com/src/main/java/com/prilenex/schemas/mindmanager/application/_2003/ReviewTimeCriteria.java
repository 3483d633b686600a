package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ReviewTimeCriteria complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReviewTimeCriteria")
public class ReviewTimeCriteria
    extends Value
{

    @XmlAttribute(name = "ReviewFromDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar reviewFromDate;
    @XmlAttribute(name = "ReviewToDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar reviewToDate;
    @XmlAttribute(name = "ReviewDateCriteria")
    protected String reviewDateCriteria;

    /**
     * Gets the value of the reviewFromDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getReviewFromDate() {
        return reviewFromDate;
    }

    /**
     * Sets the value of the reviewFromDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setReviewFromDate(XMLGregorianCalendar value) {
        this.reviewFromDate = value;
    }

    /**
     * Gets the value of the reviewToDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getReviewToDate() {
        return reviewToDate;
    }

    /**
     * Sets the value of the reviewToDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setReviewToDate(XMLGregorianCalendar value) {
        this.reviewToDate = value;
    }

    /**
     * Gets the value of the reviewDateCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReviewDateCriteria() {
        if (reviewDateCriteria == null) {
            return DEFAULT_REVIEW_DATE_CRITERIA;
        } else {
            return reviewDateCriteria;
        }
    }

    /**
     * Sets the value of the reviewDateCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReviewDateCriteria(String value) {
        this.reviewDateCriteria = value;
    }

    private final static String DEFAULT_REVIEW_DATE_CRITERIA = "".intern();

}
