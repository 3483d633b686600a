/*
 * Looks up the service URI string for a given URLType.
 */
package com.callavo.chaos.networkservice.url;

public interface URLService
{
    String getServiceUri(URLType urlType);
}
