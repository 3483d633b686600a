/*
 * Wires the drag and drop bundle into the editors when it starts. start first sets up the
 * clipboard licenser and copies the preferences service and icon manager into the ServiceManager,
 * closing those trackers afterwards. The image service and icon controller are handed over
 * whenever they appear. It then makes one ClipboardAction per kind and registers each with the
 * action manager. Finally it installs every editor: those opened later through the editor listener
 * and those already open. install binds the action keys and puts a DnDController on the editor's
 * graph component.
 */
package com.callavo.gaia.dnd.osgi;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.gaia.dnd.DnDController;
import com.callavo.gaia.dnd.actions.ClipboardAction;
import com.callavo.gaia.dnd.config.ServiceManager;
import com.callavo.gaia.dnd.license.ClipboardLicenser;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.listeners.EditorListener;
import com.callavo.gaia.iconlibrary.IconManager;
import com.callavo.gaia.iconlibrary.controller.IIconController;
import com.callavo.pascal.services.images.IImageService;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.preferences.PreferencesService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Fills the service holder, makes the clipboard licenser, registers cut, copy and paste, and gives every editor that
 * opens its drag and drop controller and the keys of those actions.
 */
public class Activator implements BundleActivator {

	/**
	 * Kept so that install can bind the same action instances into each editor.
	 */
	private final List<ClipboardAction> actions = new ArrayList<ClipboardAction>();

	public void start(BundleContext context) {
		ClipboardLicenser.init(context);
		OSGiService<PreferencesService> preferences = new OSGiService<PreferencesService>(context, PreferencesService.class);
		ServiceManager.setPreferencesService(preferences.get());
		preferences.close();
		OSGiService<IconManager> icons = new OSGiService<IconManager>(context, IconManager.class);
		ServiceManager.setIconManager(icons.get());
		icons.close();
		new OSGiService<IImageService>(context, IImageService.class).addListener(new ServiceAdapter<IImageService>() {
			@Override
			public void serviceAdded(IImageService service) {
				ServiceManager.setImagesService(service);
			}
		});
		new OSGiService<IIconController>(context, IIconController.class).addListener(new ServiceAdapter<IIconController>() {
			@Override
			public void serviceAdded(IIconController service) {
				ServiceManager.setIconController(service);
			}
		});
		EditorManager editorManager = new OSGiService<EditorManager>(context, EditorManager.class).get();
		ActionManager actionManager = new OSGiService<ActionManager>(context, ActionManager.class).get();
		// The last element is the action just made, so the loop registers each kind once.
		for (ClipboardAction.Kind kind : ClipboardAction.Kind.values()) {
			actions.add(new ClipboardAction(kind, editorManager));
			actionManager.addAction(actions.get(actions.size() - 1));
		}
		editorManager.addEditorListener(new EditorListener() {
			public void editorChanged(IEditorComponent editor) {
				// A null editor is skipped.
				if (editor != null) {
					install(editor);
				}
			}
		});
		for (IEditorComponent editor : editorManager.getAllEditorComponents()) {
			install(editor);
		}
	}

	/** Gives the editor its controller and keys, once. */
	void install(IEditorComponent editor) {
		mmGraphComponent component = editor.getGraphComponent();
		// An editor that already has this bundle's controller is left alone, so its keys are not
		// bound twice when both the listener and the loop reach it.
		if (component.getDndHandler().getDndController() instanceof DnDController) {
			return;
		}
		for (ClipboardAction action : actions) {
			action.bindKey(component);
		}
		try {
			component.setDndController(new DnDController(editor));
		} catch (LinkageError e) {
			Logger.getLogger(Activator.class).error("The drag and drop controller could not be made", e);
		}
	}

	public void stop(BundleContext context) {
	}
}
