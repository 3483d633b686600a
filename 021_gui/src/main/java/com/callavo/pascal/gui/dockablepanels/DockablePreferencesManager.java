/*
 * Stores each side-panel setting as a string under its own key in the current user's preferences
 * and parses it back, falling back when the value can't be read. Every read and write looks up the
 * preferences service anew. While the service is absent, writes are dropped and reads give the
 * defaults: docked, right side, width 0, not minimised, no bounds.
 */
package com.callavo.pascal.gui.dockablepanels;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.dockable.DockPosition;
import com.callavo.pascal.services.dockable.DockedState;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;

import java.awt.Rectangle;

/** Keeps the side panels' docked state, position, width, minimised state and floating bounds in the user's preferences. */
public final class DockablePreferencesManager {
	private static final String STATE = "sidepanels.dockedState", POSITION = "sidepanels.dockPosition", WIDTH = "sidepanels.dockedWidth",
			MINIMISED = "sidepanels.dockedMinimised", BOUNDS = "sidepanels.undockedBounds";

	private static Preferences preferences() {
		PreferencesService service = ServiceManager.getPreferencesService();
		return service == null ? null : service.getCurrentUserPreferences();
	}

	private static String get(String key) {
		Preferences prefs = preferences();
		return prefs == null ? null : prefs.get(key, null);
	}

	private static void put(String key, String value) {
		Preferences prefs = preferences();
		if (prefs != null)
			prefs.put(key, value);
	}

	/**
	 * A missing value, or one that isn't exactly a constant's name (the match is case-sensitive),
	 * gives the fallback.
	 */
	private static <E extends Enum<E>> E load(Class<E> type, String key, E fallback) {
		String value = get(key);
		try {
			return value == null ? fallback : Enum.valueOf(type, value);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	public DockedState loadDockedState() {
		return load(DockedState.class, STATE, DockedState.DOCKED);
	}

	public void persistDockedState(DockedState state) {
		put(STATE, state.name());
	}

	public DockPosition loadDockPosition() {
		return load(DockPosition.class, POSITION, DockPosition.RIGHT);
	}

	public void persistDockPosition(DockPosition position) {
		put(POSITION, position.name());
	}

	/** The stored width, or 0 when none is stored. */
	public int loadDockedWidth() {
		try {
			// parseInt throws NumberFormatException for null too, so a missing key and a garbled
			// value both give 0.
			return Integer.parseInt(get(WIDTH));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void persistDockedWidth(int width) {
		put(WIDTH, String.valueOf(width));
	}

	public boolean loadDockedMinimisedState() {
		// Only "true", in any letter case, gives true; a missing or other value gives false.
		return Boolean.parseBoolean(get(MINIMISED));
	}

	public void persistDockedMinimisedState(boolean minimised) {
		put(MINIMISED, String.valueOf(minimised));
	}

	/** The stored bounds of the floating window, or null. */
	public Rectangle loadUndockedBounds() {
		String value = get(BOUNDS);
		// Bounds are stored as "x,y,width,height". For example, "10,20,300,400" gives a 300 by 400
		// rectangle at 10,20, while three parts or a non-number gives null.
		String[] parts = value == null ? new String[0] : value.split(",");
		if (parts.length != 4)
			return null;
		try {
			return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void persistUndockedBounds(Rectangle r) {
		// Written in the comma format loadUndockedBounds parses; r must not be null.
		put(BOUNDS, r.x + "," + r.y + "," + r.width + "," + r.height);
	}
}
