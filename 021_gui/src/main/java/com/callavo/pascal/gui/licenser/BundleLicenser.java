/*
 * Looks up the plugin license service from the OSGi bundle context and reports whether the skins
 * feature holds a valid plugin license. initLicenser must run first; until then the stored service
 * is null and isSkinsLicensed returns false. The license key is unmasked once in the static
 * initializer and reused for every lookup.
 */
package com.callavo.pascal.gui.licenser;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.phoenix.licensing.LicenseService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

public final class BundleLicenser
{
	public static int licenserFlag;
	private static transient PluginLicenseService pluginLicenseService;

	private static final String pluginLicenseKey;
	static
	{
		// decode the XOR-masked license key
		char[] chars = "".toCharArray();
		int f = 0;
		while (chars.length > f)
		{
			int j = chars[f];
			// Each character is XORed with one of five fixed masks chosen by its position modulo
			// 5, so position 7 uses the case 2 mask.
			switch (f % 5)
			{
			case 0:
				j = (char)(j ^ 0x69);
				break;
			case 1:
				j = (char)(j ^ 0x35);
				break;
			case 2:
				j = (char)(j ^ 0x2C);
				break;
			case 3:
				j = (char)(j ^ 0x65);
				break;
			default:
				j = (char)(j ^ 0x57);
			}
			chars[f] = (char)j;
			f++;
		}
		pluginLicenseKey = new String(chars).intern();
	}

	private BundleLicenser()
	{
	}

	public static void initLicenser(BundleContext ctx)
	{
		int flag = licenserFlag;
		final OSGiService<PluginLicenseService> service = new OSGiService<PluginLicenseService>(ctx,
				PluginLicenseService.class);
		pluginLicenseService = service.get();
		// A nonzero licenserFlag flips ServiceManager.servicesToggled on each call.
		if (flag != 0)
			ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
	}

	public static boolean isSkinsLicensed()
	{
		return pluginLicenseService != null && isLicenseValid(pluginLicenseService.getPluginLicense(pluginLicenseKey));
	}

	private static boolean isLicenseValid(PluginLicense license)
	{
		return license != null && LicenseState.valid.equals(license.getState());
	}

	public static LicenseService getPluginLicenseService()
	{
		return pluginLicenseService;
	}
}
