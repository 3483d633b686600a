/*
 * Checked exception that carries only a message and adds no state or behaviour of its own.
 */
package com.callavo.chaos.networkservice.exception;

public class UnsupportedOperatingSystemException
extends Exception
{
    private static final long serialVersionUID = -1473933597163494866L;
    
    public UnsupportedOperatingSystemException(String message)
    {
        super(message);
    }
}
