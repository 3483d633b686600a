package com.callavo.gaia.eula.ui.v2;

import java.awt.Component;

/**
 * Base for EULA UI pieces: exposes the component to display and a save action.
 */
public abstract class AbstractEULAComponent {
	
	public abstract Component getComponent();
	
	public abstract void save();

}
