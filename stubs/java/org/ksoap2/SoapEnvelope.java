package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (the library is not on Maven Central): the SOAP 1.1
 * envelope's version constant and the in/out bodies.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        // Only the version is kept; ksoap2's constructor also sets the xsi, xsd, enc and env
        // namespace fields from it.
        this.version = version;
    }
}
