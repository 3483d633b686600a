/*
 * Checked exception that carries the string it was built with and returns it unchanged from
 * getProtocolVersion; CloudException.isProtocolProblem looks for it as a cause.
 */
package com.callavo.chaos.networkservice.exception;

public class BadProtocolException
extends Exception
{
    private static final long serialVersionUID = 1240472312650902348L;
    /**
     * Transient, so it is null after deserialization; no message is passed to the superclass, so
     * getMessage returns null.
     */
    private final transient String protocolVersion;
    
    public BadProtocolException(String responseWithProtocolField)
    {
        protocolVersion = responseWithProtocolField;
    }
    
    public final String getProtocolVersion()
    {
        return protocolVersion;
    }
}
