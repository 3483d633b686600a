/*
 * A wrapper whose content can be set and whose component can be fetched.
 */
package com.callavo.pascal.services.dockable;

import java.awt.Component;

public interface IDockableComponent {
	void setContent(Component content);

	Component getComponent();
}
