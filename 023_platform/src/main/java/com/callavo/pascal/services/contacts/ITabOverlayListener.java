package com.callavo.pascal.services.contacts;

import javax.swing.JComponent;

/** Puts overlays over a tab's contents. */
public interface ITabOverlayListener {
	void setOverlay(JComponent component);

	void removeOverlay();

	void setFilledOverlay(JComponent component);
}
