/*
 * Stand-in for the SOAP client library's envelope (not the vendor's code): holds the SOAP
 * version, the outgoing body (bodyOut) and the parsed incoming body (bodyIn).
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	/** The request object, written into the Body. */
	public Object bodyOut;

	/** The reply: the text of the result element, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
