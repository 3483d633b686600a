package com.callavo.gaia.eula;

/**
 * Makes sure that the user have agreed to a specific version of the EULA. Has
 * the capability to display and save the EULA.
 */
public interface EULA {
	/**
	 * Makes sure that the user agreed to the current version of the EULA
	 * @return
	 * 		true if the validation has been handled
	 */
	public boolean validateVersion();
}
