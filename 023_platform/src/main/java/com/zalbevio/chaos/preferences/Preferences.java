package com.zalbevio.chaos.preferences;

import java.beans.PropertyChangeListener;

/**
 * A node of preferences whose changes can be listened to, key by key.
 */
public interface Preferences extends org.osgi.service.prefs.Preferences {

	void addPropertyChangeListener(String key, PropertyChangeListener listener);
}
