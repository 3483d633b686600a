/*
 * Turns a theme, held as colour, graphics, layout and font options, into style strings for mind
 * map cells. getStyleForCell picks a builder by cell class, and each builder takes a style string
 * and overwrites keys one at a time with setStyle. Branch styles depend on the tree: the number of
 * branch ancestors picks a font level, capped at 8. A branch whose parent is a floating idea takes
 * a palette colour from its creation index, while deeper branches copy their parent's stroke
 * colour. Loading a whole theme or calling refreshSettings notifies the one registered listener;
 * the single-option setters notify nobody and clear the preset theme id instead.
 */
package com.mxgraph.mindmap.util;

import static com.mxgraph.mindmap.util.mmConstants.EDGESTYLE_ARROW;
import static com.mxgraph.swing.util.mxSwingConstants.DEFAULT_VALID_COLOR;
import static com.mxgraph.util.mxConstants.STYLE_EDGE;
import static com.mxgraph.util.mxConstants.STYLE_ENDARROW;
import static com.mxgraph.util.mxConstants.STYLE_FILLCOLOR;
import static com.mxgraph.util.mxConstants.STYLE_FONTCOLOR;
import static com.mxgraph.util.mxConstants.STYLE_FONTFAMILY;
import static com.mxgraph.util.mxConstants.STYLE_FONTSIZE;
import static com.mxgraph.util.mxConstants.STYLE_FONTSTYLE;
import static com.mxgraph.util.mxConstants.STYLE_STARTARROW;
import static com.mxgraph.util.mxConstants.STYLE_STROKECOLOR;
import static com.mxgraph.util.mxUtils.hexString;
import static com.mxgraph.util.mxUtils.setStyle;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.callavo.gaia.entities.ColorOption;
import com.callavo.gaia.entities.FontOption;
import com.callavo.gaia.entities.FontProperty;
import com.callavo.gaia.entities.GraphicsOption;
import com.callavo.gaia.entities.LayoutOption;
import com.callavo.gaia.entities.Option;

import java.awt.Color;
import java.util.Map;
import java.util.UUID;

public class ThemeSettings
{

    /**
     * Identifies the preset the options came from. It becomes null as soon as any single option is
     * replaced, so a non-null value means the four options are still exactly those passed in with
     * it.
     */
    private UUID presetThemeId;

    private ColorOption colorOption;
    private GraphicsOption graphicsOption;
    private LayoutOption layoutOption;
    private FontOption fontOption;

    /**
     * Only one listener is kept; addThemeChangeListener replaces any earlier one. Being transient,
     * it is not carried through Java serialization and stays null until it is registered again.
     */
    private transient  mxEventSource.mxIEventListener themeChangedListener;

    /**
     * Compared case-insensitively with the layout option's UUID string to decide the
     * drawBoxDefault flag sent with each change event.
     */
    private static final String BOX_BIAS_OPTION_ID = "ff54c228-6f68-4578-a25b-852fc23542d4";

    /**
     * Constructor
     */
    public ThemeSettings(UUID themeId, ColorOption colorOpt, GraphicsOption graphicsOpt, LayoutOption layoutOpt,
        FontOption fontOpt)
    {
        // The listener is still null here, so building the object fires no change event.
        populateSettingsWithNewTheme(themeId,colorOpt,graphicsOpt,layoutOpt,fontOpt);
    }

    /**
     * Replaces all options with those of a new theme and notifies the theme change listener.
     */
    public final void populateSettingsWithNewTheme(UUID themeId, ColorOption colorOpt, GraphicsOption graphicsOpt,
        LayoutOption layoutOpt, FontOption fontOpt)
    {
        // Runs before any field is assigned, so a null option throws IllegalArgumentException and
        // leaves every earlier option and the theme id as they were.
        validateThemeConstParams(colorOpt, graphicsOpt, layoutOpt, fontOpt);

        presetThemeId = themeId;
        colorOption = colorOpt;
        graphicsOption = graphicsOpt;
        layoutOption = layoutOpt;
        fontOption = fontOpt;

        // The event property drawBoxDefault is true only when the new layout option's id matches
        // BOX_BIAS_OPTION_ID, so the listener learns whether boxed branches are the default.
        if (themeChangedListener != null)
        {
            themeChangedListener.invoke(this, new mxEventObject("change", "drawBoxDefault",
                layoutOption.getUUID().toString().equalsIgnoreCase(BOX_BIAS_OPTION_ID)));
        }
    }

