package com.zalbevio.chaos.networkservice;

import org.apache.http.client.methods.HttpUriRequest;

import com.callavo.chaos.networkservice.exception.CloudException;

/**
 * Sends requests to the program's servers.
 */
public interface RequestManager
{
    /**
     * @return the body of a successful (2xx) response
     * @throws CloudException when the server can't be reached (its cause tells why) or answers with an error (it
     *             holds the response)
     */
    String execute(HttpUriRequest request) throws CloudException;
}
