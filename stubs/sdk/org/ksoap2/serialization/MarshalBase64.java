// Stand-in for ksoap2's MarshalBase64 (org.ksoap2.serialization): lets an envelope carry byte[]
// values as xsd:base64Binary.
package org.ksoap2.serialization;

public class MarshalBase64 {

    /**
     * ksoap2 adds a type mapping instead, which also reads typed base64Binary replies as byte[].
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