    /**
     * @param colorOpt
     * @param graphicsOpt
     * @param layoutOpt
     * @param fontOpt
     */
    private void validateThemeConstParams(ColorOption colorOpt, GraphicsOption graphicsOpt, LayoutOption layoutOpt,
        FontOption fontOpt)
    {
        validateOption(colorOpt);
        validateOption(graphicsOpt);
        validateOption(layoutOpt);
        validateOption(fontOpt);
    }

    /**
     * @param option
     */
    private void validateOption(Option option)
    {
        // Shared by all four option types and by every setter, so none of the option fields can
        // ever hold null after construction.
        if (option == null)
        {
            throw new IllegalArgumentException("font option cannot be null");
        }
    }

    /**
     * @param cell
     */
    private void validateCellParam(mxCell cell)
    {
        if (cell == null)
        {
            throw new IllegalArgumentException("must supply a cell");
        }
    }

    /**
     * Called by each setter after it swaps an option, since a hand-picked mix of options no longer
     * matches any preset.
     */
    private void invalidateThemeId()
    {
        presetThemeId = null;
    }

    public final UUID getPresetThemeId()
    {
        return presetThemeId;
    }

    public final void setColorOption(ColorOption newColorOption)
    {
        // The option is checked before it is stored, so a rejected value leaves both the option
        // and the preset theme id unchanged; no listener is told of the change.
        validateOption(newColorOption);
        colorOption = newColorOption;
        invalidateThemeId();
    }

    public final ColorOption getColorOption()
    {
        return colorOption;
    }

    public final void setGraphicsOption(GraphicsOption newGraphicsOption)
    {
        validateOption(newGraphicsOption);
        graphicsOption = newGraphicsOption;
        invalidateThemeId();
    }

    public final GraphicsOption getGraphicsOption()
    {
        return graphicsOption;
    }

    public final void setLayoutOption(LayoutOption newLayoutOption)
    {
        validateOption(newLayoutOption);
        layoutOption = newLayoutOption;
        invalidateThemeId();
    }

    public final LayoutOption getLayoutOption()
    {
        return layoutOption;
    }

    public final void setFontOption(FontOption newFontOption)
    {
        validateOption(newFontOption);
        fontOption = newFontOption;
        invalidateThemeId();
    }

    public final FontOption getFontOption()
    {
        return fontOption;
    }

    /**
     * Gets style for a given cell.
     *
     * @param cell
     */
    public final String getStyleForCell(mxCell cell)
    {
        // The instanceof checks run in order and the first match wins, so a cell that fits more
        // than one of these types is styled as the earliest listed type.
        validateCellParam(cell);

        if (cell instanceof mmBranchCell)
        {
            return getStyleForBranch((mmBranchCell) cell);
        }
        else if (cell instanceof mmFloatingIdeaCell)
        {
            return getStyleForFloatingIdea((mmFloatingIdeaCell) cell);
        }
        else if (cell instanceof mmBranchBoxCell)
        {
            return getStyleForBoxBranch((mmBranchBoxCell) cell);
        }
        else if (cell instanceof mmRelationshipCell)
        {
            return getStyleForRelationship((mmRelationshipCell) cell);

        }
        else if (cell instanceof mmBoundaryCell)
        {
            return getStyleForBoundary((mmBoundaryCell) cell);
        }
        else if (cell instanceof mmFloatingTextCell)
        {
            return getStyleForFloatingText((mmFloatingTextCell)cell);
        }

        // Any other mxCell subtype gets null rather than a style, so callers must handle a null
        // result.
        return null;
    }

