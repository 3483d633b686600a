package com.callavo.gaia.version;

/**
 * The service of the program's version; the bundles that fetch it use none of its members yet.
 */
public class VersionManager {
}
