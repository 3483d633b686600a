package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;

import org.apache.log4j.Logger;

/**
 *
 * Holds the various layout settings that Gaia uses when calculating map layout
 */
public class LayoutSettings implements Cloneable
{
    /**
     * Layout styles run from 0 to 9. validateLayoutStyleOption checks this same range, which is
     * NUMBER_OF_LAYOUT_STYLES (10) values.
     */
    public static final int LAYOUT_STYLE_0 = 0;
    public static final int LAYOUT_STYLE_1 = 1;
    public static final int LAYOUT_STYLE_2 = 2;
    public static final int LAYOUT_STYLE_3 = 3;
    public static final int LAYOUT_STYLE_4 = 4;
    public static final int LAYOUT_STYLE_5 = 5;
    public static final int LAYOUT_STYLE_6 = 6;
    public static final int LAYOUT_STYLE_7 = 7;
    public static final int LAYOUT_STYLE_8 = 8;
    public static final int LAYOUT_STYLE_9 = 9;
    public static final int NUMBER_OF_LAYOUT_STYLES = 10;
    public static final int NUMBER_OF_SPACING_OPTIONS = 5;

    /**
     * Only these five values pass validateSortingMethod.
     */
    public static final int SORT_LABEL_ALPHANUMERIC_ASC = 0;
    public static final int SORT_LABEL_ALPHANUMERIC_DESC = 1;
    public static final int SORT_LABEL_NUMERIC_ASC = 2;
    public static final int SORT_LABEL_NUMERIC_DESC = 3;
    public static final int SORTING_BRANCH_POSITION = 4;

    /**
     * Branch spacing is 10, 20 or 30 and main branch spacing is 40, 70 or 100. setBranchSpacing
     * replaces both with values derived from the spacing index.
     */
    public static final int LAYOUT_BRANCH_SPACING_CLOSE = 10;
    public static final int LAYOUT_BRANCH_SPACING_REGULAR = 20;
    public static final int LAYOUT_BRANCH_SPACING_SPREAD = 30;

    public static final int LAYOUT_MAIN_BRANCH_SPACING_CLOSE = 40;
    public static final int LAYOUT_MAIN_BRANCH_SPACING_REGULAR = 70;
    public static final int LAYOUT_MAIN_BRANCH_SPACING_SPREAD = 100;

    // layout constants
    public static final int LAYOUT_BRANCH_LENGTH = 100;
    public static final int LAYOUT_MAIN_BRANCH_LENGTH = 225;

    //this is used to create a buffer around a branch if the label is floated
    public static final int LAYOUT_BRANCH_LABEL_BUFFER = 20;

    // layout default values
    public static final int DEFAULT_SORTING_METHOD = SORTING_BRANCH_POSITION;
    public static final int DEFAULT_ORGANIC_LEVEL = 0;
    public static final int DEFAULT_SPACING_INDEX = 5;

    /** the layout style of the map. */
    private transient int organicLevel;
    /** the sorting method used for branches. */
    private transient int sortMethod;
    /** Branch spacing within the current map. */
    private transient int branchSpacing = LAYOUT_BRANCH_SPACING_CLOSE;
    /** Main branch spacing within the current map. */
    private transient int mainBranchSpacing = LAYOUT_MAIN_BRANCH_SPACING_CLOSE;
    /** The index of the current spacing value within the spacing options. */
    private transient int branchSpacingIndex = DEFAULT_SPACING_INDEX;
    /** Holds a flag for if the layout of the map is turned on. If the layout
     *  is off then the graph is locked so any changes should not invoke a
     *  layout and also the morphing should be disabled.
     */
    private transient boolean layoutOn;
    /** Holds a flag for if the condensing of the branches is turned on. */
    private transient boolean condenseOn = false;
    /** Holds a flag for if the animation should occur in the layout. */
    private transient boolean animate = true;

    /** multiplier applied to the spacing index to get the branch spacing */
    private static final int BRANCH_MULTIPLIER = 5;
    /** multiplier applied to the branch spacing to get the main branch spacing */
    private static final int MAIN_BRANCH_MULTIPLIER = 3;
    /** Set to true when the map display is being automatically centred */
    private transient boolean centeringOn = false;

