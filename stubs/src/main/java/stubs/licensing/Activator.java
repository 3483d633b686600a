/*
 * Activator of the stubs bundle: registers the licence stand-in as the licence services.
 */
package stubs.licensing;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.callavo.phoenix.licensing.LicenseService;
import com.callavo.phoenix.licensing.PluginLicenseService;

public class Activator implements BundleActivator {

	public void start(BundleContext context) {
		context.registerService(new String[] { PluginLicenseService.class.getName(), LicenseService.class.getName() },
				new RefusingLicenseService(), null);
	}

	public void stop(BundleContext context) {
	}
}
