/*
 * Builds one HTTP client when constructed and hands that same instance to every caller; the
 * service accessor is only stored and returned.
 */
package com.zalbevio.chaos.networkservice;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

import com.zalbevio.chaos.networkservice.osgi.ServiceAccessor;

/**
 * One HTTP client for the program, with the system's proxy settings and bounded time-outs.
 */
public class NetworkServiceImpl
implements NetworkService
{
    /**
     * 30 seconds, applied both to opening a connection and to waiting between reads of data.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final transient ServiceAccessor serviceAccessor;
    private final transient HttpClient httpClient;

    public NetworkServiceImpl(final ServiceAccessor serviceAccessor)
    {
        this.serviceAccessor = serviceAccessor;
        final RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
            .setSocketTimeout(TIMEOUT_MILLIS).build();
        // useSystemProperties makes the client read JVM settings such as the standard proxy
        // properties.
        httpClient = HttpClients.custom().useSystemProperties().setDefaultRequestConfig(config).build();
    }

    @Override
    public final HttpClient getHttpClient()
    {
        return httpClient;
    }

    public final ServiceAccessor getServiceAccessor()
    {
        return serviceAccessor;
    }
}
