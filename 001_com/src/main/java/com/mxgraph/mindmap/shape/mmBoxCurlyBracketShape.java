/*
 * Draws a node as a pair of curly braces, one just outside each side of the cell, optionally
 * filled. createBracketShapes builds both braces around the origin: the left one reaches a scaled
 * 20 units past the cell's left edge, and the right one is its mirror image. paintShape moves them
 * to the cell centre and then fills and strokes them. getShapeBorder reports the same 20 scaled
 * units on each side, so the widened drawing region covers the braces.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class mmBoxCurlyBracketShape extends mmBasicShape {
    private static final int BRACKET_WIDTH = 20;
    /**
     * The share of the height used for the curves at the middle point; each end curve takes one
     * and a half times this.
     */
    private static final float ARC_PERCENTAGE = 0.15f;

    @Override
    public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state) {
        GeneralPath[] brackets = createBracketShapes(state);
        double yTrans = state.getCenterY();
        double xTrans = state.getCenterX();
        // The paths come fresh from createBracketShapes on each call, so translating them in place
        // here does not affect later calls.
        brackets[0].transform(AffineTransform.getTranslateInstance(xTrans, yTrans));
        brackets[1].transform(AffineTransform.getTranslateInstance(xTrans, yTrans));

        if (configureGraphics(canvas, state, false)) {
            // If we have a brush defined, colour in the shape
            boolean userDefined = mxUtils.isTrue(state.getStyle(), "userDefinedFillColour", false);
            Color fillColour = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_FILLCOLOR);

            if (userDefined) {
                // Filling closes each open brace path with a straight line from its top end to its
                // bottom end; the fill runs only when fully opaque, and the saved stroke colour is
                // restored for the outline.
                if (fillColour != null && 1 == mxUtils.getFloat(state.getStyle(), "fillOpacity", 1f)) {
                    Color strokeColour = canvas.getGraphics().getColor();
                    canvas.getGraphics().setColor(fillColour);
                    canvas.getGraphics().fill(brackets[0]);
                    canvas.getGraphics().fill(brackets[1]);
                    canvas.getGraphics().setColor(strokeColour);
                }
            }
            canvas.getGraphics().draw(brackets[0]);
            canvas.getGraphics().draw(brackets[1]);
        }
    }

    @Override
    public final double[] getShapeBorder(mxCellState state) {
        double hor = BRACKET_WIDTH * state.getView().getScale();
        return new double[] { 0, hor, 0, hor };
    }

    public static GeneralPath[] createBracketShapes(mxCellState state) {
        GeneralPath[] paths = new GeneralPath[2];

        float four = 4f;
        float six = 6f;
        float width = (float) (BRACKET_WIDTH * state.getView().getScale());
        float width2 = width / four;
        float width3 = width / six;
        float height = (float) state.getHeight();
        float height2 = height / 2f;
        float arcHeight = height * ARC_PERCENTAGE;
        float arcHeight4 = arcHeight / four;
        float endArcHeight = 1.5f * arcHeight;

        // The brace starts at the cell's left edge (xLoc + width = -cellWidth/2), and its point
        // reaches xLoc; for a 100-wide cell at scale 1 that runs from -50 out to -70.
        float xLoc = -(width + (float) (state.getWidth() / 2));
        float yLoc = -height2;

        GeneralPath leftBracket = new GeneralPath();
        leftBracket.moveTo(xLoc + width, yLoc);
        // The ends curve in to width/6 from the outer limit, and the middle straights run at
        // width/4 before meeting the point at mid height; with height 60, arcHeight is 9 and the
        // end curves take 13.5.
        leftBracket.quadTo(xLoc + width3, yLoc, xLoc + width3, yLoc + endArcHeight);
        leftBracket.lineTo(xLoc + width2, yLoc + height2 - arcHeight);
        leftBracket.quadTo(xLoc + width2, yLoc + height2 - arcHeight4, xLoc, yLoc + height2);
        leftBracket.quadTo(xLoc + width2, yLoc + height2 + arcHeight4, xLoc + width2, yLoc + height2 + arcHeight);
        leftBracket.lineTo(xLoc + width3, yLoc + height - endArcHeight);
        leftBracket.quadTo(xLoc + width3, yLoc + height, xLoc + width, yLoc + height);

        GeneralPath rightBracket = new GeneralPath(leftBracket);
        // Mirroring about x = 0 puts the right brace at the cell's right edge only because the
        // left brace was built around the cell centre.
        rightBracket.transform(AffineTransform.getScaleInstance(-1, 1));
        paths[0] = leftBracket;
        paths[1] = rightBracket;
        return paths;
    }
}
