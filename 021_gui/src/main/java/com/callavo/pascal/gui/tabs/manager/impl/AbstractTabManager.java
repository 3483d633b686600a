/*
 * Keeps the managed tabs, the selected tab and the change listeners that a concrete tab manager
 * builds on, and makes the tab bar through the subclass's createTabBar on first request.
 * Subclasses change the tab list through getModifiableTabsList and call fireTabAdded or
 * fireTabRemoved so that listeners hear of it. selectTab moves the selected flag from the old
 * tab's selector and contents to the new tab before any listener is told.
 */
package com.callavo.pascal.gui.tabs.manager.impl;

import com.callavo.pascal.gui.listener.ITabChangeListener;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabBar;
import com.callavo.pascal.gui.tabs.manager.ITabManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Keeps the tabs, the selected tab and the listeners; the subclass makes the tab bar. */
public abstract class AbstractTabManager implements ITabManager {
	/** Read by TopLevelTabManager, which flips it only when ServiceManager.servicesToggled is set. */
	public static boolean tabsToggled;

	private final Lock lock = new ReentrantLock();
	private final List<ITab> tabs = new ArrayList<ITab>();
	/**
	 * Copy-on-write, so a listener added while the listeners are being notified does not break the
	 * loop; that pass iterates the earlier snapshot.
	 */
	private final List<ITabChangeListener> listeners = new CopyOnWriteArrayList<ITabChangeListener>();
	private ITabBar tabBar;
	/**
	 * Volatile, so getCurrentTab sees the latest selection on any thread.
	 */
	private volatile ITab currentTab;

	protected abstract ITabBar createTabBar();

	protected final Lock getLock() {
		return lock;
	}

	protected final List<ITab> getModifiableTabsList() {
		return tabs;
	}

	/**
	 * Synchronized, so two first calls cannot each create a tab bar; later calls return the same
	 * bar.
	 */
	public final synchronized ITabBar getTabBar() {
		if (tabBar == null)
			tabBar = createTabBar();
		return tabBar;
	}

	@Override
	public final void addTabChangeListener(ITabChangeListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	@Override
	public final ITab getCurrentTab() {
		return currentTab;
	}

	/** Selects a managed tab, deselecting the previous one, and tells the listeners. */
	public final void selectTab(ITab tab) {
		// Ignores null, the tab already selected, and any tab not in the list.
		if (tab == null || tab == currentTab || !tabs.contains(tab))
			return;
		ITab previous = currentTab;
		if (previous != null) {
			previous.getTabSelector().setSelected(false);
			if (previous.getTabContents() != null)
				previous.getTabContents().setSelected(false);
		}
		currentTab = tab;
		tab.getTabSelector().setSelected(true);
		if (tab.getTabContents() != null)
			tab.getTabContents().setSelected(true);
		for (ITabChangeListener listener : listeners)
			listener.tabChanged(tab);
	}

	protected final void fireTabAdded(ITab tab) {
		for (ITabChangeListener listener : listeners)
			listener.tabAdded(tab);
	}

	/**
	 * Clears the selection before the listeners run, so a listener that picks a new tab does not
	 * have that choice overwritten afterwards.
	 */
	protected final void fireTabRemoved(ITab tab) {
		if (tab == currentTab)
			currentTab = null;
		for (ITabChangeListener listener : listeners)
			listener.tabRemoved(tab);
	}
}
