/*
 * Keeps one flat preferences node in a Java properties file. The constructor loads the file when
 * it exists, and each put, remove or clear rewrites the whole file before listeners hear of the
 * change. The typed getters and setters store values as text through put and get, and fall back to
 * the default when the text does not parse. A failed read sets a flag that makes every later save
 * do nothing, so the file on disk is left as it was.
 */
package com.zalbevio.chaos.preferences.impl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;

import org.osgi.service.prefs.BackingStoreException;

import com.zalbevio.chaos.preferences.Preferences;

/**
 * A preferences node kept in a properties file, written on each change unless it could not be read. It has no child
 * nodes.
 */
public class FilePreferences implements Preferences {

	private final String name;
	private final File file;
	private final Properties values = new Properties();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	/**
	 * Set only in the constructor; once true, save returns at once for the node's whole life.
	 */
	private boolean readFailed;

	public FilePreferences(final String name, final File file) {
		this.name = name;
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				// an unreadable file counts as empty, and is not written over
				readFailed = true;
			}
		}
	}

	public void addPropertyChangeListener(final String key, final PropertyChangeListener listener) {
		changes.addPropertyChangeListener(key, listener);
	}

	public synchronized void put(final String key, final String value) {
		// setProperty returns the previous value or null, and that becomes the event's old value;
		// PropertyChangeSupport fires nothing when old and new are equal and non-null, so putting
		// the same value twice writes the file twice but notifies once.
		final Object old = values.setProperty(key, value);
		save();
		changes.firePropertyChange(key, old, value);
	}

	public synchronized String get(final String key, final String def) {
		return values.getProperty(key, def);
	}

	public synchronized void remove(final String key) {
		final Object old = values.remove(key);
		save();
		changes.firePropertyChange(key, old, null);
	}

	public synchronized void clear() {
		values.clear();
		save();
	}

	public void putInt(String key, int value) {
		put(key, Integer.toString(value));
	}

	public int getInt(String key, int def) {
		try {
			// The default goes through get as text and is parsed back, so a missing key yields
			// def; only stored text that is not an integer, such as "12a", reaches the catch.
			return Integer.parseInt(get(key, Integer.toString(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putLong(String key, long value) {
		put(key, Long.toString(value));
	}

	public long getLong(String key, long def) {
		try {
			return Long.parseLong(get(key, Long.toString(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putBoolean(String key, boolean value) {
		put(key, Boolean.toString(value));
	}

	public boolean getBoolean(String key, boolean def) {
		// Boolean.parseBoolean never throws: any stored text other than "true" in any case reads
		// as false, not as the default.
		final String value = get(key, null);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public void putFloat(String key, float value) {
		put(key, Float.toString(value));
	}

	public float getFloat(String key, float def) {
		try {
			return Float.parseFloat(get(key, Float.toString(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putDouble(String key, double value) {
		put(key, Double.toString(value));
	}

	public double getDouble(String key, double def) {
		try {
			return Double.parseDouble(get(key, Double.toString(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void putByteArray(String key, byte[] value) {
		put(key, Base64.getEncoder().encodeToString(value));
	}

	public byte[] getByteArray(String key, byte[] def) {
		final String value = get(key, null);
		// Stored text that is not valid Base64 makes decode throw IllegalArgumentException instead
		// of returning def.
		return value == null ? def : Base64.getDecoder().decode(value);
	}

	public synchronized String[] keys() {
		return values.stringPropertyNames().toArray(new String[0]);
	}

	public String[] childrenNames() {
		return new String[0];
	}

	public org.osgi.service.prefs.Preferences parent() {
		return null;
	}

	public org.osgi.service.prefs.Preferences node(String pathName) {
		throw new UnsupportedOperationException("no child nodes");
	}

	public boolean nodeExists(String pathName) {
		// Only the empty path, meaning this node itself, exists, since the node has no children.
		return pathName.length() == 0;
	}

	public void removeNode() {
		clear();
	}

	public String name() {
		return name;
	}

	public String absolutePath() {
		return "/" + name;
	}

	public void flush() throws BackingStoreException {
		save();
	}

	public void sync() throws BackingStoreException {
		save();
	}

	private synchronized void save() {
		if (readFailed) {
			return;
		}
		// The whole map is written again on each save; a write error comes out of put, remove or
		// clear as IllegalStateException after the in-memory value has already changed and before
		// listeners are told.
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
	}
}
