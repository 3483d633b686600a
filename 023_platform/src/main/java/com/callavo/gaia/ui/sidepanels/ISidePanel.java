package com.callavo.gaia.ui.sidepanels;

import java.awt.Component;

import javax.swing.Icon;

/** A panel shown in the side panel area, one tab each. */
public interface ISidePanel {
	String getTitle();

	Icon getIcon();

	Component getComponent();
}
