/*
 * Shows the mind map as a tree table: column 0 is a MindMapTree renderer, and the notes, links,
 * audio and task columns show or hide through a bit mask. Finishing an edit writes the new text to
 * the row's data model and to the mind map cell. When the table model changes, painting is
 * suppressed, heights are refreshed and the previous selection is found again by cell identity.
 */
package com.callavo.gaia.view.text;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.renderes.AudioNotesCellRenderer;
import com.callavo.gaia.view.text.renderes.LinkCellRenderer;
import com.callavo.gaia.view.text.renderes.NotesCellRenderer;
import com.callavo.gaia.view.text.renderes.TaskCellRenderer;
import com.callavo.gaia.view.text.util.TextViewConstants;
import com.callavo.gaia.view.ui.treetable.JTreeTable;
import com.callavo.gaia.view.ui.treetable.TreeTableCellRenderer;
import com.callavo.gaia.view.ui.treetable.TreeTableModel;

import java.awt.Graphics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class MindMapTreeTable extends JTreeTable {

	private static final long serialVersionUID = -960509795996082450L;

	/**
	 * Bit mask of the extra columns that are shown, as last passed to setVisibleColumns.
	 */
	private int visibleColumns;

	/**
	 * The four columns are kept here so setVisibleColumns can add them back after removing them
	 * from the column model.
	 */
	private final TableColumn notesColumn;
	private final TableColumn linksColumn;
	private final TableColumn audioColumn;
	private final TableColumn taskColumn;

	/**
	 * Stays false until the end of the constructor, so any tableChanged call before then skips
	 * updateHeights.
	 */
	private final boolean initialised;

	@Override
	public final TreeTableCellRenderer createTree(TreeTableModel treeTableModel) {
		return new MindMapTree(this, treeTableModel);
	}

	@Override
	public final TableModel createModel(TreeTableModel treeTableModel, TreeTableCellRenderer tree) {
		return new MindMapTreeTableModelAdapter(treeTableModel, (MindMapTree) tree);
	}

	public MindMapTreeTable(TreeTableModel model) {
		super(model);
		setRootVisible(false);
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultRenderer(Notes.class, new NotesCellRenderer());
		setDefaultRenderer(Task.class, new TaskCellRenderer());
		setDefaultRenderer(AudioNote.class, new AudioNotesCellRenderer());
		setDefaultRenderer(HyperLink.class, new LinkCellRenderer());
		setDefaultEditor(TreeTableModel.class, new MindMapTreeCellEditor(this));

		// Model columns 1 to 4 are taken as notes, links, audio and task, and are captured before
		// setVisibleColumns can remove any of them.
		notesColumn = getColumnModel().getColumn(1);
		linksColumn = getColumnModel().getColumn(2);
		audioColumn = getColumnModel().getColumn(3);
		taskColumn = getColumnModel().getColumn(4);

		notesColumn.setMaxWidth(COLUMN_MAX_WIDTH);
		linksColumn.setMaxWidth(COLUMN_MAX_WIDTH);
		audioColumn.setMaxWidth(COLUMN_MAX_WIDTH);
		taskColumn.setMaxWidth(COLUMN_MAX_WIDTH);

		notesColumn.setResizable(false);
		linksColumn.setResizable(false);
		audioColumn.setResizable(false);
		taskColumn.setResizable(false);

		setVisibleColumns(TextViewConstants.TEXT_VIEW_DEFAULT);
		setTableHeader(null);
		setShowGrid(false);

		expandAll();

		initialised = true;
	}

	@Override
	public final void editingStopped(ChangeEvent e) {

		// Row and editor value are read first because super.editingStopped ends the edit and
		// clears the editing row.
		int editedRow = editingRow;
		String text = getCellEditor().getCellEditorValue().toString();

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getValueAt(editedRow, 0);
		TextViewDataModel row = (TextViewDataModel) selectedNode.getUserObject();
		row.setText(text);
		mmCell cell = row.getCell();
		mmBranchBoxCell box = null;

		// Only branch cells can have a box; for any other cell box stays null and the text goes on
		// the cell itself.
		if (cell instanceof mmBranchCell) {
			box = ((mmBranchCell) cell).getBoxBranch();
		}

		// branches with a box keep their text on the box cell
		if (box != null) {
			box.setProperty("com.callavo.gaia.cell.text", text);

			// Any HTML label property is dropped once plain text has been set.
			if (PropertyUtilities.hasHtmlLabel(box)) {
				box.removeProperty("com.callavo.gaia.entities.HTMLLabel");
			}

		} else {
			cell.setProperty("com.callavo.gaia.cell.text", text);

			if (PropertyUtilities.hasHtmlLabel(cell)) {
				cell.removeProperty("com.callavo.gaia.entities.HTMLLabel");
			}
		}

		// Called last, after the text is stored, because it removes the editor.
		super.editingStopped(e);
	}

	/**
	 * Configures the tree renderer for every row with that row's value, selection and expansion
	 * state. The returned component is discarded, so the calls matter only for what the renderer
	 * does while being configured.
	 */
	public final void updateHeights() {
		for (int i = 0; i < getRowCount(); i++) {
			tree.getCellRenderer().getTreeCellRendererComponent(getTree(), getValueAt(i, 0), getSelectedRow() == i, tree.isExpanded(i), false, i,
					false);
		}
	}

	@Override
	public final int getEditingRow() {
		// While the tree column is being edited this reports -1, so callers see no editing row for
		// it.
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	/**
	 * Expanding a row inserts its children after it, and getRowCount is read again on each pass,
	 * so the loop also expands the rows it reveals. The finally block ends the update even if an
	 * expansion throws.
	 */
	public final void expandAll() {
		((MindMapTree) tree).setUpdating(true);

		try {
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}

		} finally {
			((MindMapTree) tree).setUpdating(false);
		}
	}

	public final int getVisibleColumns() {
		return visibleColumns;
	}

	/**
	 * Returns null for rows out of range, including the -1 that getSelectedRow gives when nothing
	 * is selected.
	 */
	public final Object getCellAt(int row) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getValueAt(row, 0);
		if (selectedNode != null) {
			TextViewDataModel data = (TextViewDataModel) selectedNode.getUserObject();
			if (data != null) {
				return data.getCell();
			}
		}
		return null;
	}

	/**
	 * Set only during tableChanged so paint skips drawing while the model and row heights are
	 * rebuilt.
	 */
	private boolean ignorePaint;

	@Override
	public final void tableChanged(TableModelEvent e) {
		// The cell is captured before the change because row indices may shift afterwards.
		Object selectedCell = getCellAt(getSelectedRow());

		ignorePaint = true;
		try {
			super.tableChanged(e);
			if (initialised) {
				updateHeights();
			}
		} finally {
			ignorePaint = false;

			// restore the selection onto the row that now holds the previously selected cell
			if (selectedCell != null) {
				for (int i = 0; i < getRowCount(); i++) {
					// Cells are compared by identity, and the first matching row is selected.
					if (selectedCell == getCellAt(i)) {
						setRowSelectionInterval(i, i);
						break;
					}
				}
			}

			// Runs after ignorePaint is cleared so the repaint is not skipped.
			resizeAndRepaint();
		}
	}

	@Override
	public final void paint(Graphics g) {
		if (ignorePaint) {
			return;
		}

		super.paint(g);
	}

	public final void setVisibleColumns(int newFlag) {
		visibleColumns = newFlag;

		// drop every column except the tree column, then re-add those enabled in the flag bits
		for (int i = 1, sum = getColumnCount(); i < sum; i++) {
			removeColumn(getColumnModel().getColumn(1));
		}

		// A column is added only when every bit of its flag is set in the mask.
		if ((visibleColumns & TextViewConstants.TEXT_VIEW_NOTES) == TextViewConstants.TEXT_VIEW_NOTES) {
			addColumn(notesColumn);
		}

		if ((visibleColumns & TextViewConstants.TEXT_VIEW_LINKS) == TextViewConstants.TEXT_VIEW_LINKS) {
			addColumn(linksColumn);
		}

		if ((visibleColumns & TextViewConstants.TEXT_VIEW_AUDIO) == TextViewConstants.TEXT_VIEW_AUDIO) {
			addColumn(audioColumn);
		}

		if ((visibleColumns & TextViewConstants.TEXT_VIEW_TASK) == TextViewConstants.TEXT_VIEW_TASK) {
			addColumn(taskColumn);
		}
	}

	/**
	 * Maximum width in pixels of the four extra columns, which are also not resizable.
	 */
	private static final int COLUMN_MAX_WIDTH = 32;
}
