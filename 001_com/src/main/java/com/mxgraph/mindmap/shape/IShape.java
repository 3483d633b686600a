/*
 * Contract for shapes that, given a canvas and a cell state, supply the geometry used to draw a
 * cell: a border, a fill region and an outline, plus a boolean flag. ShapeShapes is an immutable
 * holder for these results. It rejects null shapes, so callers can use all three without null
 * checks, and its three-argument constructor defaults the flag to true.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.view.mxCellState;

import java.awt.Shape;

public interface IShape {
    interface IShapeShapes {
        Shape getBorder();

        Shape getFill();

        Shape getOutline();

        boolean isSmoothOutlineNormals();
    }

    final class ShapeShapes implements IShapeShapes {
        private final transient Shape border;
        private final transient Shape fill;
        private final transient Shape outline;
        private final transient boolean smoothOutlineNormals;

        public ShapeShapes(final Shape borderIn,
                           final Shape fillIn,
                           final Shape outlineIn,
                           final boolean smoothOutlineNormalsIn) {
            // Each shape is checked before any field is set. A failed construction throws
            // IllegalArgumentException naming the first null argument, in the order border, fill,
            // outline.
            if (null == borderIn) {
                throw new IllegalArgumentException("borderIn must not be null");
            }
            if (null == fillIn) {
                throw new IllegalArgumentException("fillIn must not be null");
            }
            if (null == outlineIn) {
                throw new IllegalArgumentException("outlineIn must not be null");
            }

            this.border = borderIn;
            this.fill = fillIn;
            this.outline = outlineIn;
            this.smoothOutlineNormals = smoothOutlineNormalsIn;
        }

        public ShapeShapes(final Shape borderIn,
                           final Shape fillIn,
                           final Shape outlineIn) {
            this(borderIn, fillIn, outlineIn, true);
        }

        @Override
        public Shape getBorder() {
            return this.border;
        }

        @Override
        public Shape getFill() {
            return this.fill;
        }

        @Override
        public Shape getOutline() {
            return this.outline;
        }

        @Override
        public boolean isSmoothOutlineNormals() {
            return this.smoothOutlineNormals;
        }
    }

    /**
     * Receives the canvas and the cell's state and returns the set of shapes for that cell.
     */
    IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState state);
}
