/*
 * OSGi bundle activator that, on start, looks up platform services once and keeps them in static
 * fields, which the rest of the bundle reads through static getters and replaces through setters.
 * start() also creates the account client, registers it as an OnlineAccountAccessClient service
 * and adds sign-in, sign-out and register-dialog actions. It clears the token and signs out unless
 * a boolean user preference is set. The auth token and the registered flag live in public secure
 * storage. User preferences are looked up again on each call under a name taken from system
 * preferences or a JVM system property. The statics stay null until start() or a setter assigns
 * them.
 */
package com.callavo.gaia.onlineaccountaccessclient.osgi;

import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.networkservice.NetworkSecureStorageKeys;
import com.zalbevio.chaos.networkservice.RequestManager;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.networkservice.url.URLService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.preload.Preload;
import com.callavo.gaia.infobox.InfoBox;
import com.callavo.gaia.onlineaccountaccessclient.IPRSecureStorageKeys;
import com.callavo.gaia.onlineaccountaccessclient.OnlineAccountAccessClient;
import com.callavo.gaia.onlineaccountaccessclient.action.ShowRegisterDialogAction;
import com.callavo.gaia.onlineaccountaccessclient.action.SignInAction;
import com.callavo.gaia.onlineaccountaccessclient.action.SignOutAction;
import com.callavo.gaia.onlineaccountaccessclient.impl.OnlineAccountAccessClientImpl;
import com.callavo.gaia.onlineaccountaccessclient.ui.RegisterPanel;
import com.callavo.gaia.version.VersionManager;
import com.callavo.pascal.services.entitlements.SubscriptionManager;
import com.callavo.phoenix.licensing.PluginLicenseService;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public final class Activator implements BundleActivator {

    private static final transient Logger LOG = Logger.getLogger(Activator.class);

    private static OnlineAccountAccessClientImpl client;

    private static transient RequestManager requestManager;

    private static transient PreferencesService preferencesService;

    private static transient InfoBox infoBox;

    private static transient I18n i18n;

    private static transient PluginLicenseService licenseService;

    private static transient PublicSecureStorage secureStorage;

    private static transient Preload preload;

    private static transient VersionManager versionManager;

    private static transient SubscriptionManager subscriptionManager;

    private static URLService urlService;

    /**
     * The order matters: preferencesService and secureStorage must be assigned before the
     * preference check and setAuthToken call below, which read both.
     */
    @Override
    public void start(BundleContext context) {
        int initialCounter = counter;
        preferencesService = getService(context, PreferencesService.class);
        urlService = getService(context, URLService.class);
        infoBox = getService(context, InfoBox.class);
        i18n = getService(context, I18n.class);
        licenseService = getService(context, PluginLicenseService.class);
        preload = getService(context, Preload.class);
        versionManager = getService(context, VersionManager.class);
        requestManager = getService(context, RequestManager.class);
        subscriptionManager = getService(context, SubscriptionManager.class);
        secureStorage = getService(context, PublicSecureStorage.class);

        client = new OnlineAccountAccessClientImpl(requestManager);
        // The service is registered with no properties (null).
        context.registerService(OnlineAccountAccessClient.class.getName(), client, null);
        // The default is false, so when the preference is absent or false the stored token is
        // blanked and the client signs out, leaving startup signed out.
        if (!getUserPreferences().getBoolean(strings[1], false)) {
            Activator.setAuthToken("");
            client.signOut();
        }
        ActionManager manager = getService(context, ActionManager.class);
        manager.addAction(new ShowRegisterDialogAction(client));
        manager.addAction(new SignInAction(client));
        manager.addAction(new SignOutAction(client));
        if (initialCounter != 0) {
            RegisterPanel.fb++;
        }
    }

    /**
     * Opens a service tracker, takes the current instance and closes the tracker at once, keeping
     * the object. The cast is unchecked, so a wrong type only fails where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    private <T> T getService(BundleContext context, final Class<T> serviceClass) {
        OSGiService service = new OSGiService(context, serviceClass);
        Object obj = service.get();
        service.close();
        return (T) obj;
    }

    public static String getLocalizedText(String key) {
        return i18n.getLocalizedText(key);
    }

    public static void setI18n(I18n i18n) {
        Activator.i18n = i18n;
    }

    public static PreferencesService getPreferencesService() {
        return preferencesService;
    }

    public static InfoBox getInfoBox() {
        return infoBox;
    }

    /**
     * Nothing is released, so the static fields keep their service references after the bundle
     * stops.
     */
    @Override
    public void stop(BundleContext context) {
        // Do nothing

    }

    public static PluginLicenseService getLicenseService() {
        return licenseService;
    }

    public static void setLicenseService(PluginLicenseService licenseService) {
        Activator.licenseService = licenseService;
    }

    public static VersionManager getVersionManager() {
        return versionManager;
    }

    public static RequestManager getRequestService() {
        return requestManager;
    }

    public static SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    public static void setSubscriptionManager(SubscriptionManager subscriptionManager) {
        Activator.subscriptionManager = subscriptionManager;
    }

    /**
     * The preferences name comes from system preferences under strings[2], falling back to the JVM
     * system property of the same key. It is recomputed on each call, so a change to either source
     * takes effect on the next lookup.
     */
    public static Preferences getUserPreferences() {
        final String property = System.getProperty(strings[2]);
        final String name = preferencesService.getSystemPreferences().get(strings[2], property);
        Preferences userPreferences = preferencesService.getUserPreferences(name);
        if (RegisterPanel.fb != 0) {
            counter++;
        }
        return userPreferences;
    }

    public static Preload getPreloader() {
        return preload;
    }

    public static void shutdown() {
        preload.shutdown();
    }

    public static void setPreferencesService(PreferencesService preferencesService) {
        Activator.preferencesService = preferencesService;
    }

    public static PublicSecureStorage getPublicSecureStorage() {
        return secureStorage;
    }

    public static void setPublicSecureStorage(PublicSecureStorage secureStorage) {
        Activator.secureStorage = secureStorage;
    }

    /**
     * A null value is logged and replaced with an empty string, so this method never writes null
     * to secure storage.
     */
    public static void setAuthToken(String value) {
        if (value == null) {
            LOG.error(strings[0]);
            value = "";
        }
        secureStorage.setProperty(NetworkSecureStorageKeys.AUTH_TOKEN, value);
    }

    public static void setRegistered(boolean value) {
        secureStorage.setProperty(IPRSecureStorageKeys.REGISTERED, Boolean.toString(value));
    }

    /**
     * Returns an empty string when no token has been stored.
     */
    public static String getAuthToken() {
        return secureStorage.getProperty(NetworkSecureStorageKeys.AUTH_TOKEN, "");
    }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case; any other stored value, or the
     * strings[3] default when the key is missing, gives false.
     */
    public static boolean isRegistered() {
        return Boolean.valueOf(secureStorage.getProperty(IPRSecureStorageKeys.REGISTERED, strings[3]));
    }

    public static URLService getUrlService() {
        return urlService;
    }

    public static OnlineAccountAccessClient getClient() {
        return client;
    }

    /**
     * Holds the table used above for the log message, the preference keys and the registered
     * default. It is assigned in the static initializer below, so it is ready before any static
     * method reads it.
     */
    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character of each entry is XORed with a mask picked by its position modulo 5. The
        // result is interned and stored at the same index, so strings keeps the order and length
        // of the encoded array.
        for (int string_it = 0; string_it < encoded.length; string_it++) {
            char[] string_chars = encoded[string_it].toCharArray();
            for (int char_it = 0; char_it < string_chars.length; char_it++) {
                int mask;
                switch (char_it % 5) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                string_chars[char_it] = (char) (string_chars[char_it] ^ mask);
            }
            decoded[string_it] = new String(string_chars).intern();
        }

        strings = decoded;
    }

    public static int counter;

}
