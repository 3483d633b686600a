/*
 * Checked exception for cloud calls that wraps a cause, a message or an HTTP response, with
 * predicates that classify it by the type of its cause or by its message.
 */
package com.callavo.chaos.networkservice.exception;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;

public class CloudException
extends Exception
{
    private static final long serialVersionUID = -8216334947528867415L;

    private static final Object tokenErrorMessage = "";
    /**
     * Set only by the HttpResponse constructor; null for the other constructors and after
     * deserialization, since the field is transient.
     */
    private transient HttpResponse response;
    
    public CloudException(final Exception cause)
    {
        super(cause);
    }
    
    public CloudException(final String message)
    {
        super(message);
    }

    public CloudException()
    {
        super();
    }

    public CloudException(final HttpResponse response)
    {
        this.response = response;
    }

    /**
     * All three cause types are IOException subclasses, so whenever this returns true isIOProblem
     * also returns true.
     */
    public final boolean isConnectionProblem()
    {
        return getCause() instanceof UnknownHostException
            || getCause() instanceof SocketTimeoutException
            || getCause() instanceof SocketException;
    }
    
    public final boolean isIOProblem()
    {
        return getCause() instanceof IOException;
    }
    
    public final boolean isProtocolProblem()
    {
        return getCause() instanceof BadProtocolException;
    }
    
    /**
     * A null message, as the no-argument and HttpResponse constructors leave, gives false; the
     * Exception constructor sets the message to the cause's toString.
     */
    public final boolean isTokenError()
    {
        return tokenErrorMessage.equals(getMessage());
    }
    
    public final HttpResponse getResponse()
    {
        return response;
    }
}
