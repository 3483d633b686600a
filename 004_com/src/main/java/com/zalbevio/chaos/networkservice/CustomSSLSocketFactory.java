/*
 * SSL socket factory that builds an SSLContext for a fixed protocol name. The context is
 * initialised with trust managers from the platform's default trust manager factory and no key
 * managers. Every socket and cipher-suite call is then forwarded to that context's factory, so the
 * class can be used wherever an SSLSocketFactory is expected.
 */
package com.zalbevio.chaos.networkservice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLSocketFactory
extends SSLSocketFactory
{
    private static final String protocol = "";
    /**
     * Created once in the constructor; each override below passes its arguments and result through
     * to it unchanged.
     */
    private final transient SSLSocketFactory delegate; 
    
    public CustomSSLSocketFactory()
    throws KeyManagementException, NoSuchAlgorithmException
    {
        // Throws NoSuchAlgorithmException if no provider supports the named protocol, and the
        // constructor passes that on to its caller.
        SSLContext context = SSLContext.getInstance(protocol);
        // Null key managers mean no client certificate is offered. A null trust manager array,
        // which createTrustManagers returns on failure, makes SSLContext use its default trust
        // managers.
        context.init(null, createTrustManagers(), null);
        
        delegate = context.getSocketFactory();
    }
    
    @Override
    public final Socket createSocket()
        throws IOException
    {
        return delegate.createSocket();
    }

    @Override
    public final Socket createSocket(
        final Socket  socket,
        final String  host,
        final int     port,
        final boolean autoClose)
        throws IOException
    {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(
        final String host,
        final int    port) 
        throws IOException
    {
        return delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(
        final InetAddress address,
        final int         port)
        throws IOException
    {
        return delegate.createSocket(address, port);
    }

    @Override
    public final Socket createSocket(
        final String      host,
        final int         port,
        final InetAddress localAddress,
        final int         localPort)
        throws IOException
    {
        return delegate.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public final Socket createSocket(
        final InetAddress address,
        final int         port,
        final InetAddress localAddress,
        final int         localPort)
        throws IOException
    {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    protected final TrustManager[] createTrustManagers()
    {
        try
        {
            // Uses the default algorithm name, so the trust managers match whatever the platform
            // is configured to use.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the init(KeyStore) overload; a null KeyStore makes the factory load
            // the default system trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }
        catch (NoSuchAlgorithmException | KeyStoreException e)
        {
            return null;
        }
    }
}
