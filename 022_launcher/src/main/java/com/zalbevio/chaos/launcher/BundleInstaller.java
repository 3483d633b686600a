/*
 * Installs, starts and stops OSGi bundles described by BundleSpec entries through one
 * BundleContext. installBundles either prepares and installs the whole list on a first launch, or
 * first compares the framework's installed bundles with the specs by case-insensitive location and
 * proceeds only when a location is missing. Preparation registers flagged locations with the
 * shared registry before any install happens. startBundles starts installed matches, shutdown
 * reflectively invokes a method on a looked-up service, and registerAction publishes an Action
 * service. Each loop reads the static EquinoxLauncher.guard once at entry and stops after its
 * first element when that value is nonzero; registerAction is the only method here that raises
 * guard.
 */
package com.zalbevio.chaos.launcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;

import com.zalbevio.chaos.BundleRegistry;
import com.zalbevio.chaos.GuardCounter;
import com.zalbevio.chaos.RegistryFactory;

public class BundleInstaller implements BundleLoader {

    private static final Logger log = Logger.getLogger(BundleInstaller.class.getName());
    /**
     * These message fragments and the header name are decoded once in the static initializer. Log
     * and exception texts are built by concatenating logPrefix, the bundle location and an indexed
     * STRINGS suffix.
     */
    private static final String logPrefix;
    private static final String hostHeader;
    private static final String[] STRINGS;
    private final transient BundleContext context;
    /**
     * Cached on the first successful lookup in getPackageAdmin. It stays null while no
     * PackageAdmin service is registered, so each later call retries the lookup.
     */
    private transient PackageAdmin packageAdmin;
    /**
     * Filled lazily by shutdown through lookupService and reused afterward. A null result is not
     * cached, so the lookup repeats on the next shutdown.
     */
    private transient Object launchService;

    public BundleInstaller(final BundleContext context) {
        this.context = context;
    }

    @Override
    public final void installBundles(final List<BundleSpec> bundles, final boolean isFirstLaunch)
            throws BundleException {

        // On a first launch every spec is prepared and installed without checking what the
        // framework already holds. When guard is nonzero, execution also continues into
        // installNew.
        if (isFirstLaunch)
        {
            prepareBundles(bundles);
            installAndStart(bundles);

            if (EquinoxLauncher.guard == 0)
                return;
        }

        installNew(bundles);
    }


    private void installNew(final List<BundleSpec> bundles)
            throws BundleException {

        // The filtered list only decides whether any location is missing; if one is, the full list
        // is prepared and installed. For example, with specs A and B and only A installed, both A
        // and B go through prepareBundles and installAndStart.
        if (!filterUninstalled(bundles).isEmpty())
        {
            prepareBundles(bundles);
            installAndStart(bundles);
        }
    }

    private void prepareBundles(final List<BundleSpec> bundles)
            throws BundleException {

        final int guardValue = EquinoxLauncher.guard;
        final BundleRegistry registry = RegistryFactory.getRegistry();

        for (BundleSpec bundle : bundles)
        {
            // Only specs flagged for registration go through the registry, but every spec the loop
            // reaches is marked prepared.
            if (bundle.needsRegistration())
            {
                try
                {
                    registry.register(bundle.getLocation());
                }

                catch (final GuardCounter ce)
                {
                    // The registry's GuardCounter failure is wrapped so that callers only see
                    // BundleException. The loop ends here, leaving this spec and all later specs
                    // unprepared.
                    throw new BundleException(logPrefix + bundle.getLocation() + STRINGS[16], ce);
                }
            }
            bundle.setPrepared(true);
            log.log(Level.FINE, logPrefix + bundle.getLocation() + STRINGS[15]);

            if (guardValue != 0)
                break;
        }
    }

    /**
     * Filters out bundles that have already been installed.
     */
    private List<BundleSpec> filterUninstalled(final List<BundleSpec> bundlesToLoad) {

        final int guardValue = EquinoxLauncher.guard;
        // One snapshot of the installed bundles is reused for every spec, so bundles installed
        // during this call are not seen.
        final Bundle[] installedBundles = context.getBundles();
        final List<BundleSpec> result = new ArrayList<BundleSpec>();

        for (BundleSpec bundleToLoad : bundlesToLoad)
        {
            if (!isInstalled(installedBundles, bundleToLoad))
            {
                result.add(bundleToLoad);
                log.log(Level.FINE, logPrefix + bundleToLoad.getLocation() + STRINGS[0]);
            }
            if (guardValue != 0)
                break;
        }
        return result;
    }

