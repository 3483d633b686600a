/*
 * Base for actions that follow the selection of the editor that the EditorManager reports as
 * current. The constructor gets the manager through an OSGi service lookup, starts the action
 * disabled and registers an editor listener. On each editor change the action is disabled again
 * and this object's selection subscription moves to the new editor. When the editor becomes null,
 * selectionChanged receives an empty array.
 */
package com.callavo.gaia;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.listeners.EditorListener;
import com.callavo.gaia.mapcomments.MapCommentsController;
import com.callavo.pascal.services.editor.listeners.SelectionListener;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

public abstract class EditorSelectionAction extends AbstractAction implements SelectionListener {
    private static final Logger logger = Logger.getLogger(EditorSelectionAction.class);
    
    private final transient BundleContext bundleContext;
    private final transient EditorManager editorManager;
    private transient IEditorComponent editorComponent;
    public static int editCount;
    
    public EditorSelectionAction(BundleContext bundleContext) {
		super();
        this.bundleContext = bundleContext;
        this.changeState(false);
        // The manager is fetched once and kept for the life of the action; the lookup service is
        // closed right after the get.
        OSGiService service = new OSGiService(this.bundleContext, EditorManager.class);
        this.editorManager = (EditorManager)service.get();
        service.close();
        this.editorManager.addEditorListener(new EditorListener() {

            @Override
            public void editorChanged(IEditorComponent editorComponent) {
                changeState(false);
                EditorSelectionAction.this.setEditor(editorComponent);
                if (MapCommentsController.verbose) {
                    EditorSelectionAction.editCount++;
                }
            }
        });
        if (EditorSelectionAction.editCount != 0) {
            MapCommentsController.verbose = !MapCommentsController.verbose;
		}
    }
    
    /**
     * Unsubscribes from the previous editor first, so this action listens to at most one editor at
     * a time. A null editor leaves it unsubscribed and reports an empty selection instead.
     */
    private void setEditor(IEditorComponent editorComponent) {
        if (this.editorComponent != null) {
            this.editorComponent.removeSelectionListener(this);
        }
        this.editorComponent = editorComponent;
        if (this.editorComponent == null) {
            this.selectionChanged(new Object[0]);
            return;
        }
        this.editorComponent.addSelectionListener(this);
    }

    /**
     * System state changes are ignored here.
     */
    @Override
    public void systemStateChanged(ISystemState systemState) {}

}
