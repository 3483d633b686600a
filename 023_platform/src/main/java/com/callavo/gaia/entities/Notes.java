/*
 * Holds one cell's notes text, fixed at construction and cloned field by field through
 * AbstractProperty.
 */
package com.callavo.gaia.entities;

/**
 * The notes text of a cell.
 */
public class Notes extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private final String notes;

    public Notes(String notesIn) {
        notes = notesIn;
    }

    public String getNotes() {
        return notes;
    }
}
