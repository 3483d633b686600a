/*
 * This code measures how long startup took, from the launcher's recorded launch time to the moment
 * this check runs. If startup passed 150 seconds, it posts a localized notification, once per
 * user. run skips the check when the ipr flag is showing or start is delayed, and fetches
 * PreferencesService into a field. maybeDisplaySlowStartupInfo then waits for the LaunchTime
 * service, reads its time by reflection, and compares the elapsed span to the threshold. Before
 * building the notification, it stores a per-user flag. The notification is handed to the Swing
 * event thread.
 */
package com.callavo.chaos.startuplogger;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.pascal.services.notifications.Article;
import com.callavo.pascal.services.notifications.ArticleAction;
import com.callavo.pascal.services.notifications.ArticleContent;
import com.callavo.pascal.services.notifications.IArticle;
import com.callavo.pascal.services.notifications.IArticleAction;
import com.callavo.pascal.services.notifications.IArticleContent;
import com.callavo.pascal.services.notifications.INotificationController;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;

import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public final class SlowStartupCheck implements Runnable {

    /**
     * 150 seconds in milliseconds, which is 150000.
     */
    private static final long SLOW_START_THRESHOLD = 150 * 1000;
    private static final String IMAGE_ID = "slowstartup";
    /**
     * Per-user preference key. Once it holds "true", the notification is never offered again.
     */
    private static final String SLOWNESS_KEY = "com.callavo.startuplogger.slowStart";

    private final transient BundleContext context;
    private final transient Logger logger;

    /**
     * Assigned in run before maybeDisplaySlowStartupInfo reads it, so it stays null until run has
     * started.
     */
    private PreferencesService preferences;

    public SlowStartupCheck(final BundleContext contextIn, final Logger loggerIn) {

        super();

        // Both arguments are required because every later step uses the context and the logger.
        if (contextIn == null) {
            throw new IllegalArgumentException("contextIn cannot be null!");
        }
        if (loggerIn == null) {
            throw new IllegalArgumentException("loggerIn cannot be null!");
        }

        context = contextIn;
        logger = loggerIn;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {

        // if no IPR, and we didn't just install
        final OSGiService<PublicSecureStorage> securetStorageService = new OSGiService<PublicSecureStorage>(context, PublicSecureStorage.class);
        final PublicSecureStorage secureStorage = securetStorageService.get();
        // This is true only when the show property reads "true" and secure storage does not report
        // ipr.registered as "true". Boolean.valueOf treats any other text as false.
        final boolean iprShowing =
        Boolean.valueOf(System.getProperty("com.callavo.gaia.ipr.show", "false"))
                && !Boolean.valueOf(secureStorage.getProperty("ipr.registered", "false"));
        securetStorageService.close();
        final boolean startDelayed = Boolean.valueOf(System.getProperty("start.delayed", "false"));

        final OSGiService<PreferencesService> preferenceService = new OSGiService<PreferencesService>(context, PreferencesService.class);
        this.preferences = preferenceService.get();

        if (!iprShowing && !startDelayed) {

            // The current time is captured before waiting for the LaunchTime service, so the wait
            // does not add to the measured span.
            maybeDisplaySlowStartupInfo(System.currentTimeMillis());

        }
    }

    private boolean maybeDisplaySlowStartupInfo(final long loadedTime) {

        boolean didShow = false;
        ServiceTracker tracker = null;
        try {
            // we trust that this will throw an exception if the class/method is not on the stack
            // if this changes to return null rather the old class/method are trimmed in release
            // builds, then we must verify that the return is not null as well and treat it as a fail
            Object launchTimeService = null;

            logger.debug("About to create tracker to wait for LaunchTime service");
            // The service is tracked by class name, with no filter, and its method is called
            // reflectively, so this bundle needs no compile-time link to the launcher.
            tracker = new ServiceTracker(context, "com.zalbevio.chaos.launcher.LaunchTime", null);
            tracker.open();

            logger.debug("waiting for LaunchTime service");
            // A Long.MAX_VALUE timeout waits in effect without limit. The null check covers a
            // return with no service.
            launchTimeService = tracker.waitForService(Long.MAX_VALUE);
            logger.debug("waited for LaunchTime service=" + launchTimeService);

            if (launchTimeService != null) {
                final Class<?> clazz = launchTimeService.getClass();
                final Method method = clazz.getMethod("getTimeLaunched");
                method.setAccessible(true);
                final Object launchTimeObj = method.invoke(launchTimeService);
                // The result is parsed from its toString, so either a Long or a numeric string
                // works. Anything else throws and is logged below.
                final long launchTime = Long.parseLong(launchTimeObj.toString());
                if (launchTime > 0) {
                    // For example, a launch at 1000000 and a check at 1200000 give 200000 ms. That
                    // exceeds 150000, so the notification shows unless the flag is already set.
                    final long totalTime = loadedTime - launchTime;
                    final String value = preferences.getCurrentUserPreferences().get(SLOWNESS_KEY, "false");
                    final boolean alreadyShown = Boolean.parseBoolean(value);
                    final boolean showNotification = totalTime > SLOW_START_THRESHOLD && !alreadyShown;
                    logger.warn("[INFORMATION] totalLaunchTime = " + totalTime + " milliseconds");
                    logger.debug(String.format("guiShownTime=%s, launchTime=%s, Threshold=%s, showDialog=%s", loadedTime, launchTime,
                            SLOW_START_THRESHOLD, showNotification));

                    if (showNotification) {

                        // The flag is stored before the notification is built. If showing then
                        // fails, the notification is still not retried on the next start.
                        preferences.getCurrentUserPreferences().put(SLOWNESS_KEY, "true");
                        showSlowStartNotification();
                        didShow = true;
                    }
                } else {
                    // no previous launch time recorded
                    logger.warn("[INFORMATION] totalLaunchTime = n/a (first launch)");
                }
            }
        } catch (final Exception e) {
            // Any failure, such as a missing method or a parse error, is logged here, and the
            // method returns false.
            logger.warn("Exception caught displaying slow startup info box", e);
        } finally {
            if (tracker != null) {
                // The tracker is closed on every path, so its service listener never outlives this
                // call.
                tracker.close();
            }
        }

        return didShow;
    }

    private void showSlowStartNotification() {

        logger.warn("[INFORMATION] showing slow startup notification");

        final OSGiService<I18n> i18nService = new OSGiService<I18n>(context, I18n.class);
        final I18n i18n = i18nService.get();
        // Each service is closed right after get, but the obtained object is used afterwards.
        i18nService.close();

        final OSGiService<INotificationController> notificationControllerService = new OSGiService<INotificationController>(context,
                INotificationController.class);
        final INotificationController notificationController = notificationControllerService.get();
        notificationControllerService.close();

        final IArticle data = new Article();
        data.setUUID("574R7-UP-N071F1C4T10N");
        final IArticleContent content = new ArticleContent();
        content.setTitle(i18n.getLocalizedText("com.callavo.i18n.common.slowstartup.title"));
        content.setDescription(i18n.getLocalizedText("com.callavo.i18n.common.slowstartup.message"));
        final IArticleAction action = new ArticleAction();
        action.setActionText(i18n.getLocalizedText("com.callavo.i18n.common.slowstartup.buttontext"));
        // The local-image flag means IMAGE_ID is looked up as a local image id rather than fetched
        // as a web address.
        data.setLocalImage(true);
        content.setImageUrl(IMAGE_ID);
        action.setActionID("com.callavo.gaia.actions.open.OpenURIAction");
        action.setActionParameters(new String[] {
            "http://help.example/jump/knowledgebase-slow-startup" });
        data.setContent(content);
        data.setAction(action);

        // This method runs on the background check thread, so the notification is queued onto the
        // Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                notificationController.addNotification(data);
            }
        });

    }
}