    /**
     * get style for branch. If the parent's style differs from the theme, the font follows the parent.
     * 
     * @param branch
     */
    public final String getStyleForBranch(mmBranchCell branch)
    {
        validateCellParam(branch);

        // Always built from the current theme first; the parent check below may then replace only
        // the font family and font colour.
        String branchTheme = getStyleForBranchFromTheme(branch);
        
        // Only a direct parent that is itself a branch is checked. Branches under a floating idea
        // always keep the pure theme style.
        if(isParentBranchDifferentFromTheme(branch))
        {
            //if parent style is different to new style for the parent then change font to match the parent
            branchTheme = setBranchFontBasedOnParent(branch, branchTheme);
        }
        
        return branchTheme;
    }

    /**
     * returns style of branch based on theme
     * 
     * @param branch
     */
    private String getStyleForBranchFromTheme(mmBranchCell branch)
    {
        String branchStyle = branch.getStyle();
        // getRGB gives ARGB, so the hex string of an opaque colour has eight digits. Dropping the
        // first two removes alpha: for example 0xFF336699 gives "ff336699", then "336699", then
        // "#336699". This needs an alpha of at least 16 so the string keeps all eight digits.
        String rgb = Integer.toHexString(DEFAULT_VALID_COLOR.getRGB());
        rgb = rgb.substring(2, rgb.length());
        String cellColor = "#" + rgb;

        // setting stroke color
        int branchDepth = 1;
        // The depth counts the branch itself plus each branch ancestor. A branch whose parent is a
        // floating idea has depth 1, its child has depth 2, and so on, stopping at the first
        // ancestor that is not a branch.
        Object parent = branch.getParentCell();
        while (parent instanceof mmBranchCell)
        {
            branchDepth++;
            parent = ((mmBranchCell) parent).getParentCell();
        }

        // First-level branches each take a palette colour chosen by creation index, so sibling
        // main branches differ. Deeper branches inherit their parent's stroke colour, which
        // carries one colour down a whole subtree.
        if (branch.getParentCell() instanceof mmFloatingIdeaCell)
        {
            // parent is a mind
            Color color = getNextColor(branch, colorOption);
            rgb = Integer.toHexString(color.getRGB());
            rgb = rgb.substring(2, rgb.length());
            cellColor = "#" + rgb;
        }
        else if (branch.getParentCell() != null)
        {
            // Expects the parent's style to be non-null. If the parent has no strokeColor key, the
            // default valid colour set above is kept.
            String style = branch.getParentCell().getStyle();
            if (style.contains(STYLE_STROKECOLOR))
            {
                cellColor = mmUtils.getStyle(style, STYLE_STROKECOLOR);
            }
        }

        branchStyle = setStyle(branchStyle, STYLE_STROKECOLOR, cellColor);

        // setting font
        FontProperty fontProp = fontOption.getFont(Math.min(8, branchDepth));
        // The font level is min(8, depth), so branches at depth 9 or more share the level 8 font.
        branchStyle = setStyle(branchStyle, STYLE_FONTFAMILY, fontProp.getFamily());
        branchStyle = setStyle(branchStyle, STYLE_FONTSTYLE, Integer.valueOf(fontProp.getStyle()).toString());
        // setting font size
        boolean isBoxBranch = branch.getBoxBranch() != null;
        // Gets the size from the font property; passing the box flag makes no difference to the
        // result, since both paths return the same size.
        int fontSize = calculateBranchFontSize(fontProp, isBoxBranch);
        branchStyle = setStyle(branchStyle, STYLE_FONTSIZE, String.valueOf(fontSize));

        branchStyle = setStyle(branchStyle, "fontVariant", fontProp.getFontVariant());

        Color color = colorOption.getFontColor();
        rgb = Integer.toHexString(color.getRGB());
        rgb = rgb.substring(2, rgb.length());
        String fontColor = "#" + rgb;
        // When the graphics option ties text colour to the branch, the stroke colour chosen above
        // is used and the theme's font colour is ignored.
        if (graphicsOption.isTextColourSameAsBranch())
        {
            fontColor = cellColor;
        }

        branchStyle = setStyle(branchStyle, STYLE_FONTCOLOR, fontColor);

        return branchStyle;
    }

