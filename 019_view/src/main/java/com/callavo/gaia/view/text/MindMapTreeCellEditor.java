/*
 * Edits the text of an outline row in a text field, starting on a double click. Every mouse event
 * that the table asks about is first re-sent to the tree with its x shifted into the tree column.
 * This lets the tree react to the click, for example on its fold handles, before the click count
 * decides whether editing starts. The edited text comes from the row node's TextViewDataModel, or
 * is empty when the node has none.
 */
package com.callavo.gaia.view.text;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Edits the text of a row of the outline. A double click starts editing; a mouse press is also
 * handed to the tree, so its handles fold and unfold rows.
 */
public class MindMapTreeCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private final MindMapTreeTable treeTable;

    public MindMapTreeCellEditor(final MindMapTreeTable treeTableIn) {
        super(new JTextField());
        treeTable = treeTableIn;
        // Two clicks are needed to start editing, so a single click on a row reaches only the
        // tree.
        setClickCountToStart(2);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        // The value must be a DefaultMutableTreeNode, or the cast fails; a node with no user
        // object is edited as empty text.
        TextViewDataModel data = (TextViewDataModel) ((DefaultMutableTreeNode) value).getUserObject();
        return super.getTableCellEditorComponent(table, data == null ? "" : data.getText(), isSelected, row, column);
    }

    @Override
    public boolean isCellEditable(final EventObject e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            JTree tree = treeTable.getTree();
            // Subtracting the left edge of cell (0, 0) puts x in the tree's coordinates, assuming
            // the tree column is the first one. y is left as it is because the tree spans the
            // table's full height from y 0.
            int x = me.getX() - treeTable.getCellRect(0, 0, true).x;
            // The new event has the tree as its source and keeps the original id, time, modifiers
            // and click count.
            tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(), x, me.getY(),
                    me.getClickCount(), me.isPopupTrigger()));
        }
        // Whether editing starts is still decided by the inherited click-count check.
        return super.isCellEditable(e);
    }
}
