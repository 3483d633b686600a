package com.callavo.gaia.entities;

import java.util.UUID;

/**
 * The layout of a theme; its id names the layout (one id stands for box branches by default).
 */
public class LayoutOption extends Option {

    public LayoutOption(UUID id) {
        super(id);
    }
}
