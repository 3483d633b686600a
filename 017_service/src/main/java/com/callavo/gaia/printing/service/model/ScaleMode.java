package com.callavo.gaia.printing.service.model;

/**
 * This class describes ScaleMode which defines rows,columns and scaling type.
 * 
 */
public final class ScaleMode {

    private int rows;
    private int columns;

    public enum ScaleType {
        NO_SCALING, SCALE_TO_HALF, SCALE_TO_PAGES
    }

    private ScaleType scaleType;

    /**
     * ScaleMode constructor without rows and columns, rows and columns will be zero so it is under user's
     * responsibility to set the values later on.
     * 
     * @param scaleType
     */
    public ScaleMode(final ScaleType scaleType) {
        this(scaleType, 0, 0);
    }

    /**
     * ScaleMode constructor with rows and columns parameters.
     * 
     * @param scaleType
     * @param columns
     * @param rows
     */
    public ScaleMode(final ScaleType scaleType, final int columns, final int rows) {
        this.columns = columns;
        this.rows = rows;
        this.scaleType = scaleType;

    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setRows(final int rows) {
        this.rows = rows;
    }

    public void setColumns(final int columns) {
        this.columns = columns;
    }

    public void setScaleType(final ScaleType scaleType) {
        this.scaleType = scaleType;
    }

}
