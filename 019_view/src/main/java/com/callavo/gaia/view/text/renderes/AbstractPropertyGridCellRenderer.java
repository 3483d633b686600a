/*
 * Base table cell renderer for the property columns of the tree-table: it picks the row
 * background, takes the TextViewDataModel out of the tree node passed as the cell value, and hands
 * it to the subclass's paintCell before returning itself. One panel draws every cell, so paintCell
 * must reset all visible state on each call.
 */
package com.callavo.gaia.view.text.renderes;

import com.callavo.gaia.view.text.datamodel.TextViewDataModel;
import com.callavo.gaia.view.text.osgi.Activator;
import com.callavo.gaia.view.text.util.TextViewConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractPropertyGridCellRenderer extends JPanel implements TableCellRenderer {

    private static final long serialVersionUID = -7158153983340413923L;

    /**
     *{@inheritDoc}
     */
    public final Component getTableCellRendererComponent(JTable table, Object value,
                                                         boolean isSelected, boolean hasFocus, int row, int column) {
        // Selection wins over striping. Otherwise, on a Mac, even rows get MAC_BACKGROUND and odd
        // rows white: row 4 is striped and row 3 is white.
        if (isSelected) {
            setBackground(TextViewConstants.SELECTION_COLOR);
        } else if (row%2 == 0 && Activator.isMac()) {
            setBackground(TextViewConstants.MAC_BACKGROUND);
        } else {
            setBackground(Color.white);
        }

        // The value must be a DefaultMutableTreeNode, or a ClassCastException follows. A node
        // without a user object reaches paintCell as null data.
        TextViewDataModel data = (TextViewDataModel) ((DefaultMutableTreeNode) value).getUserObject();
        paintCell(data);
        return this;
    }

    /**
     * Paint differentiates items byt placing the image on the grid.
     *
     * @param data
     */
    public abstract void paintCell(TextViewDataModel data);

    /**
     * In order to remove the grid border between tables, paint a
     * line around each of the renderer objects.
     *
     */
    protected final void paintBorder(Graphics g) {
        super.paintBorder(g);
        // After the default border, a black line is drawn down the left edge only (x = 0, full
        // height), giving the cell a visible separator.
        g.setColor(Color.black);
        g.drawLine(0, 0, 0, this.getHeight());
    }
}
