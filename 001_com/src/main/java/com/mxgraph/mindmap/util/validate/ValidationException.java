package com.mxgraph.mindmap.util.validate;

/**
 * Thrown by {@link Validate} when a value breaks its rule.
 */
public class ValidationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ValidationException(final String message)
	{
		super(message);
	}
}
