package com.callavo.gaia.entities;

import java.io.Serializable;

/**
 * A person or thing assigned to a task.
 */
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String resourceName;

    public Resource(String name) {
        resourceName = name;
    }

    public String getResourceName() {
        return resourceName;
    }
}
