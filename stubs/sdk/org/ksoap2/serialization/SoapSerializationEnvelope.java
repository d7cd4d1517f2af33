// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): the envelope
// settings HttpTransportSE writes the request with.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Unlike ksoap2's, this envelope neither writes nor parses XML; the transport does both.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: parameters inherit the method's namespace */
    public boolean dotNet;
    /** set by MarshalBase64.register: byte[] values go out as base64Binary */
    boolean base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public boolean writesBase64() {
        return base64;
    }
}
