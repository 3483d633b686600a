/*
 * When the bundle starts, the I18n service is fetched once through OSGiService and stored in a
 * static field for getI18n. The service wrapper is then closed, but the fetched reference is kept.
 * A flipOnStart snapshot decides whether the progress monitor toggle is inverted. stop leaves the
 * stored reference in place.
 */
package com.zalbevio.chaos.guiutilities.osgi;

import com.callavo.chaos.guiutilities.dialogs.AbstractProgressMonitor;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.IService;
import com.callavo.chaos.osgiutilities.service.OSGiService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public final class OSGiActivator implements BundleActivator {
	
	private static transient I18n i18n;
	public static boolean flipOnStart = false;

	@Override public void start(BundleContext context) throws Exception {
		boolean flip = flipOnStart;
		IService service = new OSGiService(context, I18n.class);
		i18n = (I18n) service.get();
		service.close();
		if (flip) {
			AbstractProgressMonitor.toggle = !AbstractProgressMonitor.toggle;
		}
	}
	
	public static I18n getI18n() {
		// Returns null until start has run.
		return i18n;
	}
	
	@Override public void stop(BundleContext context) throws Exception {}
}
