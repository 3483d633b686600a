package com.callavo.gaia.model.properties;

/**
 * A property value stored on a cell; cells hand out copies made with {@link #clone()}.
 */
public interface IProperty extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
