/*
 * Stand-in for the ksoap2 client library: writes the RPC body as a SOAP 1.1 envelope (the method
 * element in the Body, one child per property) and reads the answer's Body back.
 */
package org.ksoap2.serialization;

import java.io.InputStream;
import java.util.Base64;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String toXml() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV)
				.append("\"><v:Header /><v:Body><n0:").append(rpc.name).append(" xmlns:n0=\"")
				.append(escape(rpc.namespace)).append("\">");
		for (int i = 0; i < rpc.names.size(); i++) {
			Object value = rpc.values.get(i);
			String key = rpc.names.get(i);
			if (value == null) {
				sb.append("<").append(key).append(" i:nil=\"true\" />");
			} else if (value instanceof byte[] && base64) {
				sb.append("<").append(key).append(" i:type=\"d:base64Binary\">")
						.append(Base64.getEncoder().encodeToString((byte[]) value));
				sb.append("</").append(key).append(">");
			} else {
				sb.append("<").append(key).append(" i:type=\"d:string\">")
						.append(escape(value.toString())).append("</").append(key).append(">");
			}
		}
		return sb.append("</n0:").append(rpc.name).append("></v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in)
				.getElementsByTagNameNS(ENV, "Body").item(0);
		if (body == null) {
			throw new SoapFault("no SOAP Body");
		}
		Element wrapper = firstElement(body.getFirstChild());
		if (wrapper == null) {
			throw new SoapFault("empty SOAP Body");
		}
		if ("Fault".equals(wrapper.getLocalName())) {
			// Throws the Fault during the call, whereas ksoap2 keeps it as bodyIn and throws it
			// from getResponse; the message here is the Fault's whole text, not just its
			// faultstring.
			throw new SoapFault(wrapper.getTextContent());
		}
		SoapObject in_ = new SoapObject(wrapper.getNamespaceURI(), wrapper.getLocalName());
		for (Element e = firstElement(wrapper.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			String type = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			String text = e.getTextContent();
			in_.addProperty(e.getLocalName(), base64 && type.endsWith("base64Binary")
					? Base64.getMimeDecoder().decode(text) : text);
		}
		bodyIn = in_;
	}

	public Object getResponse() throws SoapFault {
		SoapObject in_ = (SoapObject) bodyIn;
		if (in_ == null || in_.getPropertyCount() == 0) {
			return null;
		}
		if (in_.getPropertyCount() == 1) {
			return in_.getProperty(0);
		}
		return new Vector<Object>(in_.values);
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
