package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class mmBranchLabelShape extends mxCurveLabelShape implements
        mmITextShape
{

    private final static Logger LOGGER = Logger
            .getLogger(mmBranchLabelShape.class);
    
    public static final int ICON_WIDTH = 32;

    public static final int ICON_HEIGHT = 32;
    
    public static final int ICON_PADDING = 4;
    
    protected boolean rotationEnabled = true;

    /**
     * This holds the glyph indices parsed from the comma-separated spell property, in start/end
     * pairs.
     */
    protected int[] stringPositions = null;

    protected int stringPositionsIndex = 0;

    protected boolean spellCheckingEnabled = true;

    /**
     * This has the same length as stringPositions and holds each index's position as a fraction of
     * the label curve.
     */
    protected double[] charPositions = null;
    
    private double tmpWorkaround;
    
    private boolean ignoreHTML, ignoreSpellCheck;
    
    private int extraIconPadding;
    
    /**
     * Constructs the branch label shape for the given state and curve.
     */
    public mmBranchLabelShape(mxCellState state, mxCurve curve)
    {
        super(state, curve);
        
        // The buffer is used at both ends together with half the branch end width.
        LABEL_BUFFER = 15;
    }

    /**
     * @return Returns the spellChecking int array
     */
    public final int[] getSpellCheck()
    {
        return stringPositions;
    }

    /**
     * This method gets the index of the letter that is at point x,y on the
     * curve label
     * 
     * @param x Represents the x position of the point to be tested
     * @param y Represents the y position of the point to be tested
     * @return Returns the index of letter, or -1
     */
    public final int getCharIntersecting(int x, int y)
    {
        // A point outside the overall bounds is rejected early. Null bounds fall through to the
        // per-glyph test.
        if (labelBounds != null && !labelBounds.contains(x, y))
        {
            return -1;
        }
        if (labelGlyphs == null)
        {
            return -1;
        }
        // Returns the index of letter
        for (int i = 0; i < labelGlyphs.length; i++)
        {
            if (labelGlyphs[i].drawingBounds != null
                    && labelGlyphs[i].drawingBounds.contains(x, y))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * This method draws the curve label in the graph canvas
     */
    @Override
    public final void paintShape(mxGraphics2DCanvas canvas, String text,
            mxCellState state, Map<String, Object> style)
    {
        boolean plain = (ignoreHTML) || mxUtils.isTrue(style, 
                "plaintext", false);
        
        // Layout is redone only when the text or the stored spell marks differ. Otherwise the
        // cached glyph geometry is painted as is.
        if (!text.equals(lastValue)
        // make sure spellCheck has changed
                || isSpellcheckChanged(state))
        {
            updateLabelBounds(text, style);
        }

        paintLabelShape(canvas, text, state, style, plain);
        
        Rectangle rect = state.getLabelBounds().getRectangle();
        Graphics2D g = canvas.getGraphics();
        
        mmGraphModel model = (mmGraphModel)state.getView().getGraph().getModel();

        spellCheckingEnabled = !ignoreSpellCheck && model.isSpellingEnabled();

        // then draw the spellchecking underlines
        if (spellCheckingEnabled && labelGlyphs != null && charPositions != null
                && charPositions.length > 0
                && (g.getClipBounds() == null || g.getClipBounds().intersects(rect)))
        {

            float opacity = mxUtils.getFloat(style,
                    mxConstants.STYLE_OPACITY, 100);

            // The temporary graphics is set on the canvas so that paintPolyline uses the dashed
            // stroke. The original graphics is restored and the temporary one disposed afterwards.
            Graphics2D gTemp = canvas
                    .createTemporaryGraphics(style, opacity, state);
            canvas.setGraphics(gTemp);

            // The default uses the statically defined colour
            mxPoint[] outline = null;

            gTemp.setColor(mmConstants.DEFAULT_SPELL_COLOR);

            // the underlining rendered as a dashed line
            // with gaps for the spaces
            // see the dash pattern in mmConstants

            double width = canvas.getScale();
            // apply scale to the pattern
            float[] dashPattern = mmConstants.DEFAULT_SPELLING_PATTERN;
            // Dash lengths and the stroke width follow the view scale, so at scale 2 each dash and
            // gap doubles.
            float[] scaledDashPattern = new float[dashPattern.length];
            for (int i = 0; i < dashPattern.length; i++)
            {
                scaledDashPattern[i] = (float) (dashPattern[i] * canvas
                        .getScale());
            }

            gTemp.setStroke(new BasicStroke((float) width, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 10.0f,
                    scaledDashPattern, 0.0f));
            gTemp.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_PURE);

            double endWidth = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH,
                    mmConstants.DEFAULT_ENDWIDTH);
            double buffer = LABEL_BUFFER + endWidth/2;
            // endDrawingPos is the fraction of the spell curve where underlines stop. With
            // LABEL_BUFFER 15 and end width 10, the buffer is 20; on a spell curve of length 200
            // this gives 0.9.
            double endDrawingPos = 1-buffer/curve.getCurveLength(mmTaperedCurve.SPELL_CURVE);
            double startDistance, endDistance;
            // charPositions is read as start/end pairs, so its length must be even.
            for (int i = 0; i < charPositions.length; i += 2)
            {
                startDistance = charPositions[i];
                // Ranges starting beyond endDrawingPos end the loop, and a range crossing it is
                // clipped.
                if (startDistance > endDrawingPos)
                {
                    break;
                }
                endDistance = charPositions[i + 1];
                if (endDistance > endDrawingPos)
                    endDistance = endDrawingPos;
                outline = curve.getCurveSection(mmTaperedCurve.SPELL_CURVE,
                        startDistance, endDistance); // does the
                                                            // section and the
                                                            // offset
                canvas.paintPolyline(outline, false); // draws through the canvas
            }

            gTemp.dispose();
            canvas.setGraphics(g);
        }
            
	}


    /*
     * Paints the glyphs of the label shape, using the HTML formatting of the
     * cell unless plain text is requested
     * 
     * @param Canvas Represents the canvas, where the shape is drawn
     * @param Text Represents the text displayed in the shape
     * @param State Represents the State of the graph
     * @param Style Represents the style of the graph
     */
    private void paintLabelShape(mxGraphics2DCanvas canvas, String text,
            mxCellState state, Map<String, Object> style, boolean plain)
    {
        Rectangle rect = state.getLabelBounds().getRectangle();
        Graphics2D g = canvas.getGraphics();

        // Plain text always rebuilds the layout. A cleared cache (labelGlyphs null) also does.
        if (plain || labelGlyphs == null)
        {
            updateLabelBounds(text, style);
        }

        if (labelGlyphs != null
                && (g.getClipBounds() == null || 
                        g.getClipBounds().intersects(rect)))
        {
            // check for the font formattings
            Font oldFont = g.getFont();
            Color oldColor = g.getColor();

            Object oldAntiAliasing = g
                    .getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            Object oldFractionalMetrics = g
                    .getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);

            Font font = mmUtils.getFont(style, canvas.getScale(), text);

            Color fontColor = mxUtils.getColor(style,
                    mxConstants.STYLE_FONTCOLOR, Color.black);

            // decide whether we are writing with formatting or without
            // formatting
            if (!plain && state.getCell() instanceof mmCell
                    && PropertyUtilities.hasHtmlLabel((mmCell) state.getCell()))
            {
                // draw it with different fonts - cycle through the formattings
                // one by one

                // index is used to determine the correct position in the glyph
                // cache
                int offset = 0;

                for (String[] stringStyle : PropertyUtilities
                        .getHTMLLabelStyleMapping((mmCell) state.getCell()))
                {
                    String plainText = stringStyle[0];
                    String textStyle = stringStyle[1];

                    // get the colour
                    Color color = mxUtils.parseColor(mmUtils.getStyle(textStyle,
                            mxConstants.STYLE_FONTCOLOR,
                            mxUtils.getString(style, mxConstants.STYLE_FONTCOLOR)));

                    // create the outer shapes
                    Font fontIn = mmUtils.getFont(textStyle, plainText, font,
                            state.getView().getScale());

                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                            FONT_FRACTIONALMETRICS);
                    g.setColor(color);
                    g.setFont(fontIn);

                    for (int j = offset; (j < offset + plainText.length())
                            && (j < labelGlyphs.length); j++)
                    {
                        paintCharacters(g, (labelGlyphs[j]));
                    }
                    offset += plainText.length();
                }
            }
            else
            {
                g.setFont(font);
                g.setColor(fontColor);

                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        FONT_FRACTIONALMETRICS);

                for (LabelGlyphCache labelGlyph : labelGlyphs)
                {
                    paintCharacters(g, labelGlyph);
                }
            }

            // Font, colour and text hints are restored so painting after this shape is unaffected.
            g.setFont(oldFont);
            g.setColor(oldColor);

            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    oldAntiAliasing);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    oldFractionalMetrics);
        }
    }

    private void paintCharacters(Graphics2D g, LabelGlyphCache labelGlyph)
    {

        mxLine parallel = labelGlyph.glyphGeometry;

        if (labelGlyph.visible && parallel != null && parallel != mxCurve.INVALID_POSITION)
        {

            mxPoint parallelEnd = parallel.getEndPoint();
            double x = parallelEnd.getX();
            // The rotation comes from the direction vector held as the parallel's end point.
            // Adding π for negative x covers the left half-plane: direction (-1,0) gives 0 + π =
            // π. When x is 0, y/x is infinite and atan gives ±π/2.
            double rotation = Math.atan(parallelEnd.getY() / x);
            if (x < 0.0)
            {
                rotation += Math.PI;
            }

            boolean isPDFExport = false;
            try
            {
                String graphicsLibrary = g.getClass().getSimpleName();
                isPDFExport = graphicsLibrary.equals("PDFGraphics2D");
            }
            catch (Exception e)
            {
                Logger
                        .getLogger(mxCurveLabelShape.class)
                        .warn("Error getting simple name: ", e);
            }

            // PDF graphics: undo the rotation and translation explicitly
            // instead of restoring the saved transform
            if (isPDFExport)
            {
                g.translate(parallel.getX(), parallel.getY());
                g.rotate(rotation);

                Shape letter = labelGlyph.glyphShape;
                g.fill(letter);

                g.rotate(-rotation);
                g.translate(-parallel.getX(), -parallel.getY());
            }
            else
            {
                AffineTransform old = g.getTransform();
                g.translate(parallel.getX(), parallel.getY());
                g.rotate(rotation);

                Shape letter = labelGlyph.glyphShape;
                g.fill(letter);

                g.setTransform(old);
            }

        }
    }

    /**
     * Returns a boolean value indicating whether the spellcheck array has
     * changed
     * 
     * @param state Represents the State of the graph
     * @return <CODE>true</CODE> if the spell marks for the shape have
     *         changed
     */
    private boolean isSpellcheckChanged(mxCellState state)
    {

        // first check to see if they both have spell marks
        String pairs = (String) ((CellProperties) ((mxICell) state.getCell())
                .getValue()).get("com.callavo.gaia.cell.spell");
        if (pairs != null && pairs.length() > 0)
        {
            // get the list of numbers
            String[] values = pairs.split(",");
            if (values != null && this.stringPositions != null
                    && values.length == this.stringPositions.length)
            {
                for (int i = 0; i < values.length; i++)
                {
                    if (Integer.parseInt(values[i]) != this.stringPositions[i])
                    {
                        return true;
                    }
                }
            }
            else
            {
                return true;
            }
        }
        else if (this.stringPositions != null && this.stringPositions.length > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns a double saying how much the floating idea overlaps the branch
     * line
     */
    protected final double calculateFloatingIdeaOverlap(mxCurve curve)
    {
        // for floating idea labels, move the label buffer by the obstructed
        // curve length of the run under the floating idea rectangle
        mmGraph graph = (mmGraph) state.getView().getGraph();
        if (graph != null)
        {
            Object sourceCell = graph.getModel()
                    .getTerminal(state.getCell(), true);
            if (graph.isFloatingIdeaCell(sourceCell))
            {

                // Get the real state, just to verify that we do have boundaries
                mxRectangle bounds = state.getView().getState(sourceCell);
                if (bounds != null)
                {
                    return curve.intersectsRectPerimeterDist(
                            mxCurve.LABEL_CURVE, bounds);
                }
                else
                {
                    // no state was found, fall back to the bounding box
                    // of the source cell
                    bounds = state.getView().getBoundingBox(
                            new Object[] { sourceCell });
                    if (bounds != null)
                    {
                        return curve.intersectsRectPerimeterDist(
                                mxCurve.LABEL_CURVE, bounds);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * This method updates the position of the shape , whilst also updating the
     * spellCheck data. The method loops through the letter shapes that comprise
     * the curve label
     * 
     * @param label
     */
    @Override
    public final mxRectangle updateLabelBounds(String label,
            Map<String, Object> style)
    {
        // updates the spell check positions if need be
        mxGraph graph = state.getView().getGraph();

        Object userObject = graph.getModel().getValue(state.getCell());
        String pairs = null;
        if (userObject != null)
        {
            // The cell value must be a CellProperties; any other type fails on the cast.
            pairs = (String) ((CellProperties) userObject)
                    .get("com.callavo.gaia.cell.spell");
        }
        if (spellCheckingEnabled)
        {
            if (pairs != null && pairs.length() > 0)
            {
                String[] values = pairs.split(",");
                // The arrays are reallocated only when the count changes. Otherwise charPositions
                // keeps the previous values until layout overwrites them.
                if (stringPositions == null
                        || stringPositions.length != values.length)
                {
                    stringPositions = new int[values.length];
                    charPositions = new double[values.length];
                }

                for (int i = 0; i < values.length; i++)
                {
                    stringPositions[i] = Integer.parseInt(values[i]);
                }
            }
            else
            {
                // No spell property gives empty arrays, which disables underline drawing in
                // paintShape.
                stringPositions = new int[0];
                charPositions = new double[0];
            }
        }
        // reset the index used to fill the charPositions arrays
        stringPositionsIndex = 0;
        mxRectangle result = getLabelBounds(label, style);
        // finish off the array with the end of the last glyph
        if (spellCheckingEnabled && stringPositions != null
                && labelGlyphs.length > 0
                && stringPositionsIndex < stringPositions.length)
        {
            // When not every spell index was matched, for example because the last one falls on a
            // hidden glyph, the final slot is closed at the last processed glyph's start plus the
            // last glyph's width. With tmpWorkaround 0.8, width 10 and curve length 200, this
            // gives 0.85.
            int index = stringPositions.length - 1;
            charPositions[index] = tmpWorkaround
                    + labelGlyphs[labelGlyphs.length - 1].labelGlyphBounds
                            .getWidth()
                    / curve.getCurveLength(mmTaperedCurve.LABEL_CURVE);
        }
        return result;
    }
    
    /**
     * Updates the labelBounds and labelGlyphs field so that they
     * match the given label and style. This method is called whenever
     * the label of this shape has changed. It uses lastValue to check
     * if an update is required.
     * 
     * @param label - label of the shape to be rendered
     * @param style - style of the shape
     * @return Returns the bounds for the label.
     */
    private mxRectangle getLabelBounds(String label, Map<String, Object> style) {
            double scale = state.getView().getScale();
            Font font = mmUtils.getFont(style, scale, label);
            FontMetrics fm = mxUtils.getFontMetrics(font);
            int descent = 0;
            int ascent = 0;
            if (fm != null) {
                    descent = fm.getDescent();
                    ascent = fm.getAscent();
            }

            // Recreate the glyph cache if there is none or the label changed
            if (labelGlyphs == null || !label.equals(lastValue)) {
                    labelGlyphs = new LabelGlyphCache[label.length()];
            }
            

            // Clear the glyph array and creates a new one if the string or font
            // has changed
            if (!label.equals(lastValue) || !font.equals(lastFont)) {
                    
                    char[] labelChars = label.toCharArray();
                    // This local list shadows the field. The field is replaced by its contents
                    // only at the end of this block.
                    ArrayList<LabelGlyphCache> labelGlyphs = 
                            new ArrayList<mxCurveLabelShape.LabelGlyphCache>();
                    // Checks if we have a RTL string
                    boolean bidiRequired = Bidi.requiresBidi(labelChars, 0,
                                    labelChars.length);
                    // labelSize is the sum of glyph advance widths, in scaled units.
                    // calculationLabelPosition reads it for alignment, so it must be complete
                    // before that call.
                    labelSize = 0;

                    if (bidiRequired) {
                            Bidi bidi = new Bidi(label, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

                            // Finds all the runs (LTR and RTL) and puts them in a
                            // GlyphVector array
                            int runCount = bidi.getRunCount();

                            if (rtlGlyphVectors == null
                                            || rtlGlyphVectors.length != runCount) {
                                    rtlGlyphVectors = new GlyphVector[runCount];
                            }

                            for (int i = 0; i < bidi.getRunCount(); i++) {
                                    String labelSection = label.substring(
                                                    bidi.getRunStart(i), bidi.getRunLimit(i));
                                    rtlGlyphVectors[i] = font.layoutGlyphVector(frc,
                                                    labelSection.toCharArray(), 0,
                                                    labelSection.length(),
                                                    Font.LAYOUT_RIGHT_TO_LEFT);
                            }

                            // Loop through the GlyphVector array filling the
                            // glyph cache array
                            for (GlyphVector gv : rtlGlyphVectors) {
                                    float vectorOffset = 0;

                                    for (int j = 0; j < gv.getNumGlyphs(); j++) {
                                            // Passing -vectorOffset moves each glyph outline back
                                            // to the local origin. Each glyph is then positioned
                                            // independently by its own parallel. Every run, LTR or
                                            // RTL, is laid out with LAYOUT_RIGHT_TO_LEFT, and run
                                            // order is the order Bidi reports.
                                            Shape letter = gv.getGlyphOutline(j, -vectorOffset, 0);

                                            LabelGlyphCache glyph = new LabelGlyphCache();
                                            labelGlyphs.add(glyph);
                                            glyph.glyphShape = letter;

                                            // getGlyphLogicalBounds returns a
                                            // Shape, so take its 2D bounds
                                            mxRectangle size = new mxRectangle(gv
                                                            .getGlyphLogicalBounds(j).getBounds2D());
                                            glyph.labelGlyphBounds = size;
                                            labelSize += size.getWidth();

                                            vectorOffset += size.getWidth();
                                    }
                            }

                    } else {
                            rtlGlyphVectors = null;

                            // check for the label style
                            boolean isPlainText = ignoreHTML || mxUtils.isTrue(style, 
                                    "plaintext");

                            if (!isPlainText && state.getCell() instanceof mmCell
                                            && PropertyUtilities
                                                            .hasHtmlLabel((mmCell) state.getCell())) {

                                    // first decide which glyphshapes should be used
                                    for (String[] entry : PropertyUtilities
                                                    .getHTMLLabelStyleMapping((mmCell) state
                                                                    .getCell())) {
                                            String plain = entry[0];
                                            String textstyle = entry[1];

                                            Font spanFont = mmUtils.getFont(textstyle, plain, font, scale);
                                            fm = mxUtils.getFontMetrics(spanFont);
                                            ascent = fm.getAscent();
                                            
                                            // The character BreakIterator splits on user-perceived
                                            // characters. A surrogate pair or a base letter with
                                            // combining marks becomes one glyph, so labelGlyphs
                                            // can be shorter than the label.
                                            BreakIterator it = BreakIterator.getCharacterInstance(Locale.getDefault());
                                            it.setText(plain);
                                            for(int i = 0; i < plain.length(); ){
                                                i = calculateGlyphSize(plain, spanFont, fm, ascent,
                                                                labelGlyphs, it, i);
                                            }
                                    }

                            } else {
                                // also simple in LTR
                                BreakIterator it = BreakIterator.getCharacterInstance(Locale.getDefault());
                                it.setText(label);
                                for(int i = 0; i < label.length(); ){
                                    i = calculateGlyphSize(label, font, fm, ascent,
                                                    labelGlyphs, it, i);
                                }
                            }
                    }

                    lastValue = label;
                    lastFont = font;
                    lastPoints = curve.getGuidePoints();
                    this.labelGlyphs = labelGlyphs
    				.toArray(new LabelGlyphCache[labelGlyphs.size()]);
            }
            
            double endWidth = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH,
                    mmConstants.DEFAULT_ENDWIDTH);
            double buffer = LABEL_BUFFER + endWidth/2;
            // The buffers are in scaled units. A buffer of 20 at scale 1.5 gives 30.
            labelPosition.startBuffer = buffer * scale;
            labelPosition.endBuffer = buffer * scale;
            calculationLabelPosition(style, label);

            // reversed labels need their buffers exchanging
            if (curve.isLabelReversed()) {
                double temp = labelPosition.startBuffer;
                labelPosition.startBuffer = labelPosition.endBuffer;
                labelPosition.endBuffer = temp;
            }

            double curveLength = curve.getCurveLength(mxCurve.LABEL_CURVE);

            // calculate the initial start and end glyph positions from the
            // calculated buffers
            double currentPos = labelPosition.startBuffer / curveLength;
            double endPos = 1 - labelPosition.endBuffer / curveLength;

            // this will be the resultant bounds in user space
            mxRectangle overallLabelBounds = null;

            // for calculating how much text is visible
            this.centerVisibleIndex = 0;

            double currentCurveDelta = 0;
            double curveDeltaSignificant = 0.3;
            double curveDeltaMax = .5;
            mxLine nextParallel = null;

            // Case for a curve, renders each glyph using the lineGeometry
            // and sets the BoundingBox

            for (int j = 0; j < this.labelGlyphs.length; j++) {
                // check to see if glyph is wholely or partially offscreen
                if (currentPos > endPos) {
                    labelGlyphs[j].visible = false;
                } else {
                    // nextParallel was computed at the position currentPos now holds, so it is
                    // reused here. It is recomputed only for the first glyph, or after the
                    // direction change exceeded curveDeltaSignificant, which may also have moved
                    // currentPos by the stretch below.
                    mxLine parallel = nextParallel;

                    // do we have to recalculate the parallel or is it still
                    // applicable?
                    if (currentCurveDelta > curveDeltaSignificant
                                    || nextParallel == null) {
                        parallel = curve.getCurveParallel(
                                        mxCurve.LABEL_CURVE, currentPos);
                        currentCurveDelta = 0;
                        nextParallel = null;
                    }

                    labelGlyphs[j].glyphGeometry = parallel;

                    // if glyph has a parallel geometry then calculate the
                    // bounding box
                    if (parallel != mxCurve.INVALID_POSITION) {
                        // calculate the position of the rectangle increase by 2
                        // pts on each side
                        double w = this.labelGlyphs[j].labelGlyphBounds
                                        .getWidth();
                        double h = this.labelGlyphs[j].labelGlyphBounds
                                        .getHeight();
                        double x = parallel.getEndPoint().getX();
                        double y = parallel.getEndPoint().getY();
                        // The glyph box is the glyph rectangle rotated onto the curve. p1 is the
                        // baseline origin moved down by the descent along the normal (-y, x). p2
                        // moves up from p1 by height plus descent, and p3 and p4 move along the
                        // direction by the glyph width. The min and max of the four corners give
                        // an axis-aligned box. For direction (1,0), origin (10,50), descent 3,
                        // height 12 and width 8, the box spans x 10..18 and y 38..53.
                        double p1X = parallel.getX() - descent * y;
                        double minX = p1X;
                        double maxX = p1X;
                        double p1Y = parallel.getY() + descent * x;
                        double minY = p1Y;
                        double maxY = p1Y;

                        // compare the other corner points
                        double p2X = p1X + (h + descent) * y;
                        double p2Y = p1Y - (h + descent) * x;
                        minX = Math.min(minX, p2X);
                        maxX = Math.max(maxX, p2X);
                        minY = Math.min(minY, p2Y);
                        maxY = Math.max(maxY, p2Y);

                        double p3X = p1X + w * x;
                        double p3Y = p1Y + w * y;
                        minX = Math.min(minX, p3X);
                        maxX = Math.max(maxX, p3X);
                        minY = Math.min(minY, p3Y);
                        maxY = Math.max(maxY, p3Y);

                        double p4X = p2X + w * x;
                        double p4Y = p2Y + w * y;
                        minX = Math.min(minX, p4X);
                        maxX = Math.max(maxX, p4X);
                        minY = Math.min(minY, p4Y);
                        maxY = Math.max(maxY, p4Y);

                        // Two units of padding, scaled, are added on every side. At scale 1 the
                        // example box becomes x 8..20 and y 36..55.
                        minX -= 2 * scale;
                        minY -= 2 * scale;
                        maxX += 2 * scale;
                        maxY += 2 * scale;

                        // This is called before currentPos is advanced, so a recorded spell
                        // position is the start of glyph j as a fraction of the label curve.
                        postprocessGlyph(curve, label, j, currentPos);

                        // step the curve length
                        double currentPosCandidate = (currentPos + (this.labelGlyphs[j].labelGlyphBounds
                            .getWidth() + this.labelPosition.defaultInterGlyphSpace)
                                            / curveLength);
                        		
                        nextParallel = curve
                                        .getCurveParallel(mxCurve.LABEL_CURVE, currentPosCandidate);
                        currentPos = currentPosCandidate;
                        
                        mxPoint nextVector = nextParallel.getEndPoint();
                        double end2X = nextVector.getX();
                        double end2Y = nextVector.getY();

                        // j counts glyphs, not chars. When grapheme clusters merge chars, the
                        // glyph count is below label.length().
                        if (nextParallel != mxCurve.INVALID_POSITION
                                        && j + 1 < label.length()) {
                            // Distance between the direction vectors of two
                            // adjacent chars
                            double deltaX = Math.abs(x - end2X);
                            double deltaY = Math.abs(y - end2Y);
                            currentCurveDelta = Math.sqrt(deltaX * deltaX + deltaY
                                            * deltaY);
                        }

                        // decide if there is an significant change in the curve
                        // angle, and add to the endPos to maintain the same
                        // number of characters displayed
                        if (currentCurveDelta > curveDeltaSignificant) {

                            // is the curve angle increasing or decreasing
                            int ccw = Line2D.relativeCCW(0.0, 0.0, x, y, end2X,
                                            end2Y);

                            // relativeCCW returns 1 when the next direction lies counter-clockwise
                            // of the current one. Only then is the text stretched. currentPos and
                            // endPos move by the same amount, so the number of glyphs that fit
                            // stays as it would on a straighter curve. The delta is capped at
                            // curveDeltaMax before scaling by CURVE_TEXT_STRETCH_FACTOR.
                            if (ccw == 1) {
                                if (currentCurveDelta > curveDeltaMax) {
                                    currentCurveDelta = curveDeltaMax;
                                }
                                // stretch to fill extra space
                                double textBuffer = currentCurveDelta*CURVE_TEXT_STRETCH_FACTOR / curveLength;
                                currentPos += textBuffer;
                                endPos += textBuffer;
                            }
                        }

                        if (labelGlyphs[j].drawingBounds != null) {
                            labelGlyphs[j].drawingBounds.setRect(minX, minY, maxX
                                            - minX, maxY - minY);
                        } else {
                            labelGlyphs[j].drawingBounds = new mxRectangle(minX,
                                            minY, maxX - minX, maxY - minY);
                        }

                        if (overallLabelBounds == null) {
                            // The first box is cloned so that add() on later glyphs does not
                            // enlarge that glyph's own drawingBounds.
                            overallLabelBounds = (mxRectangle) 
                                    labelGlyphs[j].drawingBounds.clone();
                        } else {
                            overallLabelBounds.add(labelGlyphs[j].drawingBounds);
                        }

                        labelGlyphs[j].visible = true;
                        centerVisibleIndex++;
                    }
                }
            }

            // work out how many chars are centered
            centerVisibleIndex /= 2;

            // When no glyph got a valid parallel, the bounds become a 1x1 rectangle at the curve's
            // centre.
            if (overallLabelBounds == null) {
                // we might end up here, if so, just supply the center of the
                // line, and an
                // overall size of one pixel.
                mxRectangle bounds = this.curve.getBounds();
                overallLabelBounds = new mxRectangle(bounds.getCenterX(),
                                bounds.getCenterY(), 1, 1);
            }

            labelBounds = overallLabelBounds;

            return overallLabelBounds;
    }
    
    private int calculateGlyphSize(String label, Font font,
            FontMetrics fm, int ascent,
            ArrayList<LabelGlyphCache> labelGlyphs,
            BreakIterator it, int i) {
        // The iterator and i advance together from 0. next() returns the boundary after i, and
        // DONE is treated as a one-char tail. The returned value equals that boundary, so the
        // caller's loop ends at the string length.
        int next = it.next();
        int characterLen = 1; // on last character
        if(next != BreakIterator.DONE){
            characterLen = next -i;
        }
        String glyph = label.substring(i, i+characterLen);
        LabelGlyphCache labelGlyph = new LabelGlyphCache();
        labelGlyphs.add(labelGlyph);
        labelGlyph.glyph = glyph;
        GlyphVector vector = font.createGlyphVector(frc, glyph);
        Shape letter = vector.getOutline();
        labelGlyph.glyphShape = letter;

        // fallback if no metrics supplied
        if (fm == null) {
                mxRectangle size = new mxRectangle(font.getStringBounds(glyph,
                                frc));
                labelGlyph.labelGlyphBounds = size;
                labelSize += size.getWidth();
        } else {
                double width = fm.stringWidth(glyph);
                labelGlyph.labelGlyphBounds = new mxRectangle(0.0, 0.0, width,
                                ascent);
                labelSize += width;
        }
        return i + glyph.length();
    }

    /**
     * A post process step to allow additional processing to occur to an
     * individual glyph
     * 
     * @param curve the matching curve shape for this shape
     * @param label the string we are applying to the curves labelCurve
     * @param index the current glyph index
     */
    @Override
    protected final void postprocessGlyph(mxCurve curve, String label, int index, double currentPos)
    {
        // performs a check for a spell checking marker against the current
        // glyph -- to do this, we compare against each significant position
        // in the pairs array that holds the spell check data
        if (!ignoreSpellCheck && spellCheckingEnabled && stringPositions != null
                && stringPositions.length > 0
                && stringPositionsIndex < stringPositions.length)
        {
            int nextSignificantPosition = stringPositions[stringPositionsIndex];
            if (index == nextSignificantPosition)
            {
                charPositions[stringPositionsIndex] = currentPos;
                stringPositionsIndex++;
            }
            tmpWorkaround = currentPos;
        }
    }
    
    /**
     * Given a set of style values, calculates the start/end buffer lengths of
     * the label and the space between each of the glyphs. The buffers take
     * into account a floating idea at the source, the icons of the cell, a
     * free label position or the branch label alignment.
     * 
     * @param style
     * @param label
     */
    @Override
    protected final void calculationLabelPosition(Map<String, Object> style, String label)
    {
        // amend the buffer if there is a floating idea
        double floatingIdeaOverlap = calculateFloatingIdeaOverlap(curve);

        // fixed buffer at each end of the label, plus a resizable space in the
        // middle.
        this.labelPosition.defaultInterGlyphSpace = 0;

        double curveLength = 0;
        // get the length fresh
        try
        {
            // If the length cannot be computed, curveLength stays 0 for every calculation below.
            curveLength = curve.getCurveLength(mxCurve.LABEL_CURVE);
        }
        catch (Exception ex)
        {
            LOGGER.warn("curve length not calculated ");
        }

        if (curve.isLabelReversed() && floatingIdeaOverlap > 0)
        {
            // For a reversed label the overlap is measured from the other end. A curve of 300 with
            // an overlap of 40 gives 260.
            floatingIdeaOverlap = curveLength - floatingIdeaOverlap;
        }
        this.labelPosition.startBuffer = this.labelPosition.startBuffer
                + floatingIdeaOverlap;
        
        // amend the buffer if there is an icon needing extra room
        this.labelPosition.endBuffer = this.labelPosition.endBuffer
                + getIconsSize();
        
        // create padding for the free label if needed
        Double labelPosition = mxUtils.getDouble(style,
                "freeLabelPosition", Double.NaN);
        // freeLabelPosition is a fraction of the curve added to the end buffer, and the label is
        // pushed to end there. With length 300, end buffer 20, value 0.5 and labelSize 80, the end
        // buffer becomes 170 and the start buffer at least 50.
        if (labelPosition != null && !labelPosition.isNaN()
                && !labelPosition.isInfinite())
        {
            this.labelPosition.endBuffer += (labelPosition * curveLength);
            this.labelPosition.startBuffer = (Math.max(
                    this.labelPosition.startBuffer,
                    curveLength - this.labelPosition.endBuffer - labelSize));
        }
        else
        {
            // amend to the user's preference

            String labelPositionStyle = mxUtils.getString(style,
                    mmConstants.STYLE_BRANCH_LABEL_ALIGN,
                    mmConstants.BRANCH_LABEL_ALIGN_END);

            if (label.length() == 1
                    && (labelPositionStyle.equals(mmConstants.BRANCH_LABEL_SPACED)
                    || labelPositionStyle
                            .equals(mmConstants.BRANCH_LABEL_STRETCHED)))
            {
                labelPositionStyle = mmConstants.BRANCH_LABEL_ALIGN_MIDDLE;
            }

            // turn off alignments if we need to stretch the text
            if (labelPositionStyle.equals(mmConstants.BRANCH_LABEL_SPACED)
                    || labelPositionStyle
                            .equals(mmConstants.BRANCH_LABEL_STRETCHED))
            {
                if (label.length() > 0)
                {
                    if (label.length() == 1)
                    {
                        labelPositionStyle = mmConstants.BRANCH_LABEL_ALIGN_MIDDLE;
                    }
                    // The free length is spread over the gaps between characters. With length 300,
                    // buffers 20 and 30, labelSize 150 and 6 chars, each of the 5 gaps gets 20.
                    double totalSpacing = curveLength
                            - this.labelPosition.endBuffer
                            - this.labelPosition.startBuffer - labelSize;
                    this.labelPosition.defaultInterGlyphSpace = totalSpacing
                            / (label.length() - 1);
                }
            }
            else if (labelPositionStyle
                    .equals(mmConstants.BRANCH_LABEL_ALIGN_START))
            {
                // For start alignment, the end buffer grows to absorb all space after the label.
                this.labelPosition.endBuffer = Math.max(
                        this.labelPosition.endBuffer, curveLength
                                - (this.labelPosition.startBuffer + labelSize));
            }
            else if (labelPositionStyle
                    .equals(mmConstants.BRANCH_LABEL_ALIGN_END))
            {
                // For end alignment, which is the default, the start buffer grows so the label
                // finishes at the end buffer.
                this.labelPosition.startBuffer = Math.max(
                        this.labelPosition.startBuffer, curveLength
                                - this.labelPosition.endBuffer - labelSize);
            }
            else if (labelPositionStyle
                    .equals(mmConstants.BRANCH_LABEL_ALIGN_MIDDLE))
            {
                // For middle alignment, each buffer grows by half the free space minus half the
                // label. With length 300, buffers 20 and labelSize 100, both buffers become 100.
                double availableLabelSpace = curveLength
                        - this.labelPosition.startBuffer
                        - this.labelPosition.endBuffer;
                this.labelPosition.startBuffer = Math.max(
                        this.labelPosition.startBuffer,
                        this.labelPosition.startBuffer
                                + availableLabelSpace
                                / 2
                                - labelSize
                                / 2);
                this.labelPosition.endBuffer = Math.max(
                        this.labelPosition.endBuffer,
                        this.labelPosition.endBuffer
                                + availableLabelSpace
                                / 2
                                - labelSize
                                / 2);
            }
        }
    }
    
    /**
     * The icon width is icon count times (32 + 4) times the view scale, plus extraIconPadding,
     * which is not scaled. For example, 2 icons at scale 1.5 give 108 plus the padding.
     */
    private double getIconsSize()
    {
        double iconsSize = 0;
        Object thisCell = state.getCell();
        if (thisCell instanceof mmICell)
        {
            mmICell cell = (mmICell) thisCell;
            iconsSize = countIcons(cell) 
                    * (mmBranchLabelShape.ICON_WIDTH
                            + mmBranchLabelShape.ICON_PADDING);
            iconsSize = iconsSize
                    * state.getView().getScale();          
        }
        return iconsSize + extraIconPadding;
    }
    
    /**
     * Property icons count only when icons are shown, while the task icon counts whenever it is
     * shown. A property read failure is logged and counts as no icons.
     */
    public final int countIcons(mmICell cell)
    {
        List<String> icons = new ArrayList<String>();
        if(((mmGraph)state.getView().getGraph()).isShowIcons())
        {
            try
            {
                icons.addAll(cell
                        .getPropertyStringList("com.callavo.gaia.cell.icons"));

            }
            catch (IncompatiblePropertyException ex)
            {
                LOGGER.error("There were some incompatible properties in cell "
                        + cell, ex);
            }
        }
        int extraIcons = 0;
        if(((mmGraph)state.getView().getGraph()).isShowTaskIcon())
            extraIcons++;
        return icons.size() + extraIcons;
    }
    
    public final double getLabelSize()
    {
        return labelSize;
    }
    
    /**
     * This needs a layout to have run, and returns 0 for an empty label.
     */
    public final double getLabelGlyphHeight()
    {
        double height = 0;
        for (LabelGlyphCache shape : labelGlyphs) {
            height = Math.max(height, shape.labelGlyphBounds.getHeight());
        }
        return height;
    }
    
    public final double calculateLabelStart()
    {
        double curveLength = curve.getCurveLength(mxCurve.LABEL_CURVE);
        // calculate the initial start glyph position from the
        // calculated buffers
        double startPos = labelPosition.startBuffer / curveLength;
        return startPos;
    }
    
    /**
     * This sums every glyph, visible or not, from the start buffer. With start buffer 30, glyph
     * widths summing to 90, no spacing and length 300, it returns 0.4.
     */
    public final double calculateLabelEnd()
    {
        double curveLength = curve.getCurveLength(mxCurve.LABEL_CURVE);
        // step from the start position over every glyph and its spacing
        double position =  labelPosition.startBuffer / curveLength;
        for(int j = 0; j < labelGlyphs.length; j++){
            position += (labelGlyphs[j].labelGlyphBounds.getWidth() + 
                    labelPosition.defaultInterGlyphSpace)/ curveLength;
        }
        return position;
    }
    
    /**
     * Clearing lastValue makes the next layout rebuild every glyph.
     */
    public final void clearCachedValues(){
        labelGlyphs = null;
        lastValue = null;
        lastFont = null;
    }

    public final boolean isIgnoreHTML()
    {
        return ignoreHTML;
    }

    public final void setIgnoreHTML(boolean ignore)
    {
        this.ignoreHTML = ignore;
    }

    public final boolean isIgnoreSpellCheck()
    {
        return ignoreSpellCheck;
    }

    public final void setIgnoreSpellCheck(boolean ignore)
    {
        this.ignoreSpellCheck = ignore;
    }
    
    public final int getExtraIconPadding()
    {
        return extraIconPadding;
    }

    public final void setExtraIconPadding(int padding)
    {
        this.extraIconPadding = padding;
    }
    
    /**
     * Lays the label out for the text, then gives the bounds of its centre glyph.
     */
    public mxRectangle getCenterVisiblePosition(String label)
    {
        updateLabelBounds(label, state.getStyle());
        return getCenterVisiblePosition();
    }

}
