package org.ksoap2.serialization;

/** Stand-in for ksoap2's SoapPrimitive: an element's text in a reply. */
public class SoapPrimitive {
    private final String name;
    private final String value;

    public SoapPrimitive(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
