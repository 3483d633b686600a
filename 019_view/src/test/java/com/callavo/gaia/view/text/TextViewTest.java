/*
 * Builds a map with one floating idea and one branch on the Swing event thread, opens the text
 * view through its action, and finds the outline table inside the editor component. It then checks
 * how the outline and the map stay in step. The rows list the cells' texts in order. A committed
 * row edit and a row selection reach the graph. Label changes and new branches made through editor
 * actions show up as rows. Every step that touches Swing goes through edt, which also waits out
 * the events that step queued before the assertions read anything.
 */
package com.callavo.gaia.view.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.editor.actions.SetLabelAction;
import com.callavo.gaia.view.text.actions.TextViewAction;
import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.i18n.TextViewI18N;
import com.callavo.gaia.view.text.osgi.TextViewView;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.zalbevio.chaos.action.ActionManager;

/**
 * Behind the licence check (the licensed start's view and action made here): the text view shows the map's ideas
 * and branches, a row's edit and selection reach the map, and the map's edits show in the outline.
 */
class TextViewTest {

	@Test
	void outlineFollowsTheMap() throws Exception {
		TextViewI18N.setI18n(new I18nService("en"));
		final EditorManager editors = new EditorManager();
		editors.addView(new TextViewView());
		final TextViewAction action = new TextViewAction(editors);
		final EditorComponent editor = edt(() -> new MapFiles(null, new ActionManager()).newMap());
		final mmFloatingIdeaCell idea = edt(() -> (mmFloatingIdeaCell) editor.runAction(new AddFloatingIdeaAction("Plan")));
		final mmBranchCell branch = edt(() -> (mmBranchCell) editor.runAction(new AddBranchAction(idea, BranchType.BRANCH, "Step")));
		// The idea and branch are made before the editor joins the manager and before the action
		// runs, so the first check expects both rows.
		editors.addEditorComponent(editor);
		// Running the action and searching for the table happen in one event-thread call; if no
		// table was placed in the editor, find returns null and the row check below fails.
		final MindMapTreeTable table = edt(() -> {
			action.runAction();
			return find(editor, MindMapTreeTable.class);
		});
		assertEquals(List.of("Plan", "Step"), edt(() -> rows(table)));

		// editing a row's text changes the cell's label
		edt(() -> {
			// Row 1 is the branch "Step", the outline's second row; column 0 holds the node, and
			// its cell editor is a text field.
			table.editCellAt(1, 0);
			((JTextField) table.getEditorComponent()).setText("First step");
			// stopCellEditing commits the typed text; its boolean is returned only because edt
			// needs a Callable.
			return table.getCellEditor().stopCellEditing();
		});
		assertEquals("First step", PropertyUtilities.getText(branch));
		// selecting a row selects the cell
		edt(() -> {
			// Row 0 is the floating idea, which should become the graph's selection cell.
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		assertSame(idea, editor.getGraphComponent().getGraph().getSelectionCell());

		// edits on the canvas show in the outline
		edt(() -> {
			// Both changes go through editor actions, not the table, so the final rows show that
			// the outline takes in canvas edits; "Next" lands after "First step" as the idea's
			// newer branch.
			editor.runAction(new SetLabelAction(idea, "Plans"));
			return editor.runAction(new AddBranchAction(idea, BranchType.BRANCH, "Next"));
		});
		assertEquals(List.of("Plans", "First step", "Next"), edt(() -> rows(table)));
	}

	/**
	 * Reads each row's column-0 value, which the outline gives as a tree node whose user object is
	 * the row's data model, and collects its text; only rows the table currently shows are
	 * counted.
	 */
	private static List<String> rows(MindMapTreeTable table) {
		final List<String> texts = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			texts.add(((TextViewDataModel) ((DefaultMutableTreeNode) table.getValueAt(row, 0)).getUserObject()).getText());
		}
		return texts;
	}

	/**
	 * Depth-first search of the component tree in child order, returning the first match of the
	 * given type or null; the root itself is never tested.
	 */
	private static <T> T find(Container root, Class<T> type) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			// Only containers are searched further; a null from a subtree lets the loop go on to
			// the next sibling.
			final T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs on the event thread after the events already queued, as the outline takes in changes there. */
	private static <T> T edt(Callable<T> call) throws Exception {
		// Slot 0 holds the call's result and slot 1 any exception it threw, since the Runnable
		// passed to invokeAndWait can neither return a value nor throw checked exceptions.
		final Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				result[1] = e;
			}
		});
		// A failure inside the call is rethrown on the test thread as itself, not wrapped by
		// invokeAndWait.
		if (result[1] != null) {
			throw (Exception) result[1];
		}
		// This empty task runs only after anything the call itself queued with invokeLater, so
		// state read afterwards includes those follow-up updates.
		SwingUtilities.invokeAndWait(() -> { });
		// The cast is unchecked because the slot is an Object; a wrong type argument surfaces only
		// where the caller uses the result.
		@SuppressWarnings("unchecked")
		final T t = (T) result[0];
		return t;
	}
}
