package com.callavo.gaia.eula.ui.v2;

import com.callavo.gaia.eula.ui.v2.windows.EULAComponent;

public interface EULAOptionListener {
	
	/**
	 * The Mac v2 dialog calls this from a new thread, not the event dispatch thread.
	 */
	void optionSelected(EULAOption selection, EULAComponent dialog);

}
