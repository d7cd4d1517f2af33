// Stand-in for the ksoap2 SOAP envelope (org.ksoap2.SoapEnvelope): holds the outgoing and the
// parsed incoming body of one call.
package org.ksoap2;

/**
 * ksoap2 keeps the version and picks the envelope and schema namespaces by it.
 */
public class SoapEnvelope {

    /** SOAP 1.1 */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** the body sent by the transport */
    public Object bodyOut;
    /** the body of the reply, set by the transport */
    public Object bodyIn;

    /** only SOAP 1.1 (VER11) is written, so the version is not kept */
    public SoapEnvelope(int version) {
    }
}
