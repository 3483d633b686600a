/*
 * Holds the drawing settings of one theme. Only the id and the branch thickness array are given up
 * front, and the rest are changed later through setters. The four boundary values change together
 * through one call.
 */
package com.callavo.gaia.entities;

import java.util.UUID;

/**
 * The drawing settings of a theme: branch thickness, relationship and boundary look, shadows,
 * branch order numbers and icons.
 */
public class GraphicsOption extends Option {

    private boolean textColourSameAsBranch;
    /**
     * The only field with a non-default start value. Until setBoundary runs, the boundary style
     * stays null and its three numbers stay 0, and the flags start false.
     */
    private String arrowLineStyle = "solid";
    private double boundaryAmplitude;
    private double boundaryFrequency;
    private double boundaryPadding;
    private String boundaryStyle;
    private int[] branchThickness;
    private boolean shadows;
    private boolean branchOrder;
    private boolean branchIcon;

    /**
     * The array is kept as passed, not copied, so later changes the caller makes to it show
     * through getBranchThickness.
     */
    public GraphicsOption(UUID id, int[] branchThicknessIn) {
        super(id);
        branchThickness = branchThicknessIn;
    }

    public boolean isTextColourSameAsBranch() {
        return textColourSameAsBranch;
    }

    public void setTextColourSameAsBranch(boolean same) {
        textColourSameAsBranch = same;
    }

    public String getArrowLineStyle() {
        return arrowLineStyle;
    }

    public void setArrowLineStyle(String style) {
        arrowLineStyle = style;
    }

    public double getBoundaryAmplitude() {
        return boundaryAmplitude;
    }

    public double getBoundaryFrequency() {
        return boundaryFrequency;
    }

    public double getBoundaryPadding() {
        return boundaryPadding;
    }

    public String getBoundaryStyle() {
        return boundaryStyle;
    }

    /**
     * There is no setter for each boundary value alone, so a caller changing one value must pass
     * the other three back as they were read.
     */
    public void setBoundary(String style, double amplitude, double frequency, double padding) {
        boundaryStyle = style;
        boundaryAmplitude = amplitude;
        boundaryFrequency = frequency;
        boundaryPadding = padding;
    }

    public int[] getBranchThickness() {
        return branchThickness;
    }

    public boolean isShadows() {
        return shadows;
    }

    public void setShadows(boolean shadowsIn) {
        shadows = shadowsIn;
    }

    public boolean isBranchOrder() {
        return branchOrder;
    }

    public void setBranchOrder(boolean branchOrderIn) {
        branchOrder = branchOrderIn;
    }

    public boolean isBranchIcon() {
        return branchIcon;
    }

    public void setBranchIcon(boolean branchIconIn) {
        branchIcon = branchIconIn;
    }
}
