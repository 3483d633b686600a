/*
 * Starts the program. run records the launch time, fills in any framework and program system
 * properties not already given, and reads bundles.properties into an ordered list of bundle specs.
 * It then launches Equinox, installs the listed bundles, starts those marked true, registers the
 * action that stops the framework, and polls every 200 ms until the framework has stopped. main
 * wraps run and exits the JVM with status 0, or 1 after logging any exception.
 */
package com.zalbevio.chaos.launcher;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The start: launches Equinox, installs and starts the bundles of bundles.properties in its order, and waits until
 * the framework stops.
 */
public final class Main {

    private Main() {
    }

    public static void main(final String[] args) {
        int status = 0;
        try
        {
            run(args);
        }
        catch (final Exception e)
        {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, e.toString(), e);
            status = 1;
        }
        System.exit(status);
    }

    static void run(final String[] args) throws Exception {

        // Taken first, so the launch time comes before any setup work.
        final LaunchTime launchTime = new LaunchTime(System.currentTimeMillis());
        // The folder holding the launcher's own code location; the bundles folder and the install
        // location default to paths under it.
        final File dir = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        // Defaults to .mindmap in the user's home unless com.callavo.chaos.home is set.
        final File home = new File(System.getProperty("com.callavo.chaos.home",
                new File(System.getProperty("user.home"), ".mindmap").getPath()));
        final File configuration = new File(home, "configuration");
        // Read before the framework starts, since the configuration folder is the framework's
        // configuration area.
        final boolean isFirstLaunch = !configuration.exists();

        // setDefault only fills in unset properties, so a value given with -D on the command line
        // wins.
        setDefault("osgi.configuration.area", configuration.toURI().toString());
        setDefault("osgi.instance.area", new File(home, "workspace").toURI().toString());
        setDefault("osgi.parentClassloader", "app");
        setDefault("org.osgi.framework.bootdelegation", "*");
        setDefault("osgi.clean", "true");
        setDefault("osgi.clean.cache.flag.path", new File(home, "clean.flag").getPath());
        setDefault("firstClearCacheRun", String.valueOf(isFirstLaunch));
        setDefault("com.callavo.chaos.install.location", dir.getPath());
        setDefault("com.callavo.chaos.splash.show", "true");
        setDefault("com.callavo.chaos.splash.width", "500");
        setDefault("com.callavo.chaos.splash.height", "246");
        setDefault("com.callavo.gaia.ipr.show", "false");

        final File bundles = new File(System.getProperty("com.callavo.chaos.bundles", new File(dir, "bundles").getPath()));
        // Ordered properties: entries come back in file order, so bundles install and start in the
        // listed order.
        final LinkedProperties list = new LinkedProperties();
        try (InputStream in = Main.class.getResourceAsStream("/bundles.properties"))
        {
            list.load(in);
        }
        final List<BundleSpec> specs = new ArrayList<BundleSpec>();
        for (Map.Entry<Object, Object> entry : list.entrySet())
        {
            // Each key names a jar in the bundles folder; for example, an entry "core=true"
            // becomes the URI of bundles/core.jar with start set. Any value other than "true"
            // (case ignored) gives false.
            specs.add(new BundleSpec(new File(bundles, entry.getKey() + ".jar").toURI().toString(),
                    Boolean.parseBoolean((String) entry.getValue())));
        }

        final Launcher launcher = new EquinoxLauncher();
        // Arguments and launch time are handed over before launch.
        launcher.getArguments().setArguments(args);
        launcher.setLaunchTime(launchTime);
        final BundleLoader loader = launcher.launch(args);
        loader.installBundles(specs, isFirstLaunch);
        loader.startBundles(specs);
        loader.registerAction(new ActionService());

        try
        {
            // isStopped is polled every 200 ms; the loop ends when it reports true or throws
            // IllegalStateException.
            while (!launcher.isStopped())
            {
                Thread.sleep(200);
            }
        }
        catch (final IllegalStateException e)
        {
            // the system context is no longer valid: the framework has stopped
        }
        try
        {
            // Runs even after the framework has stopped itself.
            launcher.stop();
        }
        catch (final IllegalStateException e)
        {
            // Equinox 3.7 fails to close its console tracker once the framework has stopped itself
        }
    }

    private static void setDefault(final String key, final String value) {
        if (System.getProperty(key) == null)
            System.setProperty(key, value);
    }
}
