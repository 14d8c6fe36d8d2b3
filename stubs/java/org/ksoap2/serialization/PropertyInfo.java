package org.ksoap2.serialization;

/** Stand-in for ksoap2's PropertyInfo: a property's name and type. */
public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;

    public String name;
    public String namespace;
    public Object type;
    public Object value;
}
