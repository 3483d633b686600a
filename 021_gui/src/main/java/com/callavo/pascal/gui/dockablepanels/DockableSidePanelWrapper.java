/*
 * Builds the side panel area: a DockableContainer wraps the given contents, and its dockable
 * component is filled with a SidePanelTabContainer. Whenever a SidePanelManager service appears, a
 * SidePanelHandler is registered that ties that manager to the container and the tab container. A
 * tab change listener shows the dockable contents only while the selected tab is an EditorTab.
 */
package com.callavo.pascal.gui.dockablepanels;

import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.pascal.gui.dockablepanels.handler.SidePanelHandler;
import com.callavo.pascal.gui.dockablepanels.tabs.SidePanelTabContainer;
import com.callavo.pascal.gui.frame.AppFrame;
import com.callavo.pascal.gui.listener.impl.TabChangeAdapter;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.impl.editor.EditorTab;
import com.callavo.pascal.gui.tabs.manager.ITabManager;
import com.callavo.pascal.services.validate.Validator;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public final class DockableSidePanelWrapper extends JPanel
{
	private static final long serialVersionUID = 1705011915794641181L;

	private final transient DockableContainer dockableContainer;
	private transient SidePanelTabContainer tabContainer;

	public DockableSidePanelWrapper(AppFrame parentWindow, ITabManager tabManager, Component dockableContents)
	{
		super(new BorderLayout());

		// parentWindow is not checked here, but DockableContainer's constructor rejects a null
		// one.
		Validator.noneNull("", tabManager, dockableContents);

		setOpaque(false);

		dockableContainer = new DockableContainer(parentWindow, dockableContents);

		add(dockableContainer, "");

		tabContainer = new SidePanelTabContainer(dockableContainer, ServiceManager.getI18n());

		// The tab container becomes the dockable component's content, but it stays hidden until a
		// tab change switches showDockableContents on.
		dockableContainer.getDockableComponent().setContent(tabContainer);

		ServiceManager.addSidePanelManagerServiceListener(new ServiceAdapter<SidePanelManager>()
		{
			@Override
			public void serviceAdded(SidePanelManager sidePanelManager)
			{
				super.serviceAdded(sidePanelManager);

				sidePanelManager.registerHandler(new SidePanelHandler(sidePanelManager, dockableContainer, tabContainer));
			}
		});

		tabManager.addTabChangeListener(new TabChangeAdapter()
		{
			@Override
			public void tabChanged(ITab tab)
			{
				dockableContainer.setShowDockableContents(tab instanceof EditorTab);
			}
		});

		if (ServiceManager.servicesToggled)
			DockableContainer.openCount++;

	}

	public DockableContainer getDockableContainer()
	{
		return dockableContainer;
	}
}
