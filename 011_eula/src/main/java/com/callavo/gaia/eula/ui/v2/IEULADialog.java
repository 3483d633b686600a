package com.callavo.gaia.eula.ui.v2;

import java.awt.Component;

/**
 * Contract for a license dialog: its displayable component plus a save action.
 */
public interface IEULADialog {
	
	Component getComponent();
	void save();

}
