package com.callavo.gaia.entities;

/**
 * A recorded audio note of a cell, with its description.
 */
public class AudioNote extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private final String description;

    public AudioNote(String descriptionIn) {
        description = descriptionIn;
    }

    public String getDescription() {
        return description;
    }
}
