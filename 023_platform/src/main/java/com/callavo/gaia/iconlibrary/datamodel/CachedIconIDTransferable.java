/*
 * Carries a dragged icon's id and its source cell id through AWT drag and drop, under one flavor
 * of its own.
 */
package com.callavo.gaia.iconlibrary.datamodel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A library icon being dragged: its id, and the id of the cell it was dragged off (null from the side panel).
 */
public class CachedIconIDTransferable implements Transferable {

    /**
     * The flavor names this class as its representation class, and drop targets ask for it through
     * this constant.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(CachedIconIDTransferable.class, "Icon");

    private final String iconId;
    private final String parentCellId;

    public CachedIconIDTransferable(String iconIdIn, String parentCellIdIn) {
        iconId = iconIdIn;
        parentCellId = parentCellIdIn;
    }

    public String getIconId() {
        return iconId;
    }

    public String getParentCellId() {
        return parentCellId;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // The transferable itself is the transfer data, so a drop target casts the result back to
        // this class to read both ids.
        return this;
    }
}
