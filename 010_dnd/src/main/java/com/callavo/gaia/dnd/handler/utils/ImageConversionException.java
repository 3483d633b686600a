package com.callavo.gaia.dnd.handler.utils;

/**
 * Signals that an image could not be converted.
 * 
 */
public class ImageConversionException extends Exception
{
	private static final long serialVersionUID = 2894475014120333682L;

/**
   * Constructor.
   * 
   * @param pCause the original cause of the exception
   */
	public ImageConversionException(Throwable pCause) {
		super(pCause);
	}
}
