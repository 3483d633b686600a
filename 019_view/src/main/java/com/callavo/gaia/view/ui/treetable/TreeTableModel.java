package com.callavo.gaia.view.ui.treetable;

import javax.swing.tree.TreeModel;

/**
 *
 * A TreeModel interface that is also a TableModel.
 *
 * JTreeTable uses this interface to get the values to place in the
 * TableModel for the nodes in the TreeModel.
 *
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Returns the number of columns in this model
     */
    public int getColumnCount();

    /**
     * Returns the name of columnIndex
     */
    public String getColumnName(int columnIndex);

    /**
     * Returns the type for columnIndex.
     */
    public Class<?> getColumnClass(int columnIndex);

    /**
     * Returns the value to be displayed for columnIndex; node is the node in
     * the tree for which the value is required.
     */
    public Object getValueAt(Object node, int columnIndex);

    /**
     * Indicates whether the the value for node in cell columnIndex can be
     * edited
     */
    public boolean isCellEditable(Object node, int columnIndex);

    /**
     * Sets the value at submodelIndex to value; TableModel equivalent is
     * setValueAt.
     */
    public void setValueAt(Object value, Object node, int submodelIndex);

}
