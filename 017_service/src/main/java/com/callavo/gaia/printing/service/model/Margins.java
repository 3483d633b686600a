/*
 * Holds four page margins as floats, each required to be non-negative. Every setter runs its
 * private check before assigning, so a negative value throws IllegalArgumentException and leaves
 * the old value in place. The four-argument constructor goes through the same setters, so it
 * enforces the same rule. The fields are transient, so Java serialization skips them.
 */
package com.callavo.gaia.printing.service.model;

public class Margins {

    private transient float left = 0;
    private transient float right = 0;
    private transient float top = 0;
    private transient float bottom = 0;

    public Margins() {

    }

    /**
     * Each setter throws on a negative value, so the first negative argument in the order right,
     * left, top, bottom stops construction.
     */
    public Margins(float left, float right, float top, float bottom) {
        // note order of calls
        setRight(right);
        setLeft(left);
        setTop(top);
        setBottom(bottom);
    }

    /**
     * @return the left
     */
    public final float getLeft() {
        return left;
    }

    /**
     * @param left
     *            the left to set
     */
    public final void setLeft(float left) {
        validateSetLeft(left);
        this.left = left;
    }

    private void validateSetLeft(float left) {
        // Zero passes this check; only values below zero throw.
        if (left < 0) {
            throw new IllegalArgumentException("margin left must greater then zero(0).");
        }
    }

    /**
     * @return the right
     */
    public final float getRight() {
        return right;
    }

    /**
     * @param right
     *            the right to set
     */
    public final void setRight(float right) {
        validateSetRight(right);
        this.right = right;
    }

    private void validateSetRight(float right) {
        if (right < 0) {
            throw new IllegalArgumentException("margin right must greater then zero(0).");
        }
    }

    /**
     * @return the top
     */
    public final float getTop() {
        return top;
    }

    /**
     * @param top
     *            the top to set
     */
    public final void setTop(float top) {
        validateSetTop(top);
        this.top = top;
    }

    private void validateSetTop(float top) {
        if (top < 0) {
            throw new IllegalArgumentException("margin top must greater then zero(0).");
        }
    }

    /**
     * @return the bottom
     */
    public final float getBottom() {
        return bottom;
    }

    /**
     * @param bottom
     *            the bottom to set
     */
    public final void setBottom(float bottom) {
        validateSetBottom(bottom);
        this.bottom = bottom;
    }

    private void validateSetBottom(float bottom) {
        if (bottom < 0) {
            throw new IllegalArgumentException("margin bottom must greater then zero(0).");
        }
    }

}
