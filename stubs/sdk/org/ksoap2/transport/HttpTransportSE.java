/*
 * Stand-in for the SOAP client library's HTTP transport (not the vendor's code): a SOAP 1.1 call
 * over HttpURLConnection. It POSTs the envelope to the URL as given, parses the reply with the DOM
 * parser and puts the result text (or a SoapFault) into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns a SoapObject body into request XML, POSTs it, and puts the result text, a SoapFault or
 * null into envelope.bodyIn; it throws IOException when the connection fails, when an error status
 * carries no SOAP Fault, or when the reply does not parse.
 */
public class HttpTransportSE {

	private final String url;

	/** When true, requestDump and responseDump keep the last envelopes sent and received. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		String request = writeEnvelope((SoapObject) envelope.bodyOut);
		byte[] out = request.getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setFixedLengthStreamingMode(out.length);
		try {
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();

			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] reply = is == null ? new byte[0] : readAll(is);
			if (debug) {
				requestDump = request;
				responseDump = new String(reply, "UTF-8");
			}
			// A SOAP 1.1 fault comes with status 500; any other error status has no envelope.
			if (code >= 400 && (code != 500 || reply.length == 0)) {
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
			envelope.bodyIn = readResult(reply, code);
		} finally {
			conn.disconnect();
		}
	}

	private static String writeEnvelope(SoapObject body) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\">");
		sb.append("<soap:Header/><soap:Body>");
		String ns = body.getNamespace();
		if (ns != null && ns.length() > 0) {
			sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
		} else {
			sb.append('<').append(body.getName()).append('>');
		}
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		if (ns != null && ns.length() > 0) {
			sb.append("</n0:").append(body.getName()).append('>');
		} else {
			sb.append("</").append(body.getName()).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static Object readResult(byte[] reply, int code) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("Invalid SOAP reply (HTTP status " + code + "): " + e.getMessage());
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("SOAP reply without Body (HTTP status " + code + ")");
		}
		Element response = firstChild(body, null);
		if (response == null) {
			return null;
		}
		if ("Fault".equals(localName(response))) {
			Element faultcode = firstChild(response, "faultcode");
			Element faultstring = firstChild(response, "faultstring");
			return new SoapFault(faultcode == null ? "" : faultcode.getTextContent(),
					faultstring == null ? "" : faultstring.getTextContent());
		}
		if (code >= 400) {
			throw new IOException("HTTP request failed, HTTP status: " + code);
		}
		Element result = firstChild(response, null);
		// The result is the element's text as a String, unlike ksoap2, which gives a SoapPrimitive
		// or SoapObject.
		return result == null ? null : result.getTextContent();
	}

	/** The first child element with that local name, or the first child element when name is null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (name == null || name.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}
}
