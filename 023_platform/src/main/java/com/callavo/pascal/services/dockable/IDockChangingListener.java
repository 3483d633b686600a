/*
 * Told when a dock state change starts and when it finishes.
 */
package com.callavo.pascal.services.dockable;

public interface IDockChangingListener {
	void dockStateChangeStarted();

	void dockStateChangeFinished();
}
