/*
 * Holds a single static flag shared by all code using this class.
 */
package com.callavo.gaia.wizard.wizards.centralimages;

public final class ImageResource {
	
	/**
	 * Starts false and stays false until code elsewhere assigns it.
	 */
	public static boolean enabled;
	
}
