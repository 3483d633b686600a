/*
 * Holds a map from URLType to service URI, filled from a fixed string table and changed at run
 * time through OSGi configuration. The constructor loads the default set. updated, called with a
 * configuration dictionary, can reload with the alternate set and then override the drop-task
 * entry. getServiceUri reads whatever the map currently holds.
 */
package com.callavo.chaos.networkservice.url;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class URLServiceImpl
implements URLService, ManagedService
{
    /**
     * Rebuilt in place by loadUrls; every write goes through loadUrls or setDropTaskUrl.
     */
    private final transient Map<URLType, String> urlsByType;

    /**
     * Read by position in loadUrls, so reordering entries changes which URI each type receives.
     */
    private static final String urls[] =
    {
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
        "", //$NON-NLS-1$
    };
    private static final Object alternateUrlsKey = ""; //$NON-NLS-1$
    private static final Object dropTaskUrlKey = ""; //$NON-NLS-1$

    /**
     * Initializes and loads Strings.
     */
    public URLServiceImpl()
    {
        urlsByType = new HashMap<>();
        loadUrls(false);
    }
    
    /**
     * Loads the URLs. 
     * 
     * @param useAlternateUrls Use alternate URLs if true.
     */
    private void loadUrls(final boolean useAlternateUrls)
    {
        // Clearing first means a reload also drops any drop-task override, since DROPTASK is reset
        // to its table entry below.
        urlsByType.clear();
        if (useAlternateUrls)
        {
            urlsByType.put(URLType.FILES, urls[1]);
            urlsByType.put(URLType.ENTITLEMENTS, urls[17]);
            urlsByType.put(URLType.LICENSING, urls[19]);
            urlsByType.put(URLType.CONTACTS, urls[3]);
            urlsByType.put(URLType.AUTHENTICATION, urls[12]);
            urlsByType.put(URLType.CALLAVO, urls[8]);
            urlsByType.put(URLType.ADMIN, urls[5]);
            urlsByType.put(URLType.IMINDMAP, urls[6]);
            urlsByType.put(URLType.NEWS, urls[7]);
        }
        else
        {
            urlsByType.put(URLType.FILES, urls[15]);
            urlsByType.put(URLType.ENTITLEMENTS, urls[14]);
            urlsByType.put(URLType.LICENSING, urls[22]);
            urlsByType.put(URLType.CONTACTS, urls[16]);
            urlsByType.put(URLType.AUTHENTICATION, urls[21]);
            urlsByType.put(URLType.CALLAVO, urls[20]);
            urlsByType.put(URLType.ADMIN, urls[11]);
            urlsByType.put(URLType.IMINDMAP, urls[0]);
            urlsByType.put(URLType.NEWS, urls[2]);
        }
        // These five types get the same entry in both modes; only the nine types above depend on
        // the flag.
        urlsByType.put(URLType.SHORT_LINK_GENERATOR, urls[10]);
        urlsByType.put(URLType.PUBLIC_VIEWER, urls[18]);
        urlsByType.put(URLType.IMAGE_SERVICE, urls[4]);
        urlsByType.put(URLType.DROPTASK, urls[13]);
        urlsByType.put(URLType.USAGE, urls[9]);
    }

    @Override
    public final String getServiceUri(final URLType urlType)
    {
        // A type with no entry in the map yields null.
        return urlsByType.get(urlType);
    }
    
    @Override
    public final void updated(final Dictionary configuration)
    throws ConfigurationException
    {
        String value;
        if (configuration != null)
        {
            // The cast expects a String value; Boolean.valueOf treats only a case-insensitive true
            // as true, so any other text loads the default set.
            value = (String) configuration.get(alternateUrlsKey);
            if (value != null)
            {
                loadUrls(Boolean.valueOf(value));
            }
            // Read after the reload so the override survives it; swapping the two steps would let
            // loadUrls wipe it. A null configuration leaves the map unchanged.
            value = (String) configuration.get(dropTaskUrlKey);
            if (value != null)
            {
                setDropTaskUrl(value);
            }
        }
    }

    private void setDropTaskUrl(final String dropTaskUrl)
    {
        urlsByType.put(URLType.DROPTASK, dropTaskUrl);
    }
}
