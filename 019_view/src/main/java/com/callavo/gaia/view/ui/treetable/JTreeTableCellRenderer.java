/*
 * A tree cell renderer whose six icon getters return the DefaultTreeCellRenderer icon only while
 * the JTreeTable passed at construction reports isShowsIcons as true. Otherwise they return null,
 * so tree nodes render without icons. The flag is read on each call, so changing it on the table
 * needs no change to the renderer's stored icons.
 */
package com.callavo.gaia.view.ui.treetable;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer that shows its icons only when the JTreeTable shows
 * icons.
 * 
 */
public class JTreeTableCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = -4920321493636140365L;

    /**
     * The JTreeTable which we are used in.
     */
    private final JTreeTable treeTable;

    /**
     * treeTableIn must be non-null, since every icon getter dereferences it.
     */
    public JTreeTableCellRenderer(final JTreeTable treeTableIn) {
        super();
        this.treeTable = treeTableIn;
    }

    @Override
    public Icon getClosedIcon() {
        return treeTable.isShowsIcons() ? super.getClosedIcon() : null;
    }

    @Override
    public Icon getDefaultClosedIcon() {
        return treeTable.isShowsIcons() ? super.getDefaultClosedIcon() : null;
    }

    @Override
    public Icon getDefaultLeafIcon() {
        return treeTable.isShowsIcons() ? super.getDefaultLeafIcon() : null;
    }

    @Override
    public Icon getDefaultOpenIcon() {
        return treeTable.isShowsIcons() ? super.getDefaultOpenIcon() : null;
    }

    @Override
    public Icon getLeafIcon() {
        return treeTable.isShowsIcons() ? super.getLeafIcon() : null;
    }

    @Override
    public Icon getOpenIcon() {
        return treeTable.isShowsIcons() ? super.getOpenIcon() : null;
    }
}
