package com.callavo.gaia.shortcutmanager;

/** A service the main window tracks. */
public interface ShortcutManager {
}
