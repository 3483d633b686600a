/*
 * The main window's tab bar, holding one selector component per tab and a map from each component
 * to its tab. It follows the skin's tab layout state through a skinnable adapter and hands out its
 * static and dynamic parts. When space is short, updateTabs puts tabs on two lines from the right,
 * then puts them back on one line from the left once they fit. getMinimumWidth reports the width
 * with every allowed tab on two lines.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.gui.listener.ITabChangeListener;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.layout.AbstractTabBarLayout;
import com.callavo.pascal.gui.tabs.layout.TopLevelTabBarLayout;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabLayoutState;
import com.callavo.pascal.services.skins.TabSplitLayoutState;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.Component;

/** The tab bar at the top of the main window, laid out from the skin's tab layout state. */
public final class TopLevelTabBar extends AbstractTabBar implements ITabChangeListener {
	private static final long serialVersionUID = 1L;
	private transient TabLayoutState layoutState;

	public TopLevelTabBar() {
		super();
		ISkinManager skinManager = ServiceManager.getSkinManager();
		if (skinManager != null) {
			// Only TAB_LAYOUT_STATE reaches this adapter; each new value replaces layoutState and
			// redoes the layout.
			SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.TAB_LAYOUT_STATE) {
				@Override
				public void setUnknownProperty(SkinProperty property, Object value) {
					layoutState = getTabLayoutState(value);
					revalidate();
				}
			};
			skinManager.registerSkinnable(adapter);
			// Applies the current skin at once, so layoutState is set before the first layout;
			// without a skin manager it stays null and the three getters return null.
			skinManager.skin(adapter);
		}
	}

	@Override
	AbstractTabBarLayout getTabBarLayout() {
		return new TopLevelTabBarLayout(this);
	}

	public TabSplitLayoutState getStatLayoutState() {
		return layoutState == null ? null : layoutState.getStaticTabLayoutState();
	}

	/** The layout of the tab the layout singles out; the skins lay it out as the static tabs. */
	public TabSplitLayoutState getNotLayoutState() {
		return getStatLayoutState();
	}

	public TabSplitLayoutState getDynLayoutState() {
		return layoutState == null ? null : layoutState.getDynamicTabLayoutState();
	}

	@Override
	public void addTab(ITab tab) {
		add(tab.getTabSelector().getComponent());
		// The map key is the selector component, the same object the width methods iterate, so add
		// and remove must change both together.
		getComponentMap().put(tab.getTabSelector().getComponent(), tab);
		revalidate();
	}

	@Override
	public void removeTab(ITab tab) {
		remove(tab.getTabSelector().getComponent());
		getComponentMap().remove(tab.getTabSelector().getComponent());
		revalidate();
		repaint();
	}

	@Override
	public int getPreferredWidth() {
		return getPreferredWidth(true);
	}

	@Override
	public int getMinimumWidth() {
		int width = 0;
		for (Component comp : getComponents()) {
			ITab tab = getComponentMap().get(comp);
			// Components with no tab count at their preferred width; tabs count at their two-line
			// width when allowed, else at their single-line width.
			width += tab == null ? comp.getPreferredSize().width
					: tab.getTabSelector().isMultilineAllowed() ? tab.getTabSelector().getMultilineWidth() : tab.getTabSelector().getSingleLineWidth();
		}
		return width;
	}

	/** Switches tabs to multi-line from the right while they do not fit, and back to single line while they do. */
	@Override
	public void updateTabs(int width) {
		Component[] comps = getComponents();
		int used = 0;
		for (Component comp : comps) {
			ITab tab = getComponentMap().get(comp);
			// First pass: the total width with each tab in its current mode.
			used += tab == null ? comp.getPreferredSize().width
					: tab.getTabSelector().isUsingMultiline() ? tab.getTabSelector().getMultilineWidth() : tab.getTabSelector().getSingleLineWidth();
		}
		// Second pass, right to left until the total fits: for width 300 and three tabs of 120 on
		// one line and 80 on two, used drops from 360 to 320 when the last tab switches, then to
		// 280 after the middle one, and the loop stops.
		for (int i = comps.length - 1; i >= 0 && used > width; i--) {
			ITab tab = getComponentMap().get(comps[i]);
			if (tab != null && tab.getTabSelector().isMultilineAllowed() && !tab.getTabSelector().isUsingMultiline()) {
				used -= tab.getTabSelector().getSingleLineWidth() - tab.getTabSelector().getMultilineWidth();
				tab.getTabSelector().setUseMultiline(true);
			}
		}
		// Third pass, left to right: a two-line tab goes back to one line only if the total stays
		// within width, and the first that would not fit ends the pass, so the two-line tabs stay
		// a run at the right. In the example the middle tab would raise 280 to 320, so nothing
		// changes.
		for (Component comp : comps) {
			ITab tab = getComponentMap().get(comp);
			if (tab != null && tab.getTabSelector().isUsingMultiline()) {
				int wider = used + tab.getTabSelector().getSingleLineWidth() - tab.getTabSelector().getMultilineWidth();
				if (wider > width)
					break;
				used = wider;
				tab.getTabSelector().setUseMultiline(false);
			}
		}
	}

	@Override
	public void tabChanged(ITab tab) {
		// A change that keeps the width only needs a repaint; a text change below also redoes the
		// layout.
		repaint();
	}

	@Override
	public void tabAdded(ITab tab) {
		revalidate();
	}

	@Override
	public void tabRemoved(ITab tab) {
		revalidate();
	}

	@Override
	public void tabTextChanged(ITab tab) {
		revalidate();
		repaint();
	}
}
