package com.prilenex.schemas.mindmanager.application._2003;

import com.prilenex.schemas.mindmanager.core._2003.Value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Transition complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transition")
public class Transition
    extends Value
{

    @XmlAttribute(name = "TransitionState")
    protected String transitionState;

    /**
     * Gets the value of the transitionState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionState() {
        if (transitionState == null) {
            return SYNTHETIC_STATIC_DEFAULT_TRANSITION_STATE;
        } else {
            return transitionState;
        }
    }

    private static final String SYNTHETIC_STATIC_DEFAULT_TRANSITION_STATE = decode("");

    /**
     * Reverses the XOR encoding of a string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Sets the value of the transitionState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionState(String value) {
        this.transitionState = value;
    }

}