    /**
     * Sets branch fonts to match parent font if new theme is different
     * 
     * @param branch
     * @param branchStyle 
     */
    private String setBranchFontBasedOnParent(mmBranchCell branch, String branchStyle)
    {
        // When the parent is not an mmCell, the theme style passes through unchanged. Otherwise
        // the parent's font family and font colour are copied over the theme values, and size and
        // style stay as the theme sets them.
        if (branch.getParentCell() instanceof mmCell)
        {
            mmCell branchParent = (mmCell) branch.getParentCell();
            String parentFont = mmUtils.getStyle(branchParent.getStyle(), STYLE_FONTFAMILY);
            String parentFontColour = mmUtils.getStyle(branchParent.getStyle(), STYLE_FONTCOLOR);
            String updatedFont = setStyle(branchStyle, STYLE_FONTFAMILY, parentFont);
            return setStyle(updatedFont, STYLE_FONTCOLOR, parentFontColour);
        }
        return branchStyle;
    }

    /**
     * If style set for parent different to style for parent given current theme, then should update style for child.
     * Only checks branch parent.
     * 
     * @param branch
     * @return true if style from theme is different to style set for parent.
     */
    private boolean isParentBranchDifferentFromTheme(mmBranchCell branch)
    {
        if (branch.getParentCell() instanceof mmBranchCell)
        {
            mmBranchCell branchParent = (mmBranchCell) branch.getParentCell();
            // Recomputes what the parent would look like under the current theme, with its own
            // depth and palette logic, but without its own parent check. The comparison therefore
            // reaches only one level up.
            String parentStyleFromTheme = getStyleForBranchFromTheme(branchParent);
            String parentStyleSet = branchParent.getStyle();
            // This is a plain string comparison, so any difference in key order or in extra keys
            // counts as a custom style. A parent whose stored style is null also counts as
            // different.
            if (!parentStyleFromTheme.equals(parentStyleSet))
            {
                return true;
            }
        }
        return false;
    }

    private Color getNextColor(mmBranchCell branch, ColorOption colorOpt)
    {
        Map<Integer, Color> colours = colorOpt.getColors();

        // Creation indices map onto palette keys 1 to 8 in a cycle, so the colour map must hold
        // those eight keys.
        int index = branch.getCreationIndex();
        int colourIndex = 1;

        // normalising colour index - should be moved somewhere else?
        if (index < 1)
        {
            // Zero and negative indices all fall back to the first palette colour.
            colourIndex = 1; // default to first colour
        }
        else if (index <= 8)
        {
            // Indices 1 to 8 are used directly: index 5 takes colour 5.
            colourIndex = index;
        }
        else
        {
            // Larger indices wrap around: index 9 gives 1, and index 13 gives 5.
            colourIndex = (index % 8);
            // Multiples of 8 give a remainder of 0, which has no palette key; index 16 therefore
            // maps to colour 8.
            if (colourIndex == 0)
            {
                colourIndex = 8;
            }
        }

        // A palette without the computed key yields null, and callers then call getRGB on that
        // value.
        return colours.get(colourIndex);
    }

    /**
     * Get style for a floating text
     * 
     * @param floatingText
     */
    public final String getStyleForFloatingText(mmFloatingTextCell floatingText)
    {
        // Floating text is styled exactly like a floating idea, with the level 1 font and the
        // theme font colour.
        return getStyleForFloatingIdeaImpl(floatingText);
    }

    /**
     * Get style for a floating idea
     * 
     * @param floatingIdea
     */
    public final String getStyleForFloatingIdea(mmFloatingIdeaCell floatingIdea)
    {
        return getStyleForFloatingIdeaImpl(floatingIdea);
    }

