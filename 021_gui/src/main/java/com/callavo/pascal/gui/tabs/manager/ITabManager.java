package com.callavo.pascal.gui.tabs.manager;

import com.callavo.pascal.gui.listener.ITabChangeListener;
import com.callavo.pascal.gui.tabs.ITab;

/** Manages the tabs of one tab bar and which of them is selected. */
public interface ITabManager {
	void addTabChangeListener(ITabChangeListener listener);

	ITab getCurrentTab();
}
