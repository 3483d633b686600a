package com.mxgraph.mindmap.swing;

import com.mxgraph.mindmap.model.mmICell;

/**
 * A class to hold information about and icon and its connection to a Mind Map
 * cell.
 */
public final class IconHitInfo
{

    /**
     * The type of the icon with which information is associated.
     */
    public enum IconType {
        /** The icon comes from the icon library. */
        ICON_LIBRARY,
        /** The icon belongs to task management. */
        TASK
    }

    private final transient IconType iconType;

    private final transient int iconIndex;

    private final transient mmICell cell;

    private final transient String iconID;

    /**
     * Construct a new IconHitInfo with the supplied data.
     * 
     * @param iconTypeIn
     *            the type of the icon; must not be null.
     * @param iconIndexIn
     *            the index of the icon on the object that holds it; must be >=0
     * @param cellIn
     *            the cell that holds the icon; must not be null.
     * @param iconIDIn
     *            the ID of this Icon, may be null.
     */
    public IconHitInfo(IconType iconTypeIn, int iconIndexIn, mmICell cellIn, String iconIDIn)
    {
        // All checks run before any field is set, so an instance never holds a null type, a null
        // cell or a negative index.
        if (iconTypeIn == null) throw new IllegalArgumentException("iconTypeIn must not be null");
        if (iconIndexIn < 0) throw new IllegalArgumentException("iconIndexIn must not be < 0");
        if (cellIn == null) throw new IllegalArgumentException("cellIn must not be null");
        iconType = iconTypeIn;
        iconIndex = iconIndexIn;
        cell = cellIn;
        // Only the ID is stored unchecked and may be null.
        iconID = iconIDIn;
    }

    /**
     * Returns the type of the icon that holds this information.
     * 
     * @return the iconType
     */
    public IconType getIconType()
    {
        return iconType;
    }

    /**
     * Returns the 0 based index of the icon that holds this information, on the
     * object that holds it.
     * 
     * @return the iconIndex
     */
    public int getIconIndex()
    {
        return iconIndex;
    }

    /**
     * Returns the cell that holds the icon that has this information.
     * 
     * @return the cell
     */
    public mmICell getCell()
    {
        return cell;
    }

    /**
     * Returns the ID of the Icon that has this information.
     * 
     * @return the string ID of the icon
     */
    public String getIconID()
    {
        // May be null, since the constructor accepts a null ID.
        return iconID;
    }
}
