/*
 * Stand-in for the ksoap2 client library: once registered, byte[] values go out as
 * xsd:base64Binary, and base64Binary answers come back as byte[].
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