    /** Set to true when all branches are condensed */
    private transient boolean condenseOnAll = false;
    
    /** Set to true when the map display is in need of a full layout*/
    private transient boolean fullLayout = false;
    /** Set to true when branch lengths should be calculated from their subtree height < used for condense all */
    private transient boolean autoLength = false;

    /**
     * The constructor taking in all the layout settings that are required for the mind map to be ready
     * for laying out.
     *
     * @param mapOrganicLevel The style of layout to use
     * @param mapSortingMethod The sorting mode to apply to the map
     */
    public LayoutSettings(int mapOrganicLevel, int mapSortingMethod)
    {
        validateLayoutStyleOption(mapOrganicLevel);
        validateSortingMethod(mapSortingMethod);
        organicLevel = mapOrganicLevel;
        sortMethod = mapSortingMethod;

        // Layout can only start out enabled when smart layout is licensed.
        if(MindMapComponentLicenser.isSmartLayoutLicensed())
        {
            layoutOn = true;
        }
        else
        {
            layoutOn = false;
        }
    }

    /**
     * Rejects values outside 0-9 with IllegalArgumentException.
     */
    private void validateLayoutStyleOption(int mapOrganicLevel)
    {
        if(mapOrganicLevel < 0 || mapOrganicLevel > LAYOUT_STYLE_9)
        {
            throw new IllegalArgumentException("Organic level must be value between 0-9");
        }
    }

    private void validateSortingMethod(int mapSortingMethod)
    {
        if(mapSortingMethod != SORT_LABEL_ALPHANUMERIC_ASC
        && mapSortingMethod != SORT_LABEL_ALPHANUMERIC_DESC
        && mapSortingMethod != SORT_LABEL_NUMERIC_ASC
        && mapSortingMethod != SORT_LABEL_NUMERIC_DESC
        && mapSortingMethod != SORTING_BRANCH_POSITION)
        {
            throw new IllegalArgumentException("Unrecognised sorting method, select from SortingMethod");
        }
    }

    /**
     * The default constructor uses layout style 0 and sorts branches by
     * their position.
     */
    public LayoutSettings()
    {
        organicLevel = DEFAULT_ORGANIC_LEVEL;
        sortMethod = SORTING_BRANCH_POSITION;
        if(MindMapComponentLicenser.isSmartLayoutLicensed())
        {
            layoutOn = true;
        }
        else
        {
            layoutOn = false;
        }
    }

    /**
     * Clone layout settings
     * @param layoutSettings
     */
    public LayoutSettings(LayoutSettings layoutSettings)
    {
        if(layoutSettings == null)
        {
            throw new IllegalArgumentException("layout settings can not be null");
        }

        // Copies through apply, so only the fields listed there come from the source. centeringOn,
        // condenseOnAll, fullLayout and autoLength keep their false defaults.
        apply(layoutSettings);
    }

    /**
     * A null argument throws NullPointerException. The copied values are not validated again.
     */
    public final void apply(LayoutSettings layoutSettings)
    {
        this.animate = layoutSettings.animate;
        this.branchSpacing = layoutSettings.branchSpacing;
        this.branchSpacingIndex = layoutSettings.branchSpacingIndex;
        this.condenseOn = layoutSettings.condenseOn;
        this.layoutOn = layoutSettings.layoutOn;
        this.mainBranchSpacing = layoutSettings.mainBranchSpacing;
        this.organicLevel = layoutSettings.organicLevel;
        this.sortMethod = layoutSettings.sortMethod;
    }
    /**
     * Get and return the organic or layout level held within these settings
     *
     * @return int
     */
    public final int getOrganicLevel()
    {
        return organicLevel;
    }

    public final void setOrganicLevel(int newOrganicLevel)
    {
        validateLayoutStyleOption(newOrganicLevel);
        this.organicLevel = newOrganicLevel;
    }

    /**
     * Get and return the sorting method held within these settings
     *
     * @return int
     */
    public final int getSortingMethod()
    {
        return sortMethod;
    }

