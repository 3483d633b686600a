/*
 * Floats the dockable side panel content in a utility dialog owned by the main window. The
 * constructor wires two listeners from UndockedContainerUtils, one on this dialog and one on the
 * main window, then restores the saved bounds. setDockableContent and removeDockableContent add or
 * take out the one content component, show or hide the dialog, and save its bounds on removal.
 */
package com.callavo.pascal.gui.dockablepanels.undocked.mac;

import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.gui.dockablepanels.undocked.UndockedContainerUtils;
import com.callavo.pascal.services.dockable.IDockableComponent;
import com.callavo.pascal.services.dockable.IUndockedContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** The floating side panel window on the Mac: a utility window that stays with the main window. */
public final class MacUndockedContainer extends JDialog implements IUndockedContainer {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private final transient DockableContainer container;
	private transient IDockableComponent content;

	public MacUndockedContainer(DockableContainer container) {
		super(container.getParentWindow());
		this.container = container;
		setType(Window.Type.UTILITY);
		// The window-system close does nothing by itself; the listener added below docks the
		// contents instead, so the container decides what becomes of this dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setContentPane(contentPanel);
		setMinimumSize(new Dimension(100, 100));
		addWindowListener(UndockedContainerUtils.createUndockedFrameWindowListener(container, this));
		container.getParentWindow().addWindowListener(UndockedContainerUtils.createAppFrameWindowListener(container, this));
		// Bounds are restored last, from the saved rectangle or else from the default beside the
		// main window's right edge.
		UndockedContainerUtils.readPreferences(container, this);
	}

	@Override
	public void setDockableContent(IDockableComponent newContent) {
		content = newContent;
		if (content != null)
			contentPanel.add(content.getComponent(), BorderLayout.CENTER);
		// Stays hidden while the main window is iconified; the main window's deiconify listener
		// shows it later.
		setVisible(!UndockedContainerUtils.isIconified(container.getParentWindow()));
	}

	@Override
	public void removeDockableContent() {
		if (content != null) {
			contentPanel.remove(content.getComponent());
			// Bounds are saved only when content was present, so removing from an empty dialog
			// keeps the stored rectangle.
			UndockedContainerUtils.setPreferences(container, this);
		}
		content = null;
		setVisible(false);
	}

	@Override
	public void ensureNotMinimised() {
		Window owner = getOwner();
		// Clears only the ICONIFIED bit and keeps the others: a state of MAXIMIZED_BOTH plus
		// ICONIFIED (7) becomes MAXIMIZED_BOTH (6). An owner that is not a Frame is left alone.
		if (owner instanceof Frame && (((Frame) owner).getExtendedState() & Frame.ICONIFIED) != 0)
			((Frame) owner).setExtendedState(((Frame) owner).getExtendedState() & ~Frame.ICONIFIED);
	}

	@Override
	public void revalidateContainer() {
		contentPanel.revalidate();
	}

	@Override
	public Window getUndockedWindow() {
		return this;
	}
}
