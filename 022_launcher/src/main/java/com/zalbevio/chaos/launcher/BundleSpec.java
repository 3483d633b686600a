package com.zalbevio.chaos.launcher;

/**
 * A bundle of the start list: its location, whether it is started, and whether it has been prepared for install.
 */
public final class BundleSpec {

    private final String location;
    private final boolean start;
    private boolean prepared;

    public BundleSpec(final String location, final boolean start) {
        this.location = location;
        this.start = start;
    }

    public String getLocation() {
        return location;
    }

    public boolean needsRegistration() {
        return !prepared;
    }

    public boolean isInstallable() {
        return prepared;
    }

    public boolean shouldStart() {
        return start;
    }

    public void setPrepared(final boolean prepared) {
        this.prepared = prepared;
    }
}
