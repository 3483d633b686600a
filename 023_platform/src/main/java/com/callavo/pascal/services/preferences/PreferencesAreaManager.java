package com.callavo.pascal.services.preferences;

/** A service the main window tracks. */
public interface PreferencesAreaManager {
}
