package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the out body as a SOAP 1.1 envelope
 * (KvmSerializable values as one child element per property) and reads the reply body into
 * SoapObject/SoapPrimitive trees.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body element. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        // With several properties this gives only the first, where ksoap2 returns them all in a
        // Vector.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            writeElement(xml, request.getPropertyName(i), request.getProperty(i));
        }
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private void writeElement(StringBuilder xml, String name, Object value) {
        // Elements are written with bare names, no xsi:type attributes or namespaces, and dotNet
        // is never read, whereas ksoap2 types each element unless implicitTypes is set.
        xml.append("<").append(name).append(">");
        if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, new Hashtable(), info);
                Object child = kvm.getProperty(i);
                if (child != null) {
                    writeElement(xml, info.name, child);
                }
            }
        } else if (value != null) {
            xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append(">");
    }

    /** Reads the reply: the Body's first element (or a Fault) becomes bodyIn. */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parser.nextTag();
                if ("Fault".equals(parser.getName())) {
                    SoapObject fault = (SoapObject) readElement(parser);
                    bodyIn = new SoapFault(String.valueOf(fault.getProperty("faultcode")),
                            String.valueOf(fault.getProperty("faultstring")));
                } else {
                    bodyIn = readElement(parser);
                }
                return;
            }
        }
        throw new XmlPullParserException("no SOAP Body");
    }

    private Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        SoapObject object = new SoapObject(parser.getNamespace(), name);
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // Attributes are never read, so an element marked xsi:nil comes back as a SoapPrimitive
        // holding an empty string, where ksoap2 gives null.
        return hasChildren ? object : new SoapPrimitive(name, text.toString().trim());
    }
}
