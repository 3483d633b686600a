/*
 * Holds a map cell's properties in a map that keeps insertion order, with the label as one
 * ordinary entry. getLabel and toString read that entry, and clone builds a separate map.
 */
package com.callavo.gaia.model.properties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The value of a map cell: its properties by key, the label under {@link #TEXT}.
 */
public class CellProperties implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TEXT = "com.callavo.gaia.cell.text";

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public CellProperties() {
    }

    public CellProperties(String label) {
        put(TEXT, label);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public void put(String key, Object value) {
        properties.put(key, value);
    }

    public String getLabel() {
        // Whatever object is stored under TEXT is turned into text with toString, and with no such
        // entry the result is null.
        Object label = properties.get(TEXT);
        return label == null ? null : label.toString();
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Copies the map; property values and lists are copied too, so the clone can be edited alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CellProperties clone = (CellProperties) super.clone();
        // super.clone copies the field, which would share the original map, so a fresh map
        // replaces it before the entries are copied.
        clone.properties = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            clone.properties.put(entry.getKey(), copy(entry.getValue()));
        }
        return clone;
    }

    private static Object copy(Object value) throws CloneNotSupportedException {
        if (value instanceof IProperty) {
            return ((IProperty) value).clone();
        }
        // A list becomes a new ArrayList whatever its own type, and each item is copied by the
        // same rules, so nested lists are copied too.
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        // Anything else, such as a String or a Map, goes into the clone as the same object.
        return value;
    }

    @Override
    public String toString() {
        return getLabel() == null ? "" : getLabel();
    }
}
