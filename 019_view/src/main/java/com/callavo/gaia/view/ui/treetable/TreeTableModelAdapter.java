/*
 * Adapts a tree table model to a table model. The row count is the tree's visible row count, a row
 * is turned into its node through the tree's path for that row, and column questions and cell
 * values are passed to the tree table model. Expanding or collapsing a row, and every tree model
 * event, calls treeChanged. That method queues a full table refresh on the event thread, and
 * subclasses may override it to hold refreshes back.
 */
package com.callavo.gaia.view.ui.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The table model of a {@link JTreeTable}: one row for each visible row of the tree, told of
 * changes once the tree has taken them in.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final TreeTableModel treeTableModel;
    private final JTree tree;

    public TreeTableModelAdapter(final TreeTableModel treeTableModelIn, final JTree treeIn) {
        treeTableModel = treeTableModelIn;
        tree = treeIn;
        // Expanding or collapsing changes which rows are visible, and so the row count.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(final TreeExpansionEvent event) {
                treeChanged();
            }

            public void treeCollapsed(final TreeExpansionEvent event) {
                treeChanged();
            }
        });
        // All four kinds of model event are treated alike, as a change of the whole table.
        treeTableModel.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(final TreeModelEvent e) {
                treeChanged();
            }

            public void treeNodesInserted(final TreeModelEvent e) {
                treeChanged();
            }

            public void treeNodesRemoved(final TreeModelEvent e) {
                treeChanged();
            }

            public void treeStructureChanged(final TreeModelEvent e) {
                treeChanged();
            }
        });
    }

    /** The tree's own listeners run after this one, so the table is told later. */
    protected void treeChanged() {
        // Each call queues its own refresh, so three quick changes give three full refreshes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    public int getColumnCount() {
        return treeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(final int column) {
        return treeTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return treeTableModel.getColumnClass(column);
    }

    public int getRowCount() {
        // Collapsed children are not counted, nor is a hidden root.
        return tree.getRowCount();
    }

    protected Object nodeForRow(final int row) {
        // The row must lie between 0 and getRowCount() − 1; for any other row the tree gives no
        // path and this fails.
        return tree.getPathForRow(row).getLastPathComponent();
    }

    public Object getValueAt(final int row, final int column) {
        // With a hidden root, row 0 is the root's first child.
        return treeTableModel.getValueAt(nodeForRow(row), column);
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return treeTableModel.isCellEditable(nodeForRow(row), column);
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        // No table event is fired here; the table refreshes only if the model then reports a
        // change through treeChanged.
        treeTableModel.setValueAt(value, nodeForRow(row), column);
    }
}
