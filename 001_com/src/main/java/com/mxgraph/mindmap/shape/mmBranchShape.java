/*
 * Paints mind-map branch edges in one of two ways: as a filled tapered outline when the scaled
 * start and end widths differ, or as a plain polyline along the core curve when they are equal.
 * Both the painting path and the shadow path first call validateCurve. It pushes the current
 * scaled widths, a minimum shadow width and the label buffer into the shared curve field and
 * recomputes that curve from the edge points. Only then are the core, upper and lower point arrays
 * read back from the curve. The public paintShadow swaps in temporary graphics around the private
 * shadow painter and restores the original graphics afterwards, while a highlight style flag adds
 * a wide 40% translucent stroke over the branch.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A shape for mindmap branches
 */
public class mmBranchShape extends mxCurveShape
{   
    /**
     * constructor for the mindmap branch shape
     */
    public mmBranchShape()
    {
        // Defaults to a tapered curve, since validateCurve casts the curve to mmTaperedCurve and
        // the painting methods rely on that type.
        this(new mmTaperedCurve());
    }
    
    /**
     * @param curve Curve used to draw the branch.
     */
    public mmBranchShape(mxCurve curve)
    {
        // Any curve passed here must also be an mmTaperedCurve for validateCurve's casts to
        // succeed; null is accepted, because validateCurve then builds one from the first points
        // it receives.
        this.curve = curve;
    }
    
    /**
     * Does not paint the marker since no marker is supported at the ends of
     * this shape
     * 
     * @param canvas Canvas to draw the shape onto.
     * @param state <mxCellState> for which markers should be paints.
     * @param source Boolean indicating that the source marker for the edge
     * should be returned, false for the target marker.
     */
    public mxPoint paintMarker(mxGraphics2DCanvas canvas, mxCellState state, boolean source)
    {
        // Returning null paints nothing at either end; the rounded end caps come from
        // paintPolyline instead.
        return null;
    }
    
    /**
     * Draw mindmap branch shape 
     *
     * @param canvas Canvas to draw the shape onto.
     * @param points List of points that define the poly-line.
     * @param style Style of the shape.
     */
    protected void paintPolyline(mxGraphics2DCanvas canvas, java.util.List<mxPoint> points,
            Map<String, Object> style, String lowerCurve, String upperCurve)
    {
        // Widths are scaled by the canvas scale, a positive width never drops below one pixel, and
        // a zero or negative one becomes 0. For example, a style start width of 0.3 at scale 2
        // gives 0.6, raised to 1, while 4 at scale 0.5 gives 2.
        double scale = canvas.getScale();
        double startWidth = mxUtils.getDouble(style, mmConstants.STYLE_STARTWIDTH,
                mmConstants.DEFAULT_STARTWIDTH);
        startWidth = (startWidth > 0) ? Math.max(scale * startWidth, 1) : 0;
        double endWidth = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH,
                mmConstants.DEFAULT_ENDWIDTH);
        endWidth = (endWidth > 0) ? Math.max(scale * endWidth, 1) : 0;
        
