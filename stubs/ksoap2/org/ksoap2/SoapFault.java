// Stands in for the ksoap2 library's SoapFault.
package org.ksoap2;

import java.io.IOException;

/** A SOAP fault read from a response; getMessage returns its faultstring. */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
