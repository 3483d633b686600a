package com.mxgraph.mindmap.model;

/**
 * signals a mm cell containing IProperty which is not compatible with
 * requested cell serving for properties processing (such as property,
 * property list etc.).
 *
 */
public class IncompatiblePropertyException extends Exception
{
	/**
	 * Checked exception, so every caller of the mmCell property getters must catch or declare it.
	 */
	private static final long serialVersionUID = -3263472080650922399L;

	/**
	 *
	 * @param message
	 *            error message detailing exception reason
	 */
	public IncompatiblePropertyException(String message)
	{
		super(message);
	}

	/**
	 *
	 * @param message
	 *            error message detailing exception reason
	 * @param throwable
	 *            throwable causing this exception
	 */
	public IncompatiblePropertyException(String message, Throwable throwable)
	{
		// Keeps the cause, such as the CloneNotSupportedException of a property that could not be
		// copied.
		super(message, throwable);
	}
}
