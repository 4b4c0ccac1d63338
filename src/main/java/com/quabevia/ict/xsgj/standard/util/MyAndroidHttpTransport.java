package com.quabevia.ict.xsgj.standard.util;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP transport; a file upload gets a longer timeout than a plain call.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url) {
		super(url);
	}

	public void call(String soapAction, SoapEnvelope envelope, boolean isFile) throws Exception {
		timeout = isFile ? 60000 : 20000;
		call(soapAction, envelope);
	}
}
