/*
 * Hands out one BundleRegistry made when the class loads; it cannot be instantiated.
 */
package com.zalbevio.chaos;

public final class RegistryFactory {

    private static final BundleRegistry registry = new BundleRegistry();

    private RegistryFactory() {
    }

    public static BundleRegistry getRegistry() {
        return registry;
    }
}
