/*
 * Renders the tree column of the tree table by painting one whole tree and shifting it so that
 * only the row the table is drawing shows in each cell. The table first reports the row through
 * getTableCellRendererComponent, then paint offsets the drawing by the summed heights of the rows
 * above it. setUpdating makes row heights be measured again and notifies a single end-of-update
 * listener.
 */
package com.callavo.gaia.view.text;

import com.mxgraph.util.mxUtils;
import com.callavo.gaia.view.text.renderes.MindMapTreeCellRenderer;
import com.callavo.gaia.view.ui.treetable.TreeTableCellRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class MindMapTree extends TreeTableCellRenderer {

	private static final long serialVersionUID = -4138947383608633172L;
	private boolean updating;

	public MindMapTree(MindMapTreeTable treeTableIn, TreeModel modelIn) {
		super(treeTableIn, modelIn);
		putClientProperty("JTree.lineStyle", "None");
		getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new MindMapTreeCellRenderer(treeTableIn));
		setShowsRootHandles(true);
		// A row height of -1 lets the cell renderer size each row on its own.
		setRowHeight(-1);
	}

	@Override
	public final void paint(Graphics g) {
		// shift the tree up so the row being rendered lands at the top of the cell
		int y = 0;
		// For visibleRow 2 with table rows 20 and 30 pixels high, y becomes 50 and the tree is
		// drawn 50 pixels higher.
		if (visibleRow > 0) {
			int count = 0;
			for (int i = 0; i < visibleRow; i++) {
				count += treeTable.getRowHeight(i);
			}
			y = count;
		}

		// Drawing on a copy keeps the translation and anti-aliasing out of the caller's Graphics,
		// and the finally block disposes it.
		Graphics gr = g.create();
		try {
			mxUtils.setAntiAlias((Graphics2D) gr, true, true);
			gr.translate(0, -y);
			super.paint(gr);
		} finally {
			gr.dispose();
		}
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		visibleRow = row;
		return this;
	}

	public final void setUpdating(boolean updatingIn) {
		// Switching to a fixed height and back makes the tree drop its cached row sizes, so they
		// are measured again.
		setRowHeight(1);
		setRowHeight(-1);
		updating = updatingIn;
		if (!updatingIn && endUpdateListener != null) {
			endUpdateListener.actionPerformed(null);
		}
	}

	public final boolean isUpdating() {
		return updating;
	}

	private ActionListener endUpdateListener = null;

	/**
	 * Only one listener is kept, and a later call replaces the earlier one.
	 */
	public final void addEndUpdateListener(ActionListener actionListener) {
		endUpdateListener = actionListener;
	}
}
