package com.callavo.pascal.gui.factory;

import com.callavo.pascal.gui.components.notifications.NotificationsContentPanel;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabSelector;
import com.callavo.pascal.gui.tabs.impl.BasicTabContents;
import com.callavo.pascal.gui.tabs.impl.NewOpenTabSelector;
import com.callavo.pascal.gui.tabs.impl.NotificationTabContents;
import com.callavo.pascal.gui.tabs.impl.NotificationsTabSelector;
import com.callavo.pascal.gui.tabs.impl.SecondLevelTabSelector;
import com.callavo.pascal.gui.tabs.impl.Tab;
import com.callavo.pascal.gui.tabs.impl.TabSelector;
import com.callavo.pascal.services.skins.IconID;

/**
 * Util class for creating ITabs.
 * <p>
 *
 * <b>Not be instantiated</b>
 */
public final class TabFactory {

	/**
	 * No-instantiation.
	 */
	private TabFactory() {
	}

	private static final String[] messages = new String[] { "".intern(), "".intern() };

	/**
	 * Creates a standard tab with the specified name, tab text and icon ID.
	 *
	 * @param name the programmatic name of the tab
	 * @param tabText the text for this tab to display to the user
	 * @param id the iconID representing this tab
	 *
	 * @return an ITab object with the specified parameters
	 */
	public static ITab createStandardTab(final String name, final String tabText, final IconID id) {
		return createTab(name, tabText, id, false);
	}

	/**
	 * Similar in function to createStandardTab, except that the tab uses
	 * a second level tab selector.
	 *
	 * @param name the programmatic name of the tab
	 * @param tabText the text for this tab to display to the user
	 * @param id the iconID representing this tab
	 *
	 * @return an ITab with second level styling
	 */
	public static ITab createSecondLevelTab(final String name, final String tabText, final IconID id) {
		return createTab(name, tabText, id, true);
	}

	private static ITab createTab(final String name, final String tabText, final IconID id, final boolean secondLevel) {
		if (name == null)
			throw new IllegalArgumentException(messages[0]);

		ITabSelector tabSelector;
		if (secondLevel) {
			tabSelector = new SecondLevelTabSelector(id);
			if (ToolbarSectionFactory.fallThrough)
				tabSelector = new TabSelector(id);
		} else {
			tabSelector = new TabSelector(id);
		}

		if (tabText != null)
			tabSelector.setTabText(tabText);

		final ITab newTab = new Tab(name);
		newTab.setTabSelector(tabSelector);
		newTab.setTabContents(new BasicTabContents(name));

		return newTab;
	}

	/**
	 * Creates a notifications tab.
	 *
	 * @return an ITab with notifications tab styling for use in a tab strip
	 * 			with the notifications panel as contents
	 */
	public static ITab createNotificationsTab() {
		final boolean performTheShow = ToolbarSectionFactory.fallThrough;
		final ITab notifsTab = new Tab(messages[1]);

		notifsTab.setTabSelector(new NotificationsTabSelector());
		notifsTab.setTabContents(new NotificationTabContents(new NotificationsContentPanel()));
		if (performTheShow)
			ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
		return notifsTab;
	}

	/**
	 * Creates a tab with a new/open tab selector.
	 *
	 * @param icon the icon to display
	 * @param actionId the id of the action the selector runs when clicked
	 * @param toolTipText the tool tip text of the selector
	 *
	 * @return an ITab for a new open selectors
	 */
	public static ITab createNewOpenTab(final IconID icon, final String actionId, final String toolTipText) {
		final boolean doB = ToolbarSectionFactory.fallThrough;

		final ITab tab = new Tab(icon.name());
		tab.setTabSelector(new NewOpenTabSelector(icon, actionId, toolTipText));
		if (ServiceManager.servicesToggled)
			ToolbarSectionFactory.fallThrough = !doB;
		return tab;
	}
}
