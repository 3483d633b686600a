package com.callavo.gaia.recentfiles;

/** A service the main window tracks. */
public interface RecentFiles {
}