    public final void setSortMethod(int newSortMethod)
    {
        validateSortingMethod(newSortMethod);
        this.sortMethod = newSortMethod;
    }

    /**
     * Returns the current branch spacing.
     *
     * @return int
     */
    public final int getBranchSpacing()
    {
        return this.branchSpacing;
    }

    public final void setBranchSpacing(final int spacingIndex)
    {
        validateSpacingOption(spacingIndex);

        // Spacing is 5 × (index − 1) with a floor of 1, and main spacing is three times that.
        // Examples: index 1 gives 1 and 3, index 3 gives 10 and 30, index 5 gives 20 and 60.
        final int spacing = Math.max(1, BRANCH_MULTIPLIER * (spacingIndex - 1));

        // if you have adjusted the branch spacing by changing the spacing
        // option index then you want to use the new spacing.
        this.branchSpacingIndex = spacingIndex;
        this.branchSpacing = spacing;
        this.mainBranchSpacing = MAIN_BRANCH_MULTIPLIER * spacing;

    }

    private void validateSpacingOption(int spacingIndex)
    {
        // Accepts the same range of 1-5 as NUMBER_OF_SPACING_OPTIONS.
        if(spacingIndex < 1 || spacingIndex > NUMBER_OF_SPACING_OPTIONS)
        {
            throw new IllegalArgumentException("Branch spacing must be within defined range 1-5");
        }
    }

    /**
     * Returns the current main branch spacing.
     * @return int
     */
    public final int getMainBranchSpacing()
    {
        return this.mainBranchSpacing;
    }

    public final int getBranchSpacingIndex()
    {
        return this.branchSpacingIndex;
    }

    public final void setLayoutEnabled(boolean enabled)
    {
        // Without a smart layout licence, enabling is ignored and layout stays off.
        if(MindMapComponentLicenser.isSmartLayoutLicensed())
        {
            this.layoutOn = enabled;
        }
        else
        {
            this.layoutOn = false;
        }
    }

    public final boolean isLayoutOn()
    {
        return  this.layoutOn;
    }

    public final void setCondenseOn(boolean enabled)
    {
        // The value is stored whatever the licence. isCondenseOn decides what is reported.
        this.condenseOn = enabled;
    }

    public final boolean isCondenseOn()
    {
        // When condense is unlicensed this reports false, while the stored flag is kept as set.
        if(MindMapComponentLicenser.isCondenseLicensed())
        {
            return  this.condenseOn;
        }
        else
        {
            return false;
        }
    }

    public final void setAnimate(boolean animateIn)
    {
        this.animate = animateIn;
    }

    public final boolean isAnimate()
    {
        return  this.animate;
    }

    public final void setCenteringOn(boolean centeringOn)
    {
        this.centeringOn = centeringOn;
    }

    public final boolean isCenteringOn()
    {
        return this.centeringOn;
    }

    public final boolean isAutoLength()
    {
        return this.autoLength;
    }
    
    public final void setAutoLength(boolean autolengthOn)
    {
         this.autoLength = autolengthOn;
    }
    
    public final void setCondenseAllOn(boolean condenseOnAllOn)
    {
        this.condenseOnAll = condenseOnAllOn;
        // Turning condense-all on or off also sets autoLength. Calling setAutoLength alone leaves
        // condenseOnAll unchanged.
        setAutoLength(condenseOnAllOn);
        
    }

    public final boolean isCondenseAllOn()
    {
        return this.condenseOnAll;
    }

    public final void setFullLayout(boolean fullLayoutOn)
    {
        this.fullLayout = fullLayoutOn;
    }

    public final boolean isFullLayout()
    {
        return this.fullLayout;
    }
    

    public final LayoutSettings getClone()
    {
    	LayoutSettings layoutSettings = null;
        try
        {
        	// All fields are primitives, so this shallow copy is independent of the original.
        	layoutSettings = (LayoutSettings)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // On failure the error is logged and null is returned, so callers get null rather than
            // an exception.
            Logger.getLogger(this.getClass()).error("Failed to Clone LayoutSettings " + e.getMessage());
        }
        return layoutSettings;
    }
    

}
