package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxICell;
import com.callavo.gaia.model.properties.IProperty;

import java.util.List;

/**
 * <h1>Mindmap ICell</h1> An interface for all classes that will be used as cells for the mindmap graph.
 * This extends mxICell in order to add in the property convenience methods. Basically a property is either a string
 * value or a objectProperty which has a value and properties.
 */
public interface mmICell extends mxICell {

    /**
     * This is a convenience method for getting an ObjectProperty by its key
     *
     * @param key The key that you wish to search for
     * @return Returns the ObjectProperty found. If the propertyList was a string it will return null.
     * @throws IncompatiblePropertyException Exception thrown if the property is the wrong type
     */
    IProperty getProperty(String key) throws IncompatiblePropertyException;

    /**
     * This is a convenience method for getting an String by its key
     *
     * @param key The key that you wish to search for
     * @return Returns the String found. If the propertyList was an ObjectProperty it will return null
     * @throws IncompatiblePropertyException Exception thrown if the property is the wrong type
     */
    String getPropertyString(String key) throws IncompatiblePropertyException;

    /**
     * This is a convenience method for getting an List of ObjectProperties by their key
     *
     * @param key The key that you wish to search for
     * @return Returns the List of ObjectProperties found. Returns null if none are found.
     */
    List<IProperty> getPropertyList(String key) throws IncompatiblePropertyException;

    /**
     * This is a convenience method for getting an List of Strings by their key
     *
     * @param key The key that you wish to search for
     * @return Returns the List of Strings found. Returns null if none are found.
     */
    List<String> getPropertyStringList(String key) throws IncompatiblePropertyException;

    /**
     * This is a convenience method for setting an ObjectProperty by key. Will replace any values already there
     * If it exists
     *
     * @param key   The key you wish to save the property as
     * @param value The objectProperty you wish to save
     */
    void setProperty(String key, IProperty value);

    /**
     * This is a convenience method for setting an String by key. Will replace any values already there If it exists
     *
     * @param key   The key you wish to save the property as
     * @param value The String you wish to save
     */
    void setProperty(String key, String value);

    /**
     * This is a convenience method for setting a List of ObjectProperties by key. Will replace any values already there
     * if it exists
     *
     * @param key   The key you wish to save the properties as
     * @param value The List of IProperties you wish to save
     */
    void setPropertyList(String key, List<IProperty> value);

    /**
     * This is a convenience method for setting a List of Strings by key. Will replace any values already there if it
     * exists
     *
     * @param key   The key you wish to save the properties as
     * @param value The list of Strings you wish to save
     */
    void setPropertyStringList(String key, List<String> value);

    /**
     * This is a convenience method for removing a property from the list by key
     *
     * @param key The key of the property that you wish to remove
     */
    void removeProperty(String key);
}
