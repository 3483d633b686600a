package com.zalbevio.chaos.launcher;

import java.util.List;

import org.osgi.framework.BundleException;

/**
 * Instances of this interface provide service for loading bundles to the framework
 * and for registering actions.
 */
public interface BundleLoader {

    void installBundles(final List<BundleSpec> bundles, final boolean isFirstLaunch)
            throws BundleException;

    void startBundles(final List<BundleSpec> bundles)
            throws BundleException;

    void shutdown();

    void registerAction(final ActionService actionService);
}
