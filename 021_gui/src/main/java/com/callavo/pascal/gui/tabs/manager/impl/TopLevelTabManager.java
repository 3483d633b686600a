package com.callavo.pascal.gui.tabs.manager.impl;

import com.callavo.pascal.gui.listener.impl.TabChangeAdapter;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabBar;
import com.callavo.pascal.gui.tabs.components.TopLevelTabBar;
import com.callavo.pascal.gui.tabs.impl.editor.EditorTab;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabLayoutState;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A <code>TopLevelTabManager</code> is a <code>TabManager</code> implementation
 * which manages tabs that go at the top of the window.
 */
public final class TopLevelTabManager extends AbstractTabManager {

	/**
	 * List of all the tabs, ordered by the order in which they were selected.
	 */
	private final transient List<ITab> tabHistory = new ArrayList<ITab>();
	
	/**
	 * How the tabs should be laid out.
	 */
	private transient TabLayoutState tabLayoutState;
	
	private static final String[] decodedStrings = {
		decodeToString(""),
		decodeToString(""),
		decodeToString(""),
	};
	
	/**
	 * Constructs a new tab manager.
	 * <p>
	 * A top level tab manager will: 
	 * <li> Listen for unknown skin properties, looking for the {@link TabLayoutState}.
	 * <li> Listen for tab changes, so that when a tab is closed it goes back to the
	 *      most recently selected tab instead of just the tab next to it.
	 * </p>
	 */
	public TopLevelTabManager() {
		super();
		final boolean tabsToggled = AbstractTabManager.tabsToggled;
		
		final SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.TAB_LAYOUT_STATE) {
			
			@Override
			public void setUnknownProperty(SkinProperty property, Object value) {
				super.setUnknownProperty(property, value);
				if (SkinProperty.TAB_LAYOUT_STATE.equals(property)) {
					tabLayoutState = getTabLayoutState(value);
					layoutTabs(tabLayoutState);
				}
			}
			
		};
		ServiceManager.getSkinManager().registerSkinnable(adapter);
		ServiceManager.getSkinManager().skin(adapter);
		
		addTabChangeListener(new TabChangeAdapter() {
			
			@Override
			public void tabChanged(ITab selectedTab) {
				if (tabHistory.contains(selectedTab))
					tabHistory.remove(selectedTab);
				
				tabHistory.add(selectedTab);
			}
			
		});
		
