package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject: an element with named properties in order (a request's
 * method element, or an element of the reply with its children as SoapObject/SoapPrimitive).
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        // The type field stays null here, whereas ksoap2 sets it from the value's class, or to
        // OBJECT_CLASS for a null value.
        info.value = value;
        properties.add(info);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                return info.value;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public String getPropertyName(int index) {
        return properties.get(index).name;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(name).append("{");
        for (PropertyInfo info : properties) {
            builder.append(info.name).append("=").append(info.value).append("; ");
        }
        return builder.append("}").toString();
    }
}
