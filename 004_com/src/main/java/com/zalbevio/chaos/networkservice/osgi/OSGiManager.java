/*
 * Bundle activator that, on start, creates and registers the network service, a request manager
 * built on it, and the URL service. The URL service is also registered as a ManagedService so that
 * configuration updates reach it. The network service receives a ServiceAccessor that resolves
 * preferences once and tracks secure storage as it appears. stop unregisters the three stored
 * registrations.
 */
package com.zalbevio.chaos.networkservice.osgi;

import com.zalbevio.chaos.networkservice.NetworkService;
import com.zalbevio.chaos.networkservice.NetworkServiceImpl;
import com.zalbevio.chaos.networkservice.RequestManager;
import com.zalbevio.chaos.networkservice.RequestManagerImpl;
import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.networkservice.url.URLService;
import com.callavo.chaos.networkservice.url.URLServiceImpl;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ManagedService;

public class OSGiManager
implements BundleActivator 
{
    private transient ServiceRegistration networkServiceRegistration;
    private transient ServiceRegistration requestManagerRegistration;
    private transient ServiceRegistration urlServiceRegistration;
    private static final String pidKey = "";

    @Override
    public final void start(BundleContext bundleContext)
    {
        // Built first because the request manager below is constructed from this instance.
        NetworkServiceImpl networkService =
            new NetworkServiceImpl(createServiceAccessor(bundleContext));
        networkServiceRegistration = bundleContext.registerService(
            NetworkService.class.getName(), networkService, null);
        
        // Wraps the network service instance itself, not its registration.
        RequestManagerImpl requestManager = new RequestManagerImpl(networkService);
        requestManagerRegistration = bundleContext.registerService(
            RequestManager.class.getName(), requestManager, null);
        
        URLServiceImpl urlService = new URLServiceImpl();
        urlServiceRegistration = bundleContext.registerService(
            URLService.class.getName(), urlService, null);
        registerManagedService(bundleContext, urlService);        
    }
    
    private void registerManagedService(BundleContext context, URLService urlService)
    {
        Hashtable<String, String> properties = new Hashtable<>();
        properties.put(pidKey, NetworkService.class.getPackage().getName());
        // Registers the same URLServiceImpl instance already published as URLService, so updates
        // delivered here change what URLService callers see.
        context.registerService(
            ManagedService.class.getName(), urlService, properties);
    }
    
    @Override
    public final void stop(BundleContext bundleContext)
    {
        // Unregisters in the same order in which start registered the services.
        networkServiceRegistration.unregister();
        requestManagerRegistration.unregister();
        urlServiceRegistration.unregister();
    }

    private ServiceAccessor createServiceAccessor(BundleContext bundleContext)
    {
        return new OSGiServiceAccessor(bundleContext);
    }
    
    private static class OSGiServiceAccessor
    implements ServiceAccessor
    {
        /**
         * Resolved once in the constructor and never refreshed.
         */
        private final transient PreferencesService preferencesService;
        /**
         * Written by the tracker listener whenever a secure storage service is added, so it stays
         * null until one appears.
         */
        private transient PublicSecureStorage secureStorage;
        private static final String nullStorageMessage = "";

        public OSGiServiceAccessor(BundleContext bundleContext)
        {
            OSGiService<PreferencesService> prefsService = new OSGiService<>(
                bundleContext, PreferencesService.class);
            // The service is read and the tracker closed at once, so only the instance present at
            // construction is kept.
            preferencesService = prefsService.get();
            prefsService.close();
            
            OSGiService<PublicSecureStorage> secureStorageService
                = new OSGiService<>(bundleContext, PublicSecureStorage.class);
            // Each serviceAdded call replaces the stored instance with the new one.
            secureStorageService.addListener(
                new ServiceAdapter<PublicSecureStorage>()
                {
                    @Override
                    public void serviceAdded(final PublicSecureStorage instance)
                    {
                        super.serviceAdded(instance);
                        secureStorage = instance;
                    }
                });            
        }
        
        @Override
        public PreferencesService getPreferencesService()
        {
            return preferencesService;
        }
        
        @Override
        public PublicSecureStorage getSecureStorage()
        {
            // Callers get an IllegalArgumentException rather than null when no secure storage has
            // been added yet.
            if (secureStorage == null)
            {
                throw new IllegalArgumentException(nullStorageMessage);
            }
            return secureStorage;
        }
    }
}