    /**
     * @param floatingIdea
     */
    private final String getStyleForFloatingIdeaImpl(mxCell floatingIdea)
    {
        validateCellParam(floatingIdea);

        // Keys the theme does not set, such as stroke and fill, are kept from the cell's current
        // style.
        String floatingIdeaStyle = floatingIdea.getStyle();

        // setting font
        FontProperty fontProp = fontOption.getFont(1);
        // Floating ideas are roots and always use the level 1 font, whatever their position in the
        // model.
        floatingIdeaStyle = setStyle(floatingIdeaStyle, STYLE_FONTFAMILY, fontProp.getFamily());
        floatingIdeaStyle = setStyle(floatingIdeaStyle, STYLE_FONTSTYLE, Integer.valueOf(fontProp.getStyle()).toString());
        // The size comes straight from the font property, without the branch size calculation.
        floatingIdeaStyle = setStyle(floatingIdeaStyle, STYLE_FONTSIZE, Integer.valueOf(fontProp.getSize()).toString());

        floatingIdeaStyle = setStyle(floatingIdeaStyle, "fontVariant", fontProp.getFontVariant());

        Color color = colorOption.getFontColor();
        String rgb = Integer.toHexString(color.getRGB());
        rgb = rgb.substring(2, rgb.length());
        String fontColor = "#" + rgb;

        floatingIdeaStyle = setStyle(floatingIdeaStyle, STYLE_FONTCOLOR, fontColor);

        return floatingIdeaStyle;
    }

    /**
     * Gets style for a given branch box.
     * 
     * 
     * @param branchBox
     */
    public final String getStyleForBoxBranch(mmBranchBoxCell branchBox)
    {
        validateCellParam(branchBox);
        // If the box has no branch, this style is returned unchanged, so the box gets no theme
        // values at all.
        String branchBoxStyle = branchBox.getStyle();
        String rgb;

        // setting stroke color
        String cellColor = "";
        rgb = Integer.toHexString(DEFAULT_VALID_COLOR.getRGB());
        rgb = rgb.substring(2, rgb.length());
        cellColor = "#" + rgb;
        int branchDepth = 1;
        
        // The box takes its depth, colour and font from the branch it belongs to, using the same
        // rules as getStyleForBranchFromTheme.
        mmBranchCell branch = branchBox.getBranch();
        
        if (branch != null)
        {
            Object parent = branch.getParentCell();
            while (parent instanceof mmBranchCell)
            {
                branchDepth++;
                parent = ((mmBranchCell) parent).getParentCell();
            }

            if (branch.getParentCell() instanceof mmFloatingIdeaCell)
            {
                // parent is a mind
                Color color = getNextColor(branch, colorOption);
                rgb = Integer.toHexString(color.getRGB());
                rgb = rgb.substring(2, rgb.length());
                cellColor = "#" + rgb;
            }
            else if (branch.getParentCell() != null)
            {

                String style = branch.getParentCell().getStyle();
                if (style.contains(STYLE_STROKECOLOR))
                {
                    cellColor = mmUtils.getStyle(style, STYLE_STROKECOLOR);
                }
            }

            // A null result from parseColour means no fill is set, and any fill already in the
            // box's style stays.
            Color stroke = mmUtils.parseColour(cellColor);
            if (stroke != null)
            {
                // if a custom outline colour is used then make fill colour a lighter version of that
                Color lighterShade = mmUtils.combine(Color.white, stroke.brighter(), 0.75);
                // The fill is a pale tint of the stroke: the brightened stroke colour is blended
                // with white through mmUtils.combine with weight 0.75.
                branchBoxStyle = setStyle(branchBoxStyle, STYLE_FILLCOLOR, hexString(lighterShade));
            }

            branchBoxStyle = setStyle(branchBoxStyle, STYLE_STROKECOLOR, cellColor);

            // setting font
            
            FontProperty fontProp = fontOption.getFont(Math.min(8, branchDepth));
            branchBoxStyle = setStyle(branchBoxStyle, STYLE_FONTFAMILY, fontProp.getFamily());
            branchBoxStyle = setStyle(branchBoxStyle, STYLE_FONTSTYLE, Integer.valueOf(fontProp.getStyle()).toString());

            // setting font size
            int fontSize = calculateBranchFontSize(fontProp, true);
            // Boxes always pass true for the box flag, so the same size rule applies to every box.
            branchBoxStyle = setStyle(branchBoxStyle, STYLE_FONTSIZE, String.valueOf(fontSize));
            branchBoxStyle = setStyle(branchBoxStyle, "fontVariant", fontProp.getFontVariant());

            Color color = colorOption.getFontColor();
            rgb = Integer.toHexString(color.getRGB());
            rgb = rgb.substring(2, rgb.length());
            String fontColor = "#" + rgb;
            if (graphicsOption.isTextColourSameAsBranch())
            {
                fontColor = cellColor;
            }

            branchBoxStyle = setStyle(branchBoxStyle, STYLE_FONTCOLOR, fontColor);
        }

        return branchBoxStyle;
    }

