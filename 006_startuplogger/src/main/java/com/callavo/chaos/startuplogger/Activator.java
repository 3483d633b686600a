/*
 * Once the bundle starts, this code logs a WARN-level snapshot of the environment on a background
 * thread, then launches the slow-startup check. The snapshot covers chosen system properties,
 * installed bundles, print services, and memory and disk figures. The logging thread gathers each
 * group in turn, tagging every line with PREFIX. It then hands the BundleContext and its logger to
 * a daemon thread running SlowStartupCheck. Nothing is torn down on stop.
 */
package com.callavo.chaos.startuplogger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Marker placed before every line this class logs, so these lines stand out as informational
     * even though they use the WARN level.
     */
    protected static final transient String PREFIX = "[INFORMATION]";

    /** {@inheritDoc} */
    public void start(final BundleContext context) throws Exception {

        // The work runs on its own thread so start returns at once and bundle activation does not
        // wait on print-service lookup or the startup check.
        final Thread loggingThread = new Thread("LoggingThread") {
            public void run() {

                doLogging(context);
            }
        };
        loggingThread.start();
    }

    /** {@inheritDoc} */
    public void stop(final BundleContext context) throws Exception {

    }

    private void doLogging(final BundleContext context) {

        final Logger logger = Logger.getLogger(Activator.class);
        final Level priority = Level.WARN;
        // All four snapshot groups depend on WARN being enabled. The slow-startup check below runs
        // either way.
        if (logger.isWarnEnabled()) {
            logSystemProperties(logger, priority);
            logOSGiBundles(logger, priority, context);
            logPrinters(logger, priority);
            logRuntimeInformation(logger, priority);
        }

        final Thread startupCheck = new Thread(new SlowStartupCheck(context, logger), "startup_time_check");
        // Daemon, because the check can block with no time limit while waiting for a service, and
        // it must not keep the JVM alive.
        startupCheck.setDaemon(true);
        startupCheck.start();

    }

    private void logRuntimeInformation(Logger logger, Level priority) {

        Runtime r = Runtime.getRuntime();
        // Bytes become megabytes by dividing by 1024 twice, so 268435456 bytes logs as 256.0.
        double free = r.freeMemory()/1024.0/1024.0;
        double max = r.maxMemory()/1024.0/1024.0;
        double total = r.totalMemory()/1024.0/1024.0;

        String message = "%s availableProcessors=%s, freeMemory=%sMb, maxMemory=%sMb, totalMemory=%sMb";
        message = String.format(message, PREFIX, r.availableProcessors(), free, max, total);
        logger.log(priority, message);

        // disc space
        try {
            // If java < 1.6, this will throw an exception!

            String osgiInstanceArea = System.getProperty("osgi.instance.area");
            // Without an instance area there is no directory to measure, so only the free-space
            // line is skipped. The runtime line above has already been logged.
            if (osgiInstanceArea == null || "".equals(osgiInstanceArea.trim())) {
                return;
            }

            URI uri = new URI(osgiInstanceArea);
            // The property must be an absolute file URI. Otherwise the URI or File constructor
            // throws, and the empty catch drops only the disk line.
            File file = new File(uri);
            Method m = File.class.getDeclaredMethod("getFreeSpace");
            message = "%s Free Space in \"%s\": %sMb";
            // getFreeSpace returns a Long boxed by reflection, which is unboxed and converted to
            // megabytes like the memory figures.
            message = String.format(message, PREFIX, file, (((Long)m.invoke(file)).longValue()/1024.0/1024.0));
            logger.log(priority, message);
        } catch(Exception e) {
        }
    }

    private void logSystemProperties(Logger logger, Level priority) {

        // java system properties
        List<String> properties = new ArrayList<String>();
        properties.add("os.name");
        properties.add("os.version");
        properties.add("os.arch");
        properties.add("user.language");
        properties.add("java.version");
        properties.add("java.vm.version");
        properties.add("java.runtime.version");
        properties.add("java.io.tmpdir");
        properties.add("sun.cpu.endian");
        properties.add("user.home");
        properties.add("osgi.instance.area");
        properties.add("com.callavo.chaos.install.location");
        properties.add("com.callavo.chaos.provision.location");
        properties.add("sun.java2d.d3d");

        String message = "%s \"%s\" = %s";
        for (String key : properties) {
            String value = System.getProperty(key);
            // A missing property is logged bare as null while present values are quoted, so an
            // absent key is not confused with the text "null".
            String valueString = (value == null) ? "null" : String.format("\"%s\"", value);
            logger.log(priority, String.format(message, PREFIX, key, valueString));

        }
        // This property is logged under a shorter label than its real key. String.valueOf turns an
        // absent value into unquoted null.
        logger.log(priority, String.format(message, PREFIX, "licensing.licensepath", String.valueOf(System.getProperty("com.callavo.phoenix.licensing.licensepath"))));
    }

    // simply takes a snapshot of the bundles sitting in the OSGi environment
    // doesn't care if bundles get added or removed while processing
    private void logOSGiBundles(Logger logger, Level priority, BundleContext context) {

        if (context == null) {
            return;
        }

        // getBundles returns an array taken at one moment. The logged index is the position in
        // that array, not the bundle id.
        Bundle[] bundles = context.getBundles();
        logger.log(priority, String.format("%s There are %s Bundles", PREFIX, bundles.length));
        for (int i = 0; i < bundles.length; i++) {
            Bundle bundle = bundles[i];
            logger.log(priority, String.format("%s Bundle %s = %s", PREFIX, i, bundleToString(bundle)));
        }
    }

    private void logPrinters(Logger logger, Level priority) {

        // Null flavor and attributes ask for every print service, with no filtering.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        logger.log(priority, String.format("%s There are %s PrintServices", PREFIX, printServices.length));
        for (int i = 0; i < printServices.length; i++) {
            String printServiceName = (printServices[i] == null) ? "null" : printServices[i].getName();
            String message = String.format("%s PrintService %s = \"%s\"", PREFIX, i, printServiceName);
            logger.log(priority, message);
        }

    }

    private String bundleToString(Bundle bundle) {

        String message;
        if (bundle == null) {
            message = "null";
        } else {
            String symbolicName = bundle.getSymbolicName();
            String stateString = getStateString(bundle.getState());
            // getVersion is checked for null before toString so that one bundle cannot abort the
            // whole listing.
            String version = (bundle.getVersion() == null) ? "null" : bundle.getVersion().toString();
            String location = bundle.getLocation();
            message = String.format("state=%s, symbolicName=%s, version=%s, location=%s", stateString, symbolicName, version,
                    location);
        }

        return message;
    }

    /**
     * Each name is padded to 11 characters so the state column lines up in the log. Unexpected
     * values fall through to UNKNOWN.
     */
    private String getStateString(int state) {

        String stateString;
        if (state == Bundle.UNINSTALLED) {
            stateString = "UNINSTALLED";
        } else if (state == Bundle.INSTALLED) {
            stateString = "INSTALLED  ";
        } else if (state == Bundle.RESOLVED) {
            stateString = "RESOLVED   ";
        } else if (state == Bundle.STARTING) {
            stateString = "STARTING   ";
        } else if (state == Bundle.STOPPING) {
            stateString = "STOPPING   ";
        } else if (state == Bundle.ACTIVE) {
            stateString = "ACTIVE     ";
        } else {
            stateString = "UNKNOWN    ";
        }

        return stateString;
    }

}
