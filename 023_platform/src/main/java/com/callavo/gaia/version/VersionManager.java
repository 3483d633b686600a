package com.callavo.gaia.version;

/** A service the main window tracks. */
public interface VersionManager {
}