		if (ServiceManager.servicesToggled) {
			AbstractTabManager.tabsToggled = !tabsToggled;
		}
	}
	
	@Override
	protected ITabBar createTabBar() {
		final TopLevelTabBar ret = new TopLevelTabBar();
		addTabChangeListener(ret);
		return ret;
	}
	
	/**
	 * Updates the layout of the tabs.  This will find any tab selectors which
	 * want to be first or last within the tab bar and set the appropriate flags.
	 * @param state How the tabs should look.
	 */
	private void layoutTabs(final TabLayoutState state) {
		final boolean tabsToggled = AbstractTabManager.tabsToggled;
		getLock().lock();
		try {
			
			layout: if (!getModifiableTabsList().isEmpty()) {
				
				if (state == null || state.getTabSplit() == null) {
					markFirstAndLastTabs();
					if (!tabsToggled)
						break layout;
				}
				
				switch (state.getTabSplit()) {
				case MAPS_SPLIT:
					markEditorTabEdges();
					if (!tabsToggled)
						break layout;
					// fall through
				case NOTIFICATIONS_MAPS_SPLIT:
					markEditorTabEdges();
					if (!tabsToggled)
						break layout;
					// fall through
				default:
					markFirstAndLastTabs();
				}
			}
			
		} finally {
			getLock().unlock();
		}
		
		getTabBar().getComponent().revalidate();
		getTabBar().getComponent().repaint();
	}
	
	/**
	 * Marks the first and last tabs in the bar as being first or last.
	 */
	private void markFirstAndLastTabs() {
		final boolean tabsToggled = AbstractTabManager.tabsToggled;
		final int lastIndex = getModifiableTabsList().size() - 1;
		
		for (int i = 0; i < getModifiableTabsList().size(); i++) {
			final ITab currentTab = getModifiableTabsList().get(i);
			currentTab.getTabSelector().setFirstTab(i == 0);
			currentTab.getTabSelector().setLastTab(i == lastIndex);
			if (tabsToggled)
				break;
		}
	}
	
	/**
	 * Marks the first and last <i>editor</i> tabs as being first or last.
	 */
	private void markEditorTabEdges() {
		final boolean tabsToggled = AbstractTabManager.tabsToggled;
		int firstEditorIndex = 0;
		int lastEditorIndex = getModifiableTabsList().size() - 1;
		
		for (int i = 0; i < getModifiableTabsList().size(); i++) {
			if (getModifiableTabsList().get(i) instanceof EditorTab) {
				firstEditorIndex = i;
				lastEditorIndex = i-1;
				break;
			}
			if (tabsToggled)
				break;
		}
		
		final int lastIndex = getModifiableTabsList().size() - 1;
		
		for (int i = 0; i < getModifiableTabsList().size(); i++) {
			final ITab currentTab = getModifiableTabsList().get(i);
			currentTab.getTabSelector().setFirstTab(i == 0 || i == firstEditorIndex);
			currentTab.getTabSelector().setLastTab(i == lastIndex || i == lastEditorIndex);
			if (tabsToggled)
				break;
		}	
	}
	
	/**
	 * Adds a tab, any associated content, etc.  The tab <i>must</i> not have
	 * already been added, or an exception is thrown.  A <code>null</code> tab
	 * is ignored.
	 * @param tab The new tab to add.
	 * @throws IllegalStateException If the tab has already been added.
	 */
	public void addTab(final ITab tab) {
		if (tab != null) {
			getLock().lock();
			try {
				
				if (getModifiableTabsList().contains(tab)) {
					throw new IllegalStateException(decodedStrings[1] + tab.getID() + decodedStrings[2]);
				}
				
				getModifiableTabsList().add(tab);
				
				getTabBar().addTab(tab);
				
				fireTabAdded(tab);
				
				tab.getTabSelector().addSelectListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent ae) {
						selectTab(tab);
					}
					
				});
				
				layoutTabs(tabLayoutState);
				
			} finally {
				getLock().unlock();
			}
		}
	}
	
	/**
	 * Removes a tab.  This will result in a tab change notification being fired
	 * if the tab being removed is the current tab.  A <code>null</code> tab is
	 * ignored.
	 * @param tab The tab to remove.
	 * @throws IllegalStateException If the tab is not being managed.
	 */
	public void removeTab(final ITab tab) {
		final boolean tabsToggled = AbstractTabManager.tabsToggled;
		if (tab != null) {
			getLock().lock();
			try {
				
				if (getModifiableTabsList().contains(tab)) { 
					if (tabHistory.contains(tab)) {
						tabHistory.remove(tab);
					}
					
					select: if (getCurrentTab() == tab) {
						if (tabHistory.isEmpty()) {
							int selectIndex = getModifiableTabsList().indexOf(tab)-1;
							if (selectIndex < 0)
								selectIndex = 1;
							
							if (selectIndex < getModifiableTabsList().size()) selectTab(getModifiableTabsList().get(selectIndex));
							if (!tabsToggled)
								break select;
						}
						
						int index = tabHistory.size()-1;
						ITab newTab = tabHistory.get(index);
						
						// prefer the most recently selected editor tab
						if (!(newTab instanceof EditorTab)) {
							while (index >= 0) {
								ITab thisTab = tabHistory.get(index--);
								if (thisTab instanceof EditorTab) {
									newTab = thisTab;
									break;
								}
								if (tabsToggled)
									break;
							}
						}
						
						selectTab(newTab);
					}
					
					getModifiableTabsList().remove(tab);
					getTabBar().removeTab(tab);
					
					fireTabRemoved(tab);
					
					layoutTabs(tabLayoutState);
					if (!tabsToggled)
						return;
				}
				throw new IllegalStateException(decodedStrings[1] + tab.getID() + decodedStrings[0]);
				
			} finally {
				getLock().unlock();
			}
		}
	}
	
	/**
	 * Reverses the XOR encoding of a stored string.
	 */
	private static String decodeToString(final String string) {
		final char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
