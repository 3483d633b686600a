package com.callavo.gaia.view.text;

import com.callavo.gaia.view.ui.treetable.TreeTableModel;
import com.callavo.gaia.view.ui.treetable.TreeTableModelAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Table model of the outline: changes made while the tree is updating are told to the table once,
 * when the update ends.
 */
public class MindMapTreeTableModelAdapter extends TreeTableModelAdapter {

    private static final long serialVersionUID = 1L;

    private final MindMapTree tree;

    public MindMapTreeTableModelAdapter(final TreeTableModel treeTableModel, final MindMapTree treeIn) {
        super(treeTableModel, treeIn);
        tree = treeIn;
        tree.addEndUpdateListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                fireTableDataChanged();
            }
        });
    }

    @Override
    protected void treeChanged() {
        if (!tree.isUpdating()) {
            super.treeChanged();
        }
    }
}
