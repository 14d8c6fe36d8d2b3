package org.ksoap2;

import java.io.IOException;

/** Stand-in for ksoap2's SoapFault: a SOAP Fault in the reply body. */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message joins code and string here, while ksoap2's getMessage gives the faultstring
        // alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
