/*
 * A callback that is handed a DockedState each time it is notified.
 */
package com.callavo.pascal.services.dockable;

public interface IDockedStateListener {
	void dockedStateChanged(DockedState state);
}