        // Recomputes the shared curve for these points before any point array is read, so the
        // arrays below match the current edge and scale.
        validateCurve(points, scale, style);
        mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
        // Exact comparison of the scaled values decides between the tapered fill and a
        // constant-width polyline; two widths that both fall below one pixel become equal at 1 and
        // take the polyline route.
        if (startWidth != endWidth)
        {
            mxPoint[] upperSplinePoints = curve.getCurvePoints(upperCurve);
            mxPoint[] lowerSplinePoints = curve.getCurvePoints(lowerCurve);

            // Both offset curves must exist and the upper one must have a first point; otherwise
            // nothing is painted for a tapered branch.
            if (upperSplinePoints != null && lowerSplinePoints != null && upperSplinePoints[0] != null)
            {
                // The outline runs forward along the upper curve and back along the lower one, so
                // filling the path closes it into a single band; the capacity hint covers both
                // arrays plus two extra segments.
                GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, upperSplinePoints.length + lowerSplinePoints.length + 2);             
                path.moveTo((float) upperSplinePoints[0].getX(), (float) upperSplinePoints[0].getY());
                
                for (int i = 1; i < upperSplinePoints.length; i++)
                {
                    path.lineTo((float) upperSplinePoints[i].getX(), (float) upperSplinePoints[i].getY());
                }
                for (int j = lowerSplinePoints.length - 1; j >= 0; j--)
                {
                    path.lineTo((float) lowerSplinePoints[j].getX(), (float) lowerSplinePoints[j].getY());
                }
                Graphics2D g = canvas.getGraphics();
                canvas.fillShape(path);
                
                // A zero-length line with round caps draws a disc whose diameter is the stroke
                // width, rounding the start with startWidth and the end with endWidth; this needs
                // corePoints to hold at least one point.
                BasicStroke stroke = new BasicStroke((float) startWidth,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                g.setStroke(stroke);
                g.draw(new Line2D.Double(corePoints[0].getX(), corePoints[0].getY(), corePoints[0].getX(), corePoints[0].getY()));   
                stroke = new BasicStroke((float) endWidth,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                g.setStroke(stroke);
                g.draw(new Line2D.Double(corePoints[corePoints.length - 1].getX(),
                        corePoints[corePoints.length - 1].getY(),
                        corePoints[corePoints.length - 1].getX(),
                        corePoints[corePoints.length - 1].getY()));
                
                // The stroke saved below is the endWidth stroke set just above, so that is the
                // stroke left on the graphics after the highlight is drawn.
                if (mxUtils.isTrue(style, "highlight"))
                {
                    Composite previousComp = g.getComposite();
                    Color previousColor = g.getColor();
                    Stroke previousStroke = g.getStroke();
                    // Draws the outline with a scaled 8-pixel round stroke at 40% opacity in the
                    // current colour, then restores composite, colour and stroke.
                    g.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 0.4f));
                    g.setColor(previousColor);
                    g.setStroke(new BasicStroke((float) (8 * canvas.getScale()),
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    g.draw(path);
                    g.setColor(previousColor);
                    g.setStroke(previousStroke);
                    g.setComposite(previousComp);
                }
            }

        }
        else
        {
            // The core polyline is painted twice when highlighted: first wide and translucent,
            // then again on top with the restored settings.
            if (mxUtils.isTrue(style, "highlight"))
            {
                Graphics2D g = canvas.getGraphics();
                Composite previousComp = g.getComposite();
                Color previousColor = g.getColor();
                Stroke previousStroke = g.getStroke();
                g.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, 0.4f));
                g.setColor(previousColor);
                // The halo is 8 scaled pixels wider than the current stroke, which must be a
                // BasicStroke, and the canvas must be an mmGraphics2DCanvas for the casts here and
                // below.
                g.setStroke(new BasicStroke((float) (8 * canvas.getScale()+ ((BasicStroke) previousStroke).getLineWidth()),
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                ((mmGraphics2DCanvas) canvas).paintPolyline(corePoints, false);
                g.setColor(previousColor);
                g.setStroke(previousStroke);
                g.setComposite(previousComp);
                ((mmGraphics2DCanvas) canvas).paintPolyline(corePoints, false);
            }
            else
            {
                // Draws a constant-width branch without highlight along the core curve, using the
                // stroke already set on the canvas.
                canvas.paintPolyline(corePoints, false);
            }
        }
    }  
    
    /**
     * Invokes {@link #paintPolyline(mxGraphics2DCanvas, List, Map, String, String)}
     * using the upper and lower curves to draw the branch
     */
    protected void paintPolyline(mxGraphics2DCanvas canvas, java.util.List<mxPoint> points,
            Map<String, Object> style)
    {
        // Passes the regular lower and upper curve names in the order the five-argument method
        // expects.
        paintPolyline(canvas, points, style, mmTaperedCurve.LOWER_CURVE,
                mmTaperedCurve.UPPER_CURVE);
    }
    
