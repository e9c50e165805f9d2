/*
 * Stand-in for the SOAP client library's serialization envelope (not the vendor's code): gives
 * the reply of a call; a SOAP Fault reply is thrown from getResponse().
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the single child of the response element (null when it has none). */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
