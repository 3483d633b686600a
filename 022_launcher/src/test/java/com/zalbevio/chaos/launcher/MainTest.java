/*
 * Runs the launcher for real in a temporary home, on its own thread, because Main.run blocks until
 * the framework stops. The ordered tests share that one run. The first waits until every bundle
 * the list marks true is active. The second waits for the main window, pressing Select or Agree in
 * any dialog on the way. The third stops the system bundle and expects the run thread to end
 * without error. A fourth test, with no order, checks the ordered bundle list alone.
 */
package com.zalbevio.chaos.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs the launcher on the built bundles (target/bundles) with its areas in a temporary folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

    /**
     * Anything Main.run throws on its thread; the first two tests check it on each pass.
     */
    private static final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    private static Thread main;

    @BeforeAll
    static void start() throws Exception {
        // A fresh home, so the run's configuration and workspace do not touch the user's real
        // folders and count as a first launch.
        System.setProperty("com.callavo.chaos.home", Files.createTempDirectory("launcher").toString());
        main = new Thread(() -> {
            try
            {
                // run rather than main, so System.exit does not end the test JVM.
                Main.run(new String[0]);
            }
            catch (final Throwable t)
            {
                failure.set(t);
            }
        });
        main.start();
    }

    @AfterAll
    static void stop() throws Exception {
        // Shuts the framework down only if a test left the run thread alive.
        if (main.isAlive())
            EclipseStarter.shutdown();
    }

    @Test
    @Order(1)
    void startsEveryBundleTheListStarts() throws Exception {
        final Properties list = new Properties();
        try (InputStream in = Main.class.getResourceAsStream("/bundles.properties"))
        {
            list.load(in);
        }
        // Keeps only the bundles the list starts, i.e. those whose value parses as true.
        list.values().removeIf(start -> !Boolean.parseBoolean((String) start));
        final Map<String, Integer> states = new HashMap<String, Integer>();
        // Polls every 200 ms for up to 60 s; it assumes each list key equals the bundle's symbolic
        // name.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200))
        {
            final BundleContext context = EclipseStarter.getSystemBundleContext();
            assertNull(failure.get());
            // Waits while the framework is not yet up, or after the run thread has ended.
            if (context == null || !main.isAlive())
                continue;
            states.clear();
            for (Bundle bundle : context.getBundles())
                states.put(bundle.getSymbolicName(), bundle.getState());
            if (list.keySet().stream().allMatch(name -> Integer.valueOf(Bundle.ACTIVE).equals(states.get(name))))
                break;
        }
        // Any bundle not active fails here, with its name as the message.
        for (Object name : list.keySet())
            assertEquals(Integer.valueOf(Bundle.ACTIVE), states.get(name), (String) name);
    }

    @Test
    @Order(2)
    void theMainWindowOpensOnceTheStartDialogsAreAnswered() throws Exception {
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 60000; !shown && System.currentTimeMillis() < end; Thread.sleep(500))
        {
            for (Window window : Window.getWindows())
            {
                // The window is matched by its simple class name.
                shown |= window.isShowing() && window.getClass().getSimpleName().equals("AppFrame");
                // Buttons are pressed on the event thread; a dialog with neither label is left
                // open.
                if (window.isShowing() && window instanceof JDialog)
                    SwingUtilities.invokeAndWait(() -> press(window, "Select", "Agree"));
            }
        }
        assertTrue(shown);
    }

    /**
     * Walks the component tree depth-first and clicks every button whose text is one of the
     * labels.
     */
    private static void press(final Container container, final String... labels) {
        for (Component component : container.getComponents())
        {
            if (component instanceof AbstractButton && Arrays.asList(labels).contains(((AbstractButton) component).getText()))
                ((AbstractButton) component).doClick();
            else if (component instanceof Container)
                press((Container) component, labels);
        }
    }

    @Test
    @Order(3)
    void stoppingTheFrameworkEndsTheRun() throws Exception {
        final BundleContext context = EclipseStarter.getSystemBundleContext();
        assertNotNull(context);
        // Bundle 0 is the system bundle; stopping it ends Main.run's wait loop, and the join
        // allows 30 s for that.
        context.getBundle(0).stop();
        main.join(30000);
        assertFalse(main.isAlive());
        assertNull(failure.get());
    }

    @Test
    void theBundleListKeepsItsEntriesInOrder() throws Exception {
        final LinkedProperties list = new LinkedProperties();
        list.load(new StringReader("b=true\na=false\nc=true"));
        assertEquals("false", list.get("a"));
        // Removing an entry keeps the remaining ones in their loaded order and updates the size.
        list.remove("b");
        assertEquals(Arrays.asList("a", "c"), new ArrayList<Object>(list.keySet()));
        assertEquals(2, list.size());
    }
}
