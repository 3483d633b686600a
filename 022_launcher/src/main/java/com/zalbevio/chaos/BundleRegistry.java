package com.zalbevio.chaos;

import java.io.File;
import java.net.URI;

/**
 * Registers the locations of the bundles about to be installed; a location must name an existing bundle file.
 */
public class BundleRegistry {

    public void register(final String location) throws GuardCounter {

        if (!new File(URI.create(location)).isFile())
            throw new GuardCounter(location);
    }
}
