/*
 * Turns one request into its response body, raising CloudException with the cause for I/O failures
 * and with the response for a non-2xx status.
 */
package com.zalbevio.chaos.networkservice;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import com.callavo.chaos.networkservice.exception.CloudException;

public class RequestManagerImpl
implements RequestManager
{
    private final transient NetworkService networkService;

    public RequestManagerImpl(final NetworkService networkService)
    {
        this.networkService = networkService;
    }

    @Override
    public final String execute(final HttpUriRequest request) throws CloudException
    {
        final HttpResponse response;
        final String body;
        try
        {
            response = networkService.getHttpClient().execute(request);
            // The whole body is read before the status check, so error responses are consumed too;
            // a response without an entity gives an empty string.
            body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
        }
        catch (final IOException e)
        {
            // Refused connections and timeouts arrive here, because they are IOExceptions.
            throw new CloudException(e);
        }
        final int status = response.getStatusLine().getStatusCode();
        // Statuses 200 to 299 pass: a 204 returns "", while 300 or 404 throw.
        if (status < 200 || status >= 300)
        {
            throw new CloudException(response);
        }
        return body;
    }
}