    /**
     * @param fontProperty
     * @param isBoxBranch
     */
    private int calculateBranchFontSize(FontProperty fontProperty, boolean isBoxBranch)
    {
        // Box and plain branches currently get the same size; the flag is the only place where a
        // box-specific size would be set.
        int size = fontProperty.getSize();
        
        if (isBoxBranch)
        {
            return size + 0;
        }
        else
        {
            return size;
        }

    }

    /**
     * Gets style for a given relationship.
     * 
     * 
     * @param relationship
     */
    public final String getStyleForRelationship(mmRelationshipCell relationship)
    {
        validateCellParam(relationship);

        // The result starts empty rather than from the cell's style. Only the start and end arrow
        // values copied below survive; every other key is rebuilt from the theme.
        String relationshipStyle = "";

        // setting stroke color
        String cellColor = "";
        String rgb;
        rgb = Integer.toHexString(DEFAULT_VALID_COLOR.getRGB());
        rgb = rgb.substring(2, rgb.length());
        cellColor = "#" + rgb;
        // A relationship with no source structure gets an empty style string.
        mmIStructureCell branch = relationship.getSourceStructure();

        if (branch != null)
        {
            // Depth is the ancestor count plus one, so a structure with two ancestors uses font
            // level 3, capped at 8 below.
            int branchDepth = branch.getAncestorsStructures().size() + 1;
            String style = relationship.getStyle();
            String branchStyle = branch.getStyle();
            // Both the relationship's style and the source's style must be non-null for these
            // contains checks. The line takes the source's stroke colour when it has one and keeps
            // the default otherwise.
            if (branchStyle.contains(STYLE_STROKECOLOR))
            {
                cellColor = mmUtils.getStyle(branchStyle, STYLE_STROKECOLOR);
            }

            // Keeps the user's chosen arrowheads across theme changes, since everything else is
            // rebuilt.
            if (style.contains(STYLE_STARTARROW))
            {
                String startArrow = mmUtils.getStyle(style, STYLE_STARTARROW);
                relationshipStyle = setStyle(relationshipStyle, STYLE_STARTARROW, startArrow);
            }
            if (style.contains(STYLE_ENDARROW))
            {
                String startArrow = mmUtils.getStyle(style, STYLE_ENDARROW);
                relationshipStyle = setStyle(relationshipStyle, STYLE_ENDARROW, startArrow);
            }

            // The relationship line matches the stroke colour of its source structure.
            relationshipStyle = setStyle(relationshipStyle, STYLE_STROKECOLOR, cellColor);

            // setting font
            FontProperty fontProp = fontOption.getFont(Math.min(8, branchDepth));
            relationshipStyle = setStyle(relationshipStyle, STYLE_FONTFAMILY, fontProp.getFamily());
            relationshipStyle = setStyle(relationshipStyle, STYLE_FONTSTYLE, Integer.valueOf(fontProp.getStyle()).toString());
            relationshipStyle = setStyle(relationshipStyle, STYLE_FONTSIZE, Integer.valueOf(fontProp.getSize()).toString());
            relationshipStyle = setStyle(relationshipStyle, "fontVariant", fontProp.getFontVariant());

            Color color = colorOption.getFontColor();
            rgb = Integer.toHexString(color.getRGB());
            rgb = rgb.substring(2, rgb.length());
            String fontColor = "#" + rgb;

            relationshipStyle = setStyle(relationshipStyle, STYLE_FONTCOLOR, fontColor);

            /** Set edge style from theme */
            String relStyle = graphicsOption.getArrowLineStyle();
            // The edge style is always set to the arrow edge style, and the arrowStyle key carries
            // the theme's line style for it to draw with.
            relationshipStyle = setStyle(relationshipStyle, STYLE_EDGE, EDGESTYLE_ARROW);
            relationshipStyle = setStyle(relationshipStyle, "arrowStyle", relStyle);
        }

        return relationshipStyle;
    }

