/*
 * A table that shows a tree model as rows. The constructor first builds the tree that renders the
 * tree column, then the table model adapter on the same tree table model and tree. Table row
 * numbers are the tree's visible row numbers, so a selected table row is selected in the tree
 * under the same index. The tree is the default renderer for columns whose class is
 * TreeTableModel.
 */
package com.callavo.gaia.view.ui.treetable;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A table whose tree column is drawn by a JTree; the table's rows are the tree's visible rows, and
 * the tree's selection follows the table's.
 */
public class JTreeTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The tree that draws the tree column. */
    protected TreeTableCellRenderer tree;

    private boolean showsIcons = true;

    public JTreeTable(final TreeTableModel treeTableModel) {
        super();
        // Must run before the model is made, because the adapter is given this tree and listens to
        // its expansions.
        tree = createTree(treeTableModel);
        // The adapter built from the tree becomes the table's model.
        super.setModel(createModel(treeTableModel, tree));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table's selection is mirrored into the tree; -1 means nothing is selected, and the
        // tree's selection is then cleared.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                int row = getSelectedRow();
                if (row < 0) {
                    tree.clearSelection();
                } else {
                    tree.setSelectionRow(row);
                }
            }
        });
        // Columns that report the class TreeTableModel are drawn by the tree.
        setDefaultRenderer(TreeTableModel.class, tree);
        // Cells are laid out with no gap between them.
        setIntercellSpacing(new Dimension(0, 0));
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     */
    public TreeTableCellRenderer createTree(final TreeTableModel treeTableModel) {
        return new TreeTableCellRenderer(this, treeTableModel);
    }

    public TableModel createModel(final TreeTableModel treeTableModel, final TreeTableCellRenderer treeIn) {
        return new TreeTableModelAdapter(treeTableModel, treeIn);
    }

    public JTree getTree() {
        return tree;
    }

    public void setRootVisible(final boolean visible) {
        tree.setRootVisible(visible);
    }

    public boolean isShowsIcons() {
        return showsIcons;
    }
}
