/*
 * Starts the Equinox framework through EclipseStarter and returns a BundleInstaller bound to the
 * resulting BundleContext. launch refuses to run while a framework is already running. Before
 * startup it passes the ArgumentsService to LauncherHook and names that hook in a framework
 * property; afterward it registers the LaunchTime service if one was set. isStopped infers the
 * framework state from the system bundle, and the public static guard field is shared with
 * BundleInstaller.
 */
package com.zalbevio.chaos.launcher;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.osgi.framework.internal.core.FrameworkProperties;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.zalbevio.chaos.GuardCounter;

/**
 * 'EquinoxLauncher' starts Equinox framework.
 *
 */
public final class EquinoxLauncher implements Launcher {

    private static final Logger log = Logger.getLogger(EquinoxLauncher.class.getName());
    private static final String[] STRINGS;
    private transient BundleContext context;
    private final transient ArgumentsService arguments = new ArgumentsService();

    private transient LaunchTime launchTime;

    /**
     * This is shared mutable state: BundleInstaller loops read it and its registerAction raises
     * it, while launch here only reads it.
     */
    public static int guard;

    @Override
    public final BundleLoader launch(final String[] args)
            throws Exception {

        final int guardValue = EquinoxLauncher.guard;

        if (EclipseStarter.isRunning())
        {
            //fail fast.
            throw new LaunchException(STRINGS[4]);
        }
        try
        {
            LauncherHook.setArguments(arguments);
            FrameworkProperties.setProperty(STRINGS[0], LauncherHook.class.getName());
            // Startup runs only after the hook arguments and property are in place. Any exception,
            // including one from registerLaunchTime, is wrapped in a LaunchException.
            context = EclipseStarter.startup(args, null);
            registerLaunchTime();
        }

        catch (final Exception e)
        {
            throw new LaunchException(STRINGS[3], e);
        }
        // A null context also counts as a launch failure.
        if (context == null)
            throw new LaunchException(STRINGS[1]);

        log.log(Level.FINE, STRINGS[2]);

        final BundleInstaller installer = new BundleInstaller(context);

        // A nonzero guard at entry bumps GuardCounter.count, which LinkedProperties and
        // BundleInstaller.registerAction read.
        if (guardValue != 0)
            GuardCounter.count++;

        return installer;
    }

    @Override
    public final ArgumentsService getArguments() {
        return arguments;
    }

    @Override
    public final void stop() throws Exception {
        // context is not cleared here, so isStopped afterward relies on the system bundle's state.
        EclipseStarter.shutdown();
    }

    @Override
    public final boolean isStopped() {

        // Bundle 0 is the system bundle. No context, a missing bundle, or the states RESOLVED,
        // STOPPING or UNINSTALLED count as stopped; STARTING and ACTIVE do not.
        if (context == null || context.getBundle(0) == null
                || Bundle.STOPPING == context.getBundle(0).getState()
                || Bundle.UNINSTALLED == context.getBundle(0).getState() || Bundle.RESOLVED == context.getBundle(
                0).getState())
        {
            return true;
        }
        else
            return false;
    }

    @Override
    public final void setLaunchTime(final LaunchTime launchTime) {
        this.launchTime = launchTime;
    }

    private void registerLaunchTime() {

        // Takes effect only if setLaunchTime was called before launch; later calls just store the
        // value.
        if (this.launchTime != null)
            context.registerService(LaunchTime.class.getName(), launchTime, null);
    }

    // Decodes the obfuscated string constants.
    private static String decode(final String encoded)
    {
        // Uses the same positional XOR scheme as the installer's decoder, with its own five keys.
        final char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++)
        {
            final int key;

            switch (index % 5)
            {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
