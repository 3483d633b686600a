/*
 * Keeps skins, skinnables and listeners in copy-on-write lists, and the current skin in a volatile
 * field. Changing the skin sets that field first, then pushes every property to each registered
 * skinnable, and only then tells the listeners.
 */
package com.callavo.pascal.services.skins.impl;

import com.callavo.pascal.services.skins.ISkin;
import com.callavo.pascal.services.skins.ISkinChangedListener;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.ISkinnable;
import com.callavo.pascal.services.skins.SkinProperty;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The skin manager service: the first registered skin is current until another is chosen. */
public class SkinManager implements ISkinManager {
	private final List<ISkin> skins = new CopyOnWriteArrayList<ISkin>();
	private final List<ISkinnable> skinnables = new CopyOnWriteArrayList<ISkinnable>();
	private final List<ISkinChangedListener> listeners = new CopyOnWriteArrayList<ISkinChangedListener>();
	private volatile ISkin current;

	@Override
	public void registerSkin(ISkin skin) {
		skins.add(skin);
		// Only the first registered skin becomes current automatically; later skins wait for
		// setSkin.
		if (current == null)
			changeSkin(skin);
	}

	@Override
	public ISkin getSkin() {
		return current;
	}

	@Override
	public boolean setSkin(String name) {
		for (ISkin skin : skins)
			if (skin.getName().equals(name)) {
				if (skin != current)
					changeSkin(skin);
				return true;
			}
		return false;
	}

	private void changeSkin(ISkin skin) {
		current = skin;
		for (ISkinnable skinnable : skinnables)
			skin(skinnable, skin);
		for (ISkinChangedListener listener : listeners)
			listener.skinChanged(skin);
	}

	@Override
	public void registerSkinnable(ISkinnable skinnable) {
		// Registering does not apply the current skin, so call skin(skinnable) to bring the new
		// skinnable up to date.
		skinnables.add(skinnable);
	}

	@Override
	public void skin(ISkinnable skinnable) {
		skin(skinnable, current);
	}

	@Override
	public void skin(ISkinnable skinnable, ISkin skin) {
		// With no skin registered, current is null and no property is set.
		if (skin == null)
			return;
		for (SkinProperty property : skinnable.getSkinProperties())
			skinnable.setProperty(property, skin.getProperty(property));
	}

	@Override
	public void addSkinChangedListener(ISkinChangedListener listener) {
		listeners.add(listener);
	}
}
