package com.callavo.gaia.graphlayout.stage;

/**
 * Holds paired x and y percentages, one pair per point, with matching indexes.
 */
public class PredefinedShape {
    private double[] xpercentages;
    private double[] ypercentages;

    public PredefinedShape(final double[] xpercent, final double[] ypercent) {
        if (xpercent == null || ypercent == null) {
            throw new IllegalArgumentException("Parameter xpercent and ypercent cannot be null");
        }

        // Equal lengths are checked only here. The setters accept arrays of any length, so pairing
        // by index holds only while both arrays are replaced with the same length.
        if (xpercent.length != ypercent.length) {
            throw new IllegalArgumentException("xpercentage and ypercentage must have same lengths "
                    + xpercent.length + ", " + ypercent.length);
        }

        setXpercentages(xpercent);
        setYpercentages(ypercent);
    }

    /**
     * Counts the x array, which matches the y count only while the pairing holds.
     */
    public final int pointsCount() {
        return xpercentages.length;
    }

  /**
   * Gets a copy of the x allocation percentages.
   *
   * @return the x allocation percentages
   */
    public final double[] getXpercentages() {
        return xpercentages.clone();
    }

  /**
   * Gets a copy of the y allocation percentages.
   *
   * @return the y allocation percentages
   */
    public final double[] getYpercentages() {
        return ypercentages.clone();
    }

    public final void setXpercentages(final double[] xpercent) {
        // Copies the array so later changes by the caller do not affect the shape. A null argument
        // throws NullPointerException.
        xpercentages = xpercent.clone();
    }

    public final void setYpercentages(final double[] ypercent) {
        ypercentages = ypercent.clone();
    }

}