    private boolean isInstalled(final Bundle[] bundles, final BundleSpec bundle) {

        final int guardValue = EquinoxLauncher.guard;
        boolean isInstalled = false;

        // This is a linear scan that stops at the first location match. With a nonzero guard only
        // bundles[0] is compared, so a match further down reports not installed.
        for (int index = 0; index < bundles.length && !isInstalled; index++)
        {
            if (matchesLocation(bundles[index], bundle))
            {
                isInstalled = true;
                log.log(Level.FINE, logPrefix + bundle.getLocation() + STRINGS[1]);
            }
            if (guardValue != 0)
                break;
        }
        return isInstalled;
    }

    private boolean matchesLocation(final Bundle bundle,
                                    final BundleSpec bundleSpec) {

        // Compares the framework location with the spec location's string form, ignoring case; for
        // example, file:/Lib/A.jar matches FILE:/lib/a.jar. A null spec location throws
        // NullPointerException.
        return (bundle.getLocation().compareToIgnoreCase(bundleSpec.getLocation().toString()) == 0);
    }

    private void installAndStart(final List<BundleSpec> bundles)
            throws BundleException {

        final int guardValue = EquinoxLauncher.guard;

        for (BundleSpec bundleToInstall : bundles)
        {
            // The labeled block lets a completed install skip the warning below. Non-installable
            // specs, and installable ones when guard is nonzero, fall through to that warning.
            install:
            {
                if (bundleToInstall.isInstallable())
                {
                    // An installBundle or start failure propagates as BundleException and abandons
                    // the remaining specs. start() is only attempted after a successful install.
                    final Bundle newBundle = context.installBundle(bundleToInstall.getLocation().toString());
                    log.log(Level.FINE, logPrefix + bundleToInstall.getLocation() + STRINGS[4]);

                    if (bundleToInstall.shouldStart())
                    {
                        newBundle.start();
                        log.log(Level.FINE, logPrefix + bundleToInstall.getLocation() + STRINGS[5]);
                    }
                    // A bundle carrying the header named by hostHeader is resolved through
                    // PackageAdmin right after install, and its resulting state is logged. Without
                    // PackageAdmin the resolve step is skipped, but both log lines still appear.
                    if (hasHostHeader(newBundle))
                    {
                        log.log(Level.FINE, STRINGS[7] + newBundle.getSymbolicName() + STRINGS[2]);

                        final PackageAdmin pa = getPackageAdmin();

                        if (pa != null)
                        {
                            pa.resolveBundles(new Bundle[]{newBundle});
                        }

                        log.log(Level.FINE, STRINGS[7] + newBundle.getSymbolicName() + STRINGS[6] + newBundle.getState());
                    }
                    if (guardValue == 0)
                        break install;
                }
                log.log(Level.WARNING, logPrefix + bundleToInstall.getLocation() + STRINGS[3]);
            }
            if (guardValue != 0)
                break;
        }
    }

    private PackageAdmin getPackageAdmin() {

        // Returns null when no PackageAdmin service is registered, so callers must check the
        // result.
        if (this.packageAdmin == null)
        {
            final ServiceReference paRef = context.getServiceReference(PackageAdmin.class.getName());

            if (paRef != null)
            {
                this.packageAdmin = (PackageAdmin) context.getService(paRef);
            }
        }
        return this.packageAdmin;
    }

    private boolean hasHostHeader(final Bundle newBundle) {

        // This is a presence test only: any non-null header value counts, whatever its content.
        return newBundle.getHeaders().get(hostHeader) != null;
    }

    @Override
    public final void startBundles(final List<BundleSpec> bundles)
            throws BundleException {

        final int guardValue = EquinoxLauncher.guard;
        // One snapshot serves all specs. A spec whose location is not installed is skipped without
        // error.
        final Bundle[] installedBundles = context.getBundles();

        for (BundleSpec bundleToStart : bundles)
        {
            startMatching(installedBundles, bundleToStart);

            if (guardValue != 0)
                break;
        }
    }

