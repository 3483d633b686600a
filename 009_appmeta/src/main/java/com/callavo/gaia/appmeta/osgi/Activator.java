/*
 * Wires the metadata manager into OSGi. start obtains the file access service, builds the manager
 * (which reads the file immediately), and publishes it under the AppMetadataManager interface
 * name. stop withdraws the service and then writes the metadata to disk, so changes are persisted
 * only on bundle stop.
 */
package com.callavo.gaia.appmeta.osgi;

import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.appmeta.AppMetadataManager;
import com.callavo.gaia.appmeta.impl.AppMetadataManagerImpl;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
* OSGi activator for application meta data management.
* 
*/
public class Activator implements BundleActivator {

	private transient AppMetadataManager appMetadataManager;

	private transient ServiceRegistration appMetadataManagerRegistration;

	@Override
	public final void start(BundleContext context) throws Exception {

		FileAccessService fileAccessService = this.getFileAccessService(context);

		this.appMetadataManager = new AppMetadataManagerImpl(fileAccessService);

		this.appMetadataManagerRegistration = context.registerService(
				AppMetadataManager.class.getName(), this.appMetadataManager,
				null);
	}

	private FileAccessService getFileAccessService(BundleContext context) {

		OSGiService<FileAccessService> fileAccessServiceReference = new OSGiService<FileAccessService>(
				context, FileAccessService.class);

		// If this yields null, the AppMetadataManagerImpl constructor throws and start fails.
		FileAccessService fileAccessService = fileAccessServiceReference.get();

		fileAccessServiceReference.close();

		return fileAccessService;
	}

	@Override
	public final void stop(BundleContext context) throws Exception {

		// Unregistering before saving stops other bundles from obtaining the manager while its
		// final state is written.
		this.appMetadataManagerRegistration.unregister();
		if (this.appMetadataManager != null) {
			this.appMetadataManager.save();
			this.appMetadataManager = null;
		}
	}
}
