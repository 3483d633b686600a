/*
 * Supplies the preferences service and secure storage that the network service implementation is
 * constructed with.
 */
package com.zalbevio.chaos.networkservice.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;

public interface ServiceAccessor
{
    PreferencesService getPreferencesService();
    PublicSecureStorage getSecureStorage();
}
