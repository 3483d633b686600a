package com.callavo.gaia.entities;

import java.io.Serializable;

import com.callavo.gaia.model.properties.IProperty;

/**
 * Base of the entities stored as cell properties: a public field-by-field clone.
 */
public abstract class AbstractProperty implements IProperty, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