    private void startMatching(final Bundle[] installedBundles, final BundleSpec bundleToStart)
            throws BundleException {

        final int guardValue = EquinoxLauncher.guard;
        boolean foundAndStarted = false;

        // Only the first bundle with a matching location is considered. It counts as found even
        // when shouldStart is false, which ends the scan.
        for (int index = 0; index < installedBundles.length && !foundAndStarted; index++)
        {
            if (matchesLocation(installedBundles[index], bundleToStart))
            {
                foundAndStarted = true;

                if (bundleToStart.shouldStart())
                {
                    startIfStopped(installedBundles[index]);
                }
            }
            if (guardValue != 0)
                break;
        }
    }

    private void startIfStopped(final Bundle installedBundle) throws BundleException {

        // Bundles already ACTIVE or STARTING are left alone, so start is not requested twice. Any
        // other state, such as RESOLVED or INSTALLED, triggers start(), and its BundleException
        // propagates.
        if (installedBundle.getState() != Bundle.ACTIVE
                && installedBundle.getState() != Bundle.STARTING)
        {
            installedBundle.start();
        }
    }

    @Override
    public final void shutdown()
    {
        if (context != null)
        {
            if (launchService == null)
            {
                launchService = lookupService();
            }
            if (launchService != null)
            {
                try
                {
                    // Looks up a public method named by STRINGS[13] that takes one boolean, and
                    // invokes it with false. setAccessible lets the call go through even when the
                    // service's implementation class is not public. Any reflective failure,
                    // including an exception thrown by the target, is logged at WARNING instead of
                    // propagating.
                    final Method method = launchService.getClass().getMethod(STRINGS[13],
                            boolean.class);
                    method.setAccessible(true);
                    method.invoke(launchService, false);
                }
                catch (final Exception e)
                {
                    log.log(Level.WARNING, STRINGS[14], e);
                }
            }
        }
    }

    private Object lookupService() {

        // The service is looked up by its decoded name; null is returned when no reference exists.
        final ServiceReference sRef = context.getServiceReference(STRINGS[18]);

        if (sRef != null)
        {
            log.log(Level.FINEST, STRINGS[19]);

            // getService is called once as a test and again for the return value. With guard zero,
            // a null first result returns null; otherwise the second call's result is returned.
            if (context.getService(sRef) == null)
            {
                log.log(Level.FINEST, STRINGS[17]);

                if (EquinoxLauncher.guard == 0)
                    return null;
            }
            return context.getService(sRef);
        }
        return null;
    }

    @Override
    public final void registerAction(final ActionService actionService) {

        final int guardValue = EquinoxLauncher.guard;
        final Dictionary<String, String> ds = new Hashtable<String, String>();
        ds.put(STRINGS[10], STRINGS[12]);
        context.registerService(Action.class.getName(), actionService, ds);
        log.log(Level.FINE, STRINGS[8] + Action.class.getName());

        check:
        if (log.isLoggable(Level.FINE))
        {
            final ServiceReference sr = context.getServiceReference(Action.class.getName());

            if (sr == null)
            {
                log.log(Level.FINE, STRINGS[11]);

                if (guardValue == 0)
                    break check;
            }
            if (context.getService(sr) == null)
                log.log(Level.FINE, STRINGS[9]);
        }
        // Raises guard from the value read at entry whenever GuardCounter.count is nonzero. For
        // example, guard 0 and count 2 set guard to 1, after which the installer loops stop after
        // their first element.
        if (GuardCounter.count != 0)
        {
            EquinoxLauncher.guard = guardValue + 1;
        }
    }

    // Decodes the obfuscated string constants.
    private static String decode(final String encoded)
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example,
        // index 7 uses the key for remainder 2. Because XOR undoes itself, applying the same keys
        // twice restores the input. The result is interned.
        final char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++)
        {
            final int key;

            switch (index % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // All constants are decoded once at class load, before any instance method can use them.
        logPrefix = decode("");
        hostHeader = decode("");
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
