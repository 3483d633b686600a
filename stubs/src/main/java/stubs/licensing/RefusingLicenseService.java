/*
 * Stand-in for the licence service of the program, whose licence server can't be had. It holds no licence: every
 * licence query is refused, and changing the licence grants nothing.
 */
package stubs.licensing;

import java.util.logging.Logger;

import com.callavo.phoenix.licensing.License;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

public class RefusingLicenseService implements PluginLicenseService {

	public License getLicense(boolean refresh) {
		return null;
	}

	public boolean isLicenseValid(boolean refresh) {
		return false;
	}

	public void changeLicense() {
		Logger.getLogger(RefusingLicenseService.class.getName()).info("No licence can be installed.");
	}

	public PluginLicense getPluginLicense(String id) {
		return null;
	}
}
