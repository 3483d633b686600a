package com.zalbevio.chaos.launcher;

/**
 * Instances of this interface provide support for launching an OSGi framework.
 *
 * com.zalbevio.chaos.launcher.EquinoxLauncher is used to launch Equinox.
 */

public interface Launcher {
    BundleLoader launch(final String[] args)
            throws Exception;

    void stop() throws Exception;

    boolean isStopped();

    ArgumentsService getArguments();

    void setLaunchTime(LaunchTime launchTime);
}
