/*
 * Stand-in for the ksoap2 client library: a SOAP Fault the server answered.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
