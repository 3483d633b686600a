package com.callavo.gaia.eula.ui.v2.factory;

import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.ui.v2.EULAOptionListener;
import com.callavo.gaia.eula.ui.v2.windows.EULAComponent;

import java.awt.Frame;

public final class UIFactory {

	
	private UIFactory() {
		
	}
	
	/**
	 * Each call builds a new EULAComponent. Nothing is cached or shared between calls.
	 */
	public static EULAComponent getEULADialog(EULAOptionListener listener, Frame owner,
			EULAImpl eula) {
		return new EULAComponent(eula, owner, listener);
	}
}
