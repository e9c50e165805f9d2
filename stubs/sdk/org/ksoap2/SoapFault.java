/*
 * Stand-in for the SOAP client library's fault (not the vendor's code): a SOAP Fault element of a
 * reply, thrown as an IOException carrying faultcode and faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
