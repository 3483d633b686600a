package com.callavo.gaia.editor.osgi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.pascal.services.editor.IEditorManager;

/**
 * Registers the editor service (as EditorManager and IEditorManager).
 */
public class Activator implements BundleActivator {

    public void start(BundleContext context) throws Exception {
        context.registerService(new String[] { EditorManager.class.getName(), IEditorManager.class.getName() },
                new EditorManager(), null);
    }

    public void stop(BundleContext context) throws Exception {
    }
}