    /**
     * Gets style for a given boundary.
     * 
     * 
     * @param boundary
     */
    public final String getStyleForBoundary(mmBoundaryCell boundary)
    {
        validateCellParam(boundary);

        // Starts from the existing style, so keys outside the boundary settings and colours
        // persist.
        String boundaryStyle = boundary.getStyle();

        // Numbers are turned into style values by string concatenation, so, for example, an
        // amplitude of 3 is stored as "3".
        boundaryStyle = setStyle(boundaryStyle, "bAmplitude", graphicsOption.getBoundaryAmplitude()+"");
        boundaryStyle = setStyle(boundaryStyle, "bFrequency", graphicsOption.getBoundaryFrequency()+"");
        boundaryStyle = setStyle(boundaryStyle, "bPadding", graphicsOption.getBoundaryPadding()+"");
        boundaryStyle = setStyle(boundaryStyle, "bShape", graphicsOption.getBoundaryStyle());

        // The boundary colour is required: a null value would fail at getRGB. The outline colour
        // below is optional.
        Color color = colorOption.getBoundaryColor();
        String rgb = Integer.toHexString(color.getRGB());
        rgb = rgb.substring(2, rgb.length());
        String boundaryColor = "#" + rgb;
        boundaryStyle = setStyle(boundaryStyle, STYLE_FILLCOLOR, boundaryColor);

        color = colorOption.getBoundaryOutlineColor();
        // With no outline colour in the theme, any strokeColor already in the boundary's style is
        // left as it is.
        if (color != null)
        {
            rgb = Integer.toHexString(color.getRGB());
            rgb = rgb.substring(2, rgb.length());
            boundaryColor = "#" + rgb;
            boundaryStyle = setStyle(boundaryStyle, STYLE_STROKECOLOR, boundaryColor);
        }

        return boundaryStyle;
    }

    /**
     * These accessors read straight from the current graphics option, so they reflect
     * setGraphicsOption at once, with no event.
     */
    public final int[] getThemeBranchThickness()
    {
        return graphicsOption.getBranchThickness();
    }

    public final boolean isThemeShadowsEnabled()
    {
        return graphicsOption.isShadows();
    }

    public final boolean isThemeBranchOrderingEnabled()
    {
        return graphicsOption.isBranchOrder();
    }

    public final boolean isThemeBranchIconEnabled()
    {
        return graphicsOption.isBranchIcon();
    }

    public final boolean isStylable(mxCell cell)
    {
        validateCellParam(cell);
        // Only these five types count as stylable. Floating text cells return false here even
        // though getStyleForCell gives them a style.
        return (cell instanceof mmBranchCell || cell instanceof mmBranchBoxCell || cell instanceof mmFloatingIdeaCell
            || cell instanceof mmRelationshipCell || cell instanceof mmBoundaryCell);

    }

    public final void addThemeChangeListener(mxEventSource.mxIEventListener listener)
    {
        // A null argument removes the listener, so later theme loads and refreshes fire nothing.
        this.themeChangedListener = listener;
    }

    public void refreshSettings()
    {
        // Sends the same event as a theme load but changes no options. This lets a listener
        // re-apply the current theme, for example after single-option setters that fire no event
        // themselves.
        if (themeChangedListener != null)
        {
            themeChangedListener.invoke(this, new mxEventObject("change", "drawBoxDefault",
                layoutOption.getUUID().toString().equalsIgnoreCase(BOX_BIAS_OPTION_ID)));
        }
    }
}
