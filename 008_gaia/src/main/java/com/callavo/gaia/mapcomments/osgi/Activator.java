/*
 * Starts map comments only when a LicenseChecker on the bundle context reports a licence;
 * otherwise it logs one info line and registers nothing. The licensed start builds the comments
 * controller from the EditorManager and I18n services. It registers the controller as the
 * IMapCommentsController service, then adds the add-comment action and one CommentAction per Kind
 * to the ActionManager.
 */
package com.callavo.gaia.mapcomments.osgi;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.mapcomments.IMapCommentsController;
import com.callavo.gaia.mapcomments.LicenseChecker;
import com.callavo.gaia.mapcomments.MapCommentsController;
import com.callavo.gaia.mapcomments.actions.AddCommentAction;
import com.callavo.gaia.mapcomments.actions.CommentAction;
import com.zalbevio.chaos.action.ActionManager;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts map comments when they are licensed: a comments controller that follows the current editor, registered as
 * a service, and the comment actions. Unlicensed, the program has no comments.
 */
public class Activator implements BundleActivator {

    public void start(BundleContext context) {
        if (new LicenseChecker(context).isLicensed()) {
            startComments(context);
        } else {
            Logger.getLogger(Activator.class).info("Map comments are not licensed");
        }
    }

    /** The licensed part of the start. */
    static MapCommentsController startComments(BundleContext context) {
        OSGiService<I18n> i18nService = new OSGiService<I18n>(context, I18n.class);
        MapCommentsController controller = new MapCommentsController(
                new OSGiService<EditorManager>(context, EditorManager.class).get(), i18nService.get());
        // The I18n object is fetched and passed to the controller before its service wrapper is
        // closed.
        i18nService.close();
        context.registerService(IMapCommentsController.class.getName(), controller, null);
        ActionManager actions = new OSGiService<ActionManager>(context, ActionManager.class).get();
        actions.addAction(new AddCommentAction(context, controller));
        // Four actions, one per Kind. Each constructor registers itself with the controller, so
        // the controller must exist first.
        for (CommentAction.Kind kind : CommentAction.Kind.values()) {
            actions.addAction(new CommentAction(kind, controller));
        }
        return controller;
    }

    /**
     * Nothing is undone here; the OSGi framework unregisters a stopping bundle's services itself.
     */
    public void stop(BundleContext context) {
    }
}
