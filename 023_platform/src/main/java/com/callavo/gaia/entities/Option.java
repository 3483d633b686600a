package com.callavo.gaia.entities;

import java.util.UUID;

/**
 * One part of a map theme (colours, graphics, layout or fonts), known by its id.
 */
public abstract class Option {

    private final UUID uuid;

    protected Option(UUID uuidIn) {
        if (uuidIn == null) {
            throw new IllegalArgumentException("an option needs an id");
        }
        uuid = uuidIn;
    }

    public UUID getUUID() {
        return uuid;
    }
}
