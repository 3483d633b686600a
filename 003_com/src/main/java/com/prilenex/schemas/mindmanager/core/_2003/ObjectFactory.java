package com.prilenex.schemas.mindmanager.core._2003;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.prilenex.schemas.mindmanager.core._2003 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _BinaryDataUri_QNAME;
    private final static QName _BinaryDataBase64_QNAME;
    private final static QName _Clip_QNAME;
    private final static String[] qNameParts;

    static {
        String[] tmp = new String[4];
        tmp[0] = decode("");
        tmp[1] = decode("");
        tmp[2] = decode("");
        tmp[3] = decode("");
        qNameParts = tmp;
        _BinaryDataUri_QNAME = new QName(ObjectFactory.qNameParts[0], ObjectFactory.qNameParts[1]);
        _BinaryDataBase64_QNAME = new QName(ObjectFactory.qNameParts[0], ObjectFactory.qNameParts[3]);
        _Clip_QNAME = new QName(ObjectFactory.qNameParts[0], ObjectFactory.qNameParts[2]);
    }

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
                    key = 35;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.prilenex.schemas.mindmanager.core._2003
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Clip }
     * 
     */
    public Clip createClip() {
        return new Clip();
    }

    /**
     * Create an instance of {@link ClipObject }
     * 
     */
    public ClipObject createClipObject() {
        return new ClipObject();
    }

    /**
     * Create an instance of {@link Baseline }
     * 
     */
    public Baseline createBaseline() {
        return new Baseline();
    }

    /**
     * Create an instance of {@link ObjectReference }
     * 
     */
    public ObjectReference createObjectReference() {
        return new ObjectReference();
    }

    /**
     * Create an instance of {@link PropertyReference }
     * 
     */
    public PropertyReference createPropertyReference() {
        return new PropertyReference();
    }

    /**
     * Create an instance of {@link Baselines }
     * 
     */
    public Baselines createBaselines() {
        return new Baselines();
    }

    /**
     * Create an instance of {@link Custom }
     * 
     */
    public Custom createCustom() {
        return new Custom();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.prilenex.com/MindManager/Core/2003", name = "Uri", scope = BinaryData.class)
    public JAXBElement<String> createBinaryDataUriElement(String value) {
        return new JAXBElement<String>(_BinaryDataUri_QNAME, String.class, BinaryData.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.prilenex.com/MindManager/Core/2003", name = "Base64", scope = BinaryData.class)
    public JAXBElement<byte[]> createBinaryDataBase64Element(byte[] value) {
        int usageTracking = Value.usageTracking;
        JAXBElement<byte[]> element = new JAXBElement<byte[]>(_BinaryDataBase64_QNAME, byte[].class, BinaryData.class, ((byte[]) value));
        if (usageTracking != 0) {
            Property.usageCount++;
        }
        return element;
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Clip }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.prilenex.com/MindManager/Core/2003", name = "Clip")
    public JAXBElement<Clip> createClipElement(Clip value) {
        return new JAXBElement<Clip>(_Clip_QNAME, Clip.class, null, value);
    }

}
