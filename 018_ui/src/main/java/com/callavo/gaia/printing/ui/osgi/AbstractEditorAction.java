package com.callavo.gaia.printing.ui.osgi;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceNotAvailableException;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.listeners.EditorListener;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

/**
 * Base class for actions that are only enabled while an editor is open.
 */
public abstract class AbstractEditorAction extends AbstractAction {

    /**
     * Log4J Logger.
     **/
    private static final Logger LOGGER = Logger.getLogger(AbstractEditorAction.class);

    /**
     * The Bundle Context.
     **/
    private final BundleContext context;
    /**
     * The Editor Manager Service.
     **/
    private final EditorManager editorManager;
    /**
     * The Id of the Action.
     **/
    private final String actionId;

    /**
     * Constructs a new AbstractEditorAction.
     *
     * @param contextIn
     *            the Bundle Context.
     * @param actionIdIn
     *            the Id of the new Action.
     */
    public AbstractEditorAction(final BundleContext contextIn, final String actionIdIn) {
        // Actions start disabled. The editor listener below enables them only once an editor is
        // reported.
        super();

        context = contextIn;
        actionId = actionIdIn;
        changeState(false);

        // Get editor manager
        OSGiService<EditorManager> editorManagerService = new OSGiService<EditorManager>(context, EditorManager.class);
        // The tracker is closed right after lookup. The stored reference is then used for the
        // whole life of the action.
        editorManager = editorManagerService.get();
        editorManagerService.close();

        // The enabled state follows the editor manager: a null editor means none is open, so the
        // action is disabled.
        editorManager.addEditorListener(new EditorListener() {

            @Override
            public void editorChanged(final IEditorComponent editor) {

                if (editor == null) {
                    changeState(false);
                } else {
                    changeState(true);
                }
            }
        });
    }

    /**
     * @return the Editor Manager Service.
     */
    public final EditorManager getEditorManager() {

        return editorManager;
    }

    /**
     * Returns the Current Editor Component.
     *
     * @return the Current Editor Component.
     */
    public final IEditorComponent getCurrentEditor() {

        IEditorComponent editor = null;

        try {
            // If the manager throws IllegalStateException, this returns null, so callers check for
            // null before use.
            editor = editorManager.getCurrentEditorComponent();
        } catch (IllegalStateException ex) {
            /* This should never happen because the action should never be invoked if there is no current editor */
            LOGGER.error("no current editor, action should never be invoked", ex);
        }
        return editor;
    }

    @Override
    public final String getId() {

        return actionId;
    }

    /**
     * Forward the action onto the ActionManager.
     *
     * @param actionIdToRun
     *            the Action Id of the action to run.
     * @param params
     *            parameters for the action to run.
     */
    protected final void forwardAction(final String actionIdToRun, final Object[] params) {

        // The action manager is looked up on every call and the tracker is released in finally. An
        // unavailable manager is logged, not thrown to the caller.
        OSGiService<ActionManager> actionManagerService = new OSGiService<ActionManager>(context, ActionManager.class);
        if (actionManagerService != null) {
            try {
                actionManagerService.get().runAction(actionIdToRun, params);
            } catch (ServiceNotAvailableException e) {
                final String message = "tried to run action " + actionIdToRun + " but action manager was unavailable";
                LOGGER.error(message);
            } finally {
                actionManagerService.close();
            }
        }
    }

    @Override
    public void systemStateChanged(final ISystemState systemState) {

        /* Required by parent interface. */
    }

    /**
     * @return the Bundle Context.
     */
    public final BundleContext getBundleContext() {

        return context;
    }

}
