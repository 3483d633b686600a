/*
 * Equinox hook configurator that adds itself as an adaptor hook and, on framework start, registers
 * the ArgumentsService set beforehand under that class's name. The arguments sit in a static
 * field, so setArguments must run before the framework starts. Every other adaptor callback is
 * left empty or returns null.
 */
package com.zalbevio.chaos.launcher;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Properties;

import org.eclipse.osgi.baseadaptor.BaseAdaptor;
import org.eclipse.osgi.baseadaptor.HookConfigurator;
import org.eclipse.osgi.baseadaptor.HookRegistry;
import org.eclipse.osgi.baseadaptor.hooks.AdaptorHook;
import org.eclipse.osgi.framework.log.FrameworkLog;
import org.osgi.framework.BundleContext;

/**
 * Equinox hook that publishes the launcher's {@link ArgumentsService} when the framework starts.
 */
public class LauncherHook implements HookConfigurator, AdaptorHook {

    /**
     * Shared by all instances of the hook, because the framework creates its own instance of this
     * class.
     */
    private static ArgumentsService arguments;

    public static void setArguments(final ArgumentsService argumentsService) {
        arguments = argumentsService;
    }

    @Override
    public void addHooks(final HookRegistry registry) {
        registry.addAdaptorHook(this);
    }

    @Override
    public void frameworkStart(final BundleContext context) {
        // If setArguments was never called, no arguments service is registered.
        if (arguments != null)
            context.registerService(ArgumentsService.class.getName(), arguments, null);
    }

    @Override
    public void initialize(final BaseAdaptor adaptor) {
    }

    @Override
    public void frameworkStop(final BundleContext context) {
    }

    @Override
    public void frameworkStopping(final BundleContext context) {
    }

    @Override
    public void addProperties(final Properties properties) {
    }

    @Override
    public URLConnection mapLocationToURLConnection(final String location) throws IOException {
        // Null: this hook maps no bundle location to a connection of its own.
        return null;
    }

    @Override
    public void handleRuntimeError(final Throwable error) {
    }

    @Override
    public FrameworkLog createFrameworkLog() {
        // Null: this hook supplies no framework log.
        return null;
    }
}
