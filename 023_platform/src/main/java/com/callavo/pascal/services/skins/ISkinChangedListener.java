/*
 * Handed the new skin after the manager has reskinned every registered skinnable.
 */
package com.callavo.pascal.services.skins;

public interface ISkinChangedListener {
	void skinChanged(ISkin skin);
}
