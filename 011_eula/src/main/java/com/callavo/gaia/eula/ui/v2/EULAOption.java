package com.callavo.gaia.eula.ui.v2;

/**
 * Choices the license dialog reports to an EULAOptionListener.
 */
public enum EULAOption {
	AGREE,
	DECLINE,
	SAVE;

}
