package com.callavo.gaia.view.ui.treetable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree of a {@link JTreeTable}, used as the renderer of its tree column: it takes the table's
 * height, and {@link #visibleRow} names the row being drawn.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final JTreeTable treeTable;

    protected int visibleRow;

    public TreeTableCellRenderer(final JTreeTable treeTableIn, final TreeModel model) {
        super(model);
        treeTable = treeTableIn;
        setCellRenderer(new JTreeTableCellRenderer(treeTableIn));
    }

    @Override
    public void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, 0, w, treeTable.getHeight());
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        visibleRow = row;
        return this;
    }
}
