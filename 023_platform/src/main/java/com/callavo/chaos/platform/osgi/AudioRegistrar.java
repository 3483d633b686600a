package com.callavo.chaos.platform.osgi;

import org.osgi.framework.BundleContext;

import com.callavo.chaos.audiosystem.AudioFactory;

/**
 * Registers the audio service, which the audio notes exporter fetches once at its start.
 */
final class AudioRegistrar {

	private AudioRegistrar() {
	}

	static void register(final BundleContext context) {
		context.registerService(AudioFactory.class.getName(), new AudioFactory(), null);
	}
}