    /**
     * Paints the shadow for the shape.
     * 
     * @param canvas Canvas to draw the shape onto.
     * @param state <mxCellState> of the shape to be rendered.
     * 
     */
    public void paintShadow(mxGraphics2DCanvas canvas, mxCellState state)
    {
        // Highlighted branches get no shadow, so the highlight branches of paintPolyline are never
        // reached from the shadow path for the same style.
        if (!mxUtils.isTrue(state.getStyle(), "highlight"))
        {
            Graphics2D g = canvas.getGraphics();
            // Opacity defaults to 100 when the style has none.
            float opacity = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_OPACITY, 100);
            Graphics2D gTemp = canvas.createTemporaryGraphics(state.getStyle(), opacity, state);
            
            // The temporary graphics serve as the canvas graphics only inside this try; the
            // finally block disposes them and puts the original back even if painting throws.
            try {
                canvas.setGraphics(gTemp);
                
                // Paints only edges with at least two points
                if (state.getAbsolutePointCount() > 1 && configureGraphics(canvas, state, false))
                {
                    // Copies the absolute points into a new list before handing them to the shadow
                    // painter.
                    List<mxPoint> pts = new ArrayList<mxPoint>(state.getAbsolutePoints());
                    this.paintShadow(canvas, pts, state.getStyle());
                }
            }
            finally
            {               
                gTemp.dispose();
                canvas.setGraphics(g);
            }
        }
    }
    
    /**
     * Paints the shadow for the shape.
     * 
     * @param canvas Canvas to draw the shape onto.
     * @param points List of points that define the poly-line.
     * @param style - Style of the shape.
     */
    private void paintShadow(mxGraphics2DCanvas canvas, List<mxPoint> points,  Map<String, Object> style)
    { 
        // Uses the same width scaling as paintPolyline, so both methods make the same
        // tapered-or-constant decision for one style and scale.
        double scale = canvas.getScale();
        double startWidth = mxUtils.getDouble(style, mmConstants.STYLE_STARTWIDTH,
                mmConstants.DEFAULT_STARTWIDTH);
        startWidth = (startWidth > 0) ? Math.max(scale * startWidth, 1) : 0;
        double endWidth = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH,
                mmConstants.DEFAULT_ENDWIDTH);
        endWidth = (endWidth > 0) ? Math.max(scale * endWidth, 1) : 0;
        
        validateCurve(points, scale, style);
        mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
        if (startWidth != endWidth)
        {
            // Uses the named shadow curves when the curve provides a lower one, and otherwise
            // fills the regular lower and upper curves; either way paintPolyline runs
            // validateCurve again on the same points.
            if (curve.getCurvePoints("Shadow_Lower_curve") != null
                && curve.getCurvePoints("Shadow_Lower_curve") != null)
            {
                paintPolyline(canvas, points, style, "Shadow_Lower_curve", "Shadow_Upper_curve");
            }else {
                paintPolyline(canvas, points, style, mmTaperedCurve.LOWER_CURVE,
                        mmTaperedCurve.UPPER_CURVE);
            }           
        }
        else
        {
            // Pure stroke control asks the renderer not to normalize stroke geometry for the
            // constant-width shadow line.
            canvas.getGraphics().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_PURE);
            canvas.paintPolyline(corePoints, false);   
        }
    }
    
    /**
     * Validates the curve
     */
    public void validateCurve(java.util.List<mxPoint> points, double scale,
            Map<String, Object> style)
    {
        // Derives the widths exactly as the painting methods do, so the curve is rebuilt with the
        // same values they compare.
        double startWidth = mxUtils.getDouble(style, mmConstants.STYLE_STARTWIDTH,
                mmConstants.DEFAULT_STARTWIDTH);
        startWidth = (startWidth > 0) ? Math.max(scale * startWidth, 1) : 0;
        double endWidth = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH,
                mmConstants.DEFAULT_ENDWIDTH);
        endWidth = (endWidth > 0) ? Math.max(scale * endWidth, 1) : 0;        
        // The minimum shadow width is 1.4 times the length of the scaled shadow offset vector;
        // offsets of 3 and 4 would give a length of 5 and a minimum of 7.
        double shadowOffsetX = mxConstants.SHADOW_OFFSETX * scale;
        double shadowOffsetY = mxConstants.SHADOW_OFFSETY * scale;
        double minShadowWidth = 1.4 * Math.sqrt(shadowOffsetX * shadowOffsetX
                + shadowOffsetY * shadowOffsetY);
        
        // A null curve is created from the points and widths; calculateLabelEdgeBuffer must come
        // after creation because it writes into the curve.
        if (curve == null)
        {
            curve = new mmTaperedCurve(points, startWidth, endWidth);
            this.calculateLabelEdgeBuffer(scale, startWidth, endWidth);
            ((mmTaperedCurve) curve).setMinShadowWidth(minShadowWidth);
            curve.updateCurve(points);
            
        }
        else
        {
            // An existing curve keeps its identity and only has its label buffer, widths and
            // minimum shadow width reset before updateCurve recomputes it; the casts require it to
            // be an mmTaperedCurve.
            this.calculateLabelEdgeBuffer(scale, startWidth, endWidth);
            ((mmTaperedCurve) curve).setWidths(startWidth, endWidth);
            ((mmTaperedCurve) curve).setMinShadowWidth(minShadowWidth);
            curve.updateCurve(points);
        }
    }
    
    /**
     * Sets the label buffer of the curve, adding half the width for
     * branches of constant width.
     */
    private void calculateLabelEdgeBuffer(double scale, double startWidth, double endWidth)
    {
        // For a constant width the buffer grows by half the already scaled width, so at scale 2
        // with width 6 it is twice the default buffer plus 3. Tapered branches get only the scaled
        // default.
        if (startWidth == endWidth)
        {
            curve.setLabelBuffer(scale * mxConstants.DEFAULT_LABEL_BUFFER + endWidth / 2);
        }
        else
        {
            curve.setLabelBuffer(scale * mxConstants.DEFAULT_LABEL_BUFFER);
        }
    }
}
