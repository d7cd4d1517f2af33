// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport): posts a SOAP 1.1 envelope over
// HTTP with HttpURLConnection and parses the reply body into a SoapObject.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class HttpTransportSE {

    private final String url;
    /** when set, a failed call's exception carries the reply text */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * With debug set, ksoap2 keeps requestDump and responseDump on the transport; this stub keeps
     * neither and only puts the reply text into its exceptions.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = writeRequest(envelope).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(20000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setFixedLengthStreamingMode(body.length);
        try {
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
            int code = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            Element content = null;
            try {
                content = parseBody(reply);
            } catch (Exception e) {
                if (code < 400) {
                    throw new IOException("bad SOAP reply" + (debug ? ": " + new String(reply, StandardCharsets.UTF_8) : ""), e);
                }
            }
            if (content != null && "Fault".equals(localName(content))) {
                // A fault ends as a plain IOException here; ksoap2 throws SoapFault, an
                // IOException subclass with faultcode and faultstring, so a catch of SoapFault
                // never runs.
                throw new IOException("SOAP Fault: " + childText(content, "faultstring"));
            }
            if (code >= 400 || content == null) {
                throw new IOException("HTTP " + code + (debug ? ": " + new String(reply, StandardCharsets.UTF_8) : ""));
            }
            envelope.bodyIn = toSoapObject(content);
        } finally {
            con.disconnect();
        }
    }

    private static String writeRequest(SoapSerializationEnvelope envelope) throws IOException {
        SoapObject body = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI).append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
                .append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
        sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            sb.append('<').append(name);
            // without dotNet the parameters are not in the method's namespace
            if (!envelope.dotNet) {
                sb.append(" xmlns=\"\"");
            }
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            String type;
            String text;
            if (value instanceof byte[]) {
                if (!envelope.writesBase64()) {
                    throw new IOException("Cannot serialize byte[] without MarshalBase64");
                }
                type = "base64Binary";
                text = Base64.getEncoder().encodeToString((byte[]) value);
            } else {
                // Double and Float go out without MarshalFloat, and any other object as its
                // toString() text, where ksoap2 fails to serialize a type it has no mapping for.
                type = value instanceof Integer || value instanceof Short || value instanceof Byte ? "int"
                        : value instanceof Long ? "long"
                        : value instanceof Boolean ? "boolean"
                        : value instanceof Double ? "double"
                        : value instanceof Float ? "float" : "string";
                text = escape(value.toString());
            }
            sb.append(" i:type=\"d:").append(type).append("\">").append(text).append("</").append(name).append('>');
        }
        sb.append("</").append(body.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** the first element inside the envelope's Body */
    private static Element parseBody(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler());
        Document doc = db.parse(new ByteArrayInputStream(xml));
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName(n))) {
                return firstElement(n);
            }
        }
        throw new IOException("no SOAP Body");
    }

    /** elements with child elements become SoapObjects, leaves their text */
    private static SoapObject toSoapObject(Element e) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), localName(e));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // Leaves become plain Strings here, where ksoap2 gives SoapPrimitive objects, so a
                // cast of a leaf to SoapPrimitive fails against this stub; toString() gives the
                // text either way.
                o.addProperty(localName(n), firstElement(n) != null ? toSoapObject((Element) n) : n.getTextContent());
            }
        }
        return o;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        in.close();
        return out.toByteArray();
    }
}
