package com.zalbevio.chaos.networkservice;

import org.apache.http.client.HttpClient;

/**
 * The program's way out to the network.
 */
public interface NetworkService
{
    HttpClient getHttpClient();
}
