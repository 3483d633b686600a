package com.mxgraph.mindmap.canvas;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.shape.RootBranchShape;
import com.mxgraph.mindmap.shape.mmBoxArrowShape;
import com.mxgraph.mindmap.shape.mmBoxBracketShape;
import com.mxgraph.mindmap.shape.mmBoxBulletShape;
import com.mxgraph.mindmap.shape.mmBoxCalloutShape;
import com.mxgraph.mindmap.shape.mmBoxCloudShape;
import com.mxgraph.mindmap.shape.mmBoxCurlyBracketShape;
import com.mxgraph.mindmap.shape.mmBoxEllipseShape;
import com.mxgraph.mindmap.shape.mmBoxExplosionShape;
import com.mxgraph.mindmap.shape.mmBoxPointedShape;
import com.mxgraph.mindmap.shape.mmBoxStarFiveShape;
import com.mxgraph.mindmap.shape.mmBoxStarShape;
import com.mxgraph.mindmap.shape.mmBoxWaveRectangleShape;
import com.mxgraph.mindmap.shape.mmConnectorShape;
import com.mxgraph.mindmap.shape.mmFlowConnectShape;
import com.mxgraph.mindmap.shape.mmFlowCylinderShape;
import com.mxgraph.mindmap.shape.mmFlowDataShape;
import com.mxgraph.mindmap.shape.mmFlowDecisionShape;
import com.mxgraph.mindmap.shape.mmFlowDocumentShape;
import com.mxgraph.mindmap.shape.mmFlowOrShape;
import com.mxgraph.mindmap.shape.mmFlowPreProcessShape;
import com.mxgraph.mindmap.shape.mmRectangleShape;
import com.mxgraph.mindmap.shape.mmTextShape;
import com.mxgraph.mindmap.shape.mmTriangleShape;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.ShapeStroke;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.shape.mxIShape;
import com.mxgraph.shape.mxITextShape;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.view.mxInteractiveCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.sf.image4j.codec.ico.ICODecoder;

import org.apache.log4j.Logger;

/**
 * Custom implementation of the mxGraphics2DCanvas which extends the painting process
 * of the mxCell by our own inheritors of the mmAbstractTextShape, which allows
 * us to paint cell label (as well as other texts in the graph) with our own markup,
 * namely mindmap markup.
 *
 * In future this class should also resolve any other shapes (like for example mmShape)
 * custom painters.
 */
@SuppressWarnings({"HardCodedStringLiteral", "HardcodedFileSeparator"})
public class mmGraphics2DCanvas extends mxInteractiveCanvas
{
    /**
     * Default text shape key in the {@link #textShapes} map
     */
    public static final String TEXT_MM_DEFAULT = "mmTextDefault";

    /**
     * Reference to the graph, which is being rendered by this canvas
     */
    private final transient mmGraphComponent graphComp;

    /**
     * A text shape that uses for the empty labels to display the hint.
     */
    private transient mmTextShape emptyHintShape;

    private MapStorage storage;

    // These registrations go into the maps shared by every canvas in the process. The keys are
    // matched against the style's shape value, so renaming one breaks every style that uses the
    // old name.
    static
    {
        putTextShape(TEXT_MM_DEFAULT, new mmTextShape());

        //todo: Add all the custom mxIShape instances here.
        //todo: Consider using DI or static imports with putShape, to make it easier to add own shapes
        putShape("rectangle", new mmRectangleShape());

        putShape("connector", new mmConnectorShape());

        putShape("flowDataStore", new mmFlowCylinderShape());
        putShape("flowPreProcess", new mmFlowPreProcessShape());
        putShape("flowDecision", new mmFlowDecisionShape());
        putShape("flowData", new mmFlowDataShape());
        putShape("flowDocument", new mmFlowDocumentShape());
        putShape("flowOr", new mmFlowOrShape());
        putShape("flowConnect", new mmFlowConnectShape());


        // Box sub branch shapes
        putShape("boxEllipse", new mmBoxEllipseShape());
        putShape("boxStar", new mmBoxStarShape());
        putShape("boxCallout", new mmBoxCalloutShape());
        putShape("boxWaveRectangle", new mmBoxWaveRectangleShape());
        putShape("boxCloud", new mmBoxCloudShape());
        putShape("boxBracket", new mmBoxBracketShape());
        putShape("boxFiveStar", new mmBoxStarFiveShape());
        putShape("boxExplosion", new mmBoxExplosionShape());
        putShape("boxCurlyBracket", new mmBoxCurlyBracketShape());
        putShape("boxArrowLeft", new mmBoxArrowShape("west"));
        putShape("boxArrowRight", new mmBoxArrowShape("east"));
        putShape("boxPointedLeft", new mmBoxPointedShape("west"));
        putShape("boxPointedRight", new mmBoxPointedShape("east"));
        putShape("boxBulletLeft", new mmBoxBulletShape("west"));
        putShape("boxBulletRight", new mmBoxBulletShape("east"));

        putShape("triangle", new mmTriangleShape());
    }

    public static final String ILLEGAL_CHARACTERS = "[:\\*?\"<>\\|]";

    public static final Pattern COMPILED_REGEX;

    public static mxIShape getShapeForStyle(Map<String, Object> style)
    {
        String name = mxUtils.getString(style, mxConstants.STYLE_SHAPE, null);
        mxIShape shape = shapes.get(name);
        if (shape == null)
        {
            Logger.getLogger(mmGraphics2DCanvas.class)
                    .warn("The shape could not be determined from the style mapping [ shape = " + name + "]");
            // A style with no shape, or with a name not registered, falls back to "rectangle" and
            // logs a warning. "rectangle" therefore has to stay registered above.
            shape = shapes.get("rectangle");
        }
        return shape;
    }

    /**
     * Creates a new canvas to be used for the given graph component. An image
     * cache for faster display of images is used if
     * {@link mxGraphics2DCanvas#setUseCanvasForExport} is true. A default label
     * shape will will used if {@link #putTextShape(String, mxITextShape)} was
     * used.
     *
     * @param graphCompIn Graph component to get the default canvas for.
     */
    public mmGraphics2DCanvas(mmGraphComponent graphCompIn)
    {
        // Until setStorage is called, storage is null and every image loads through
        // mxUtils.loadImage.
        graphComp = graphCompIn;
        imageBasePath = "";
        storage = null;
    }

    public void setStorage(MapStorage storageIn)
    {
        this.storage = storageIn;
    }

    public MapStorage getStorage()
    {
        return this.storage;
    }

    @Override
    public String getImageForStyle(Map<String, Object> style)
    {
        return mxUtils.getString(style, mxConstants.STYLE_IMAGE);
    }

    public void clearImage(String image)
    {
        // Once an image is removed, the next loadImage reads it again from storage or through
        // mxUtils.
        imageCache.remove(image);
    }

    // The style is not used; only the html flag selects the text shape.
    @Override
    public mxITextShape getTextShape(Map<String, Object> style, boolean html)
    {
        String name;

        if (html)
        {
            name = "html";
        }
        else
        {
            name = TEXT_MM_DEFAULT;
        }

        return textShapes.get(name);
    }

    @Override
    public BufferedImage loadImage(String image)
    {
        BufferedImage img = imageCache.get(image);

        if (img == null)
        {
            img = loadImageFromStorage(image);
            if (img == null)
            {
                img = mxUtils.loadImage(image);
            }

            // Only successful loads are cached, so a name that fails is looked up again on every
            // call.
            if (img != null)
            {
                imageCache.put(image, img);
            }
        }

        return img;
    }

    public Image getImage(String image)
    {
        Image img = imageCache.get(image);

        if (img == null)
        {
            // Unlike loadImage, this never adds the result it loads to the cache.
            img = loadImageFromStorage(image);
            if (img == null)
            {
                img = mxUtils.loadImage(image);
            }
        }

        return img;
    }


    /**
     * Overridden method to be able to modify the interpolation to bilinear. This provides better scaling quality.
     */
    @Override
    public void drawImage(
            Rectangle bounds,
            String imageUrl,
            boolean preserveAspect,
            boolean flipH,
            boolean flipV)
    {
        // The hint is set on the current graphics object and stays there for later drawing.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        if (imageUrl != null
                && bounds.getWidth() > 0
                && bounds.getHeight() > 0)
        {
            Image img = loadImage(imageUrl);

            if (img != null)
            {
                int x = bounds.x;
                int y = bounds.y;
                int w = bounds.width;
                int h = bounds.height;

                // Applies the transformed graphics to the image, stretched to the bounds whatever
                // preserveAspect says: the image cell's own box carries the aspect ratio.
                g.drawImage(img,
                        flipH ? x + w : x, flipV ? y + h : y,
                        flipH ? x : x + w, flipV ? y : y + h,
                        0, 0, img.getWidth(null), img.getHeight(null), null);
            }
        }
    }

    @Override
    public Stroke createStroke(Map<String, Object> style)
    {
        String arrowStyle = mxUtils.getString(style, "arrowStyle");
        // A non-empty arrowStyle takes precedence over STYLE_DASHED. An unrecognised arrowStyle
        // value falls through to the dashed or solid handling below.
        if (arrowStyle != null && arrowStyle.length() > 0)
        {
            double width = mxUtils.getFloat(style, mxConstants.STYLE_STROKEWIDTH, 1)
                    * scale;
            if (mmConstants.ARROW_STYLE_DASHED.equals(arrowStyle))
            {
                float[] dashPattern = mxUtils.getFloatArray(style,
                        mxConstants.STYLE_DASH_PATTERN,
                        mxConstants.DEFAULT_DASHED_PATTERN);
                // The dashes are scaled with the zoom so they keep their length relative to the
                // line.
                float[] scaledDashPattern = new float[dashPattern.length];
                for (int i = 0; i < dashPattern.length; i++)
                {
                    scaledDashPattern[i] = (float) (dashPattern[i] * scale);
                }

                return new BasicStroke((float) width, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_MITER, 10.0f, scaledDashPattern, 0.0f);
            }
            else if (mmConstants.ARROW_STYLE_DOTTED.equals(arrowStyle))
            {
                // The dot diameter is 1.5 times the width and the spacing is 4.6875 times the
                // width. At a scaled width of 2, dots are 3 across and 9.375 apart.
                return new ShapeStroke(new Shape[]
                        {new Ellipse2D.Float(0.0F, 0.0F, (float) width * 1.5F, (float) width * 1.5F)},
                        (float) width * 4.6875F);
            }
            else if (mmConstants.ARROW_STYLE_SOLID.equals(arrowStyle))
            {
                // BasicStroke with only a width uses square caps and miter joins, unlike the round
                // caps and joins used for plain lines below.
                return new BasicStroke((float) width);
            }
        }


        boolean dashed = mxUtils.isTrue(style, mxConstants.STYLE_DASHED);
        if (dashed)
        {
            return super.createStroke(style);
        }
        else
        {
            double width = mxUtils.getFloat(style, mxConstants.STYLE_STROKEWIDTH, 1)
                    * scale;
            return new BasicStroke((float) width, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
        }
    }

    /**
     * Retrieves an image of the Image Cache
     */
    public BufferedImage getCachedImage(String image)
    {
        // This only looks in the cache, so it returns null for an image that has not been loaded
        // yet.
        return imageCache.get(image);
    }


    /**
     * Loading images
     */
    private BufferedImage loadImageFromStorage(String image)
    {
        // This returns null when there is no storage, when the name is null or empty, when the
        // storage has no such entry, or when reading fails. In each case the caller falls back to
        // mxUtils.loadImage.
        if (storage != null && image != null && !"".equals(image))
        {
            // The name is rejected if any of : * ? " < > | appears anywhere in it. Names
            // containing a colon, such as URLs or drive paths, therefore never come from storage
            // and go on to mxUtils.loadImage.
            Matcher regexMatcher = COMPILED_REGEX.matcher(image);
            if (regexMatcher.find())
            {
                //Trying to load an illegal path; return null because there can never be
                //an image with this name on this storage
                return null;
            }

            InputStream is = this.storage.read(image,
                    IMMFileType.DATA);
            if (is == null)
            {
                return null;
            }

            try
            {
                // The suffix check is case sensitive, and only the first image in an ICO file is
                // used.
                if (image.endsWith(".ico"))
                {
                    return ICODecoder.read(is).get(0);
                }
                else
                {
                    return ImageIO.read(is);
                }

            }
            catch (IOException ex)
            {
                // A read error is only printed, and the method falls through to return null. The
                // stream is still closed in the finally block.
                ex.printStackTrace();
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
        }
        return null;
    }

    // Edges qualify here only if they are mmCellStates with a curve edge shape. The fallback uses
    // the superclass test directly, bypassing this class's intersects override.
    public boolean intersectsCell(mxGraphComponent graphComponent,
                                  Rectangle rect, mxCellState state)
    {
        // Always exclude edges for cursors on mouse hover,
        // but allow edges without edgeShape set for popups
        if (graphComponent.getGraph().getModel().isEdge(state.getCell())
                && state instanceof mmCellState
                && ((mmCellState) state).getEdgeShape() instanceof mxCurveShape)
        {
            mmCellState temp = (mmCellState) state;
            int tol = getCellTolerance(graphComponent, temp);
            // The caller's rectangle is grown in place for the test and shrunk back afterwards, so
            // it leaves with its original size.
            rect.grow(tol, tol);
            boolean intersectsShape;
            if (temp.getEdgeShape() instanceof RootBranchShape) {
                intersectsShape = ((RootBranchShape) temp.getEdgeShape()).intersectsRect(rect);
            }
            else
            {
                intersectsShape = temp.getEdgeShape().getCurve().intersectsRect(rect);
            }
            rect.grow(-tol, -tol);

            return intersectsShape;
        }

        //We also want to allow users to drag boxes anywhere inside the box
        //bounding rectangle
        if (state instanceof mmCellState
                && state.getCell() instanceof mmBranchBoxCell
                && state.getBoundingBox() != null)
        {
            // A box cell is hit anywhere inside its bounding box, not only on its painted outline.
            return state.getBoundingBox().getRectangle().intersects(rect);
        }

        //Fallback
        return super.intersects(graphComponent, rect, state);
    }



    // This is the same as intersectsCell, but it tests only the curved label, not the edge line.
    public boolean intersectsLabel(mxGraphComponent graphComponent,
                                  Rectangle rect, mxCellState state)
    {
        // Always exclude edges for cursors on mouse hover,
        // but allow edges without edgeShape set for popups
        if (graphComponent.getGraph().getModel().isEdge(state.getCell())
                && state instanceof mmCellState
                && ((mmCellState) state).getLabelShape() instanceof mxCurveLabelShape)
        {
            mmCellState temp = (mmCellState) state;
            int tol = getCellTolerance(graphComponent, temp);
            rect.grow(tol, tol);
            boolean intersectsLabel = ((mxCurveLabelShape) temp.getLabelShape()).intersectsRect(rect);
            rect.grow(-tol, -tol);

            return intersectsLabel;
        }

        //Fallback
        return super.intersects(graphComponent, rect, state);
    }

    /**
     * see super class for documentation.
     * Overriden to add support for RootBranchShape and ConnectorShape.
     */
    @Override
    public boolean intersects(mxGraphComponent graphComponent,
                              Rectangle rect, mxCellState state)
    {
        // Always exclude edges for cursors on mouse hover,
        // but allow edges without edgeShape set for popups
        if (graphComponent.getGraph().getModel().isEdge(state.getCell()))
        {
            // Every edge state reaching here must be an mmCellState. One that has an edge shape
            // must also carry an mxCurveLabelShape label, or these casts fail.
            mmCellState temp = (mmCellState) state;
            int tol = getCellTolerance(graphComponent, temp);
            rect.grow(tol, tol);

            //Use the fancy looking root branch shape
            if (temp.getEdgeShape() instanceof RootBranchShape)
            {
                boolean intersectsShape = ((RootBranchShape) temp.getEdgeShape()).intersectsRect(rect);
                boolean intersectsLabel = ((mxCurveLabelShape) temp.getLabelShape()).intersectsRect(rect);
                rect.grow(-tol, -tol);
                return intersectsShape || intersectsLabel;
            }
            //Other edge shapes
            else if (temp.getEdgeShape() != null)
            {
                boolean intersectsShape = temp.getEdgeShape().getCurve().intersectsRect(rect);
                boolean intersectsLabel = ((mxCurveLabelShape) temp.getLabelShape()).intersectsRect(rect);
                rect.grow(-tol, -tol);

                return intersectsShape || intersectsLabel;
            }
            //Fall back to the super class
            else
            {
                boolean intersects = super.intersects(graphComponent, rect, state);
                rect.grow(-tol, -tol);
                return intersects;
            }
        }

        //Fallback
        return super.intersects(graphComponent, rect, state);
    }

    /**
     * Gets the tolerance for the given cell
     */
    protected int getCellTolerance(mxGraphComponent graphComponent, mmCellState state)
    {
        // For branch cells, tol is an int, so the compound additions truncate. With a component
        // tolerance of 4, scale 1.5 and stroke width 3: 4 + 7.5 gives 11, then half of 4.5 adds 2,
        // for 13.
        int tol = graphComponent.getTolerance();

        if (state.getCell() instanceof mmBranchCell)
        {
            double scale = state.getView().getScale();
            tol += 5 * scale;

            double startWidth = mxUtils.getDouble(state.getStyle(),
                    mmConstants.STYLE_STARTWIDTH, mmConstants.DEFAULT_STARTWIDTH);
            double endWidth = mxUtils.getDouble(state.getStyle(),
                    mmConstants.STYLE_ENDWIDTH, mmConstants.DEFAULT_ENDWIDTH);

            // Explicitly uses stroke width if set as it can be
            // used to control the line width when multiplicities
            // are used.
            float pw = (float) (mxUtils.getFloat(state.getStyle(),
                    mxConstants.STYLE_STROKEWIDTH, 1) * scale);
            // Only branches with equal start and end widths get the half-stroke allowance. Tapered
            // branches get only the fixed 5 * scale.
            if (startWidth==endWidth && pw > 0)
            {
                tol += (int) (pw / 2);
            }

        }

        return tol;
    }

    /**
     * Paints the cell state onto the current graphics object using a
     * fillstyle and strokestyle from the given cell state. The state is used
     * to paint the cell in the respective location from the state's cached
     * absolute bounds.
     *
     * This implementation extracts the shape for the given cell state
     * using {@link #getShape(Map)} and then paints the returned shape using
     * the given fill and stroke style. The <code>state</code> is used to
     * return the bounds of the shape.
     *
     * There are no conditions for aborting this operation or returning a
     * boolean value to indicate if any painting was done. It is assumed
     * that any cells which do not have a shape cannot be painted.
     *
     * @param state Cell state that represents the cell.
     * @return Returns the shape instance that was painted.
     */
    @Override
    public Object drawCell(mxCellState state)
    {
        Map<String, Object> style = state.getStyle();

        //If the cell state holds a shape instance to paint something,
        // then don't touch it, use its paintShape method.
        mxIShape shape = null;
        // The order of precedence is the state's edge shape, then its vertex shape, then the
        // style's shape, and finally a rectangle for box cells.
        if (state instanceof mmCellState)
        {
            mxIShape edgeShape = ((mmCellState) state).getEdgeShape();
            mxIShape vertexShape = ((mmCellState) state).getVertexShape();
            shape = edgeShape != null?edgeShape:vertexShape;
        }

        //If the above did not work, we fallback
        if (shape == null)
        {
            shape = getShape(style);
        }

        //And if all else fails, use a rectangle as a default for box cells
        if (shape == null)
        {
            shape = getDefaultShape(state.getCell());
        }

        if (g != null && shape != null)
        {
            float opacity = mxUtils.getFloat(style, mxConstants.STYLE_OPACITY, 100);

            Graphics2D previousGraphics = g;
            // Opacity and other settings go on a temporary graphics object. Disposing it and
            // restoring the previous one keeps them from leaking into the next cell.
            g = createTemporaryGraphics(style, opacity, state);

            shape.paintShape(this, state);

            // Disposes the temporary graphics instance and restores the
            // previous graphics object for further painting
            g.dispose();
            g = previousGraphics;
        }

        // The shape is returned even when nothing was painted because g is null.
        return shape;
    }

    /**
     * Returns a rectangle as the default shape for box cells, and null
     * for any other cell.
     */
    private mxIShape getDefaultShape(Object cell)
    {
        mxIShape shape = null;

        if (cell instanceof mmBranchBoxCell)
        {
            shape = shapes.get("rectangle");
        }

        return shape;
    }

    /**
     * Paints the label of the given cell state onto the current graphics
     * object. This uses.
     *
     * This implementation fills a shadowed rectangle for graph labels and
     * paints the value of label using the stringValue of the label state as
     * the string value to be drawn.
     *
     * This doesn't update the label bounds in the state and uses the bounds
     * that are stored in the state. This is called from within redraw and
     * shouldn't call updateLabelBounds to avoid infinite loops. There are
     * no conditions for aborting this operation or returning a boolean value
     * to indicate if any painting was done.
     *
     * @param text Actual value of the label as a string.
     * @param aState State that represents the label to be painted.
     * @param html Boolean that specifies if the string is HTML.
     */
    @Override
    public final Object drawLabel(String text, mxCellState aState, boolean html)
    {
        // This method is final. States that are not mmCellStates, or calls made while labels are
        // off, go to the superclass.
        if (aState instanceof mmCellState && g != null && drawLabels)
        {
            // Text made only of whitespace counts as empty and may get the hint instead.
            boolean validText = text != null && text.trim().length() > 0;
            boolean showEmptyLabelHint = !validText && graphComp.canShowEmptyLabelHintForState(aState) &&
                    //This makes sure that we do not draw an empty label shape and a label shape shape when we move a
                    // branch, but are still in the editing mode.
                    !graphComp.getMindMapHandler().getMovePreview().isActive() &&
                    !graphComp.getMindMapHandler().getConnectPreview().isActive();
            mxITextShape branchLabelShape = ((mmCellState) aState).getLabelShape();
            Map<String, Object> style = aState.getStyle();
            // Curved labels are painted through the state's own label shape, with no background
            // rectangle.
            if (branchLabelShape != null && branchLabelShape instanceof mxCurveLabelShape &&
                    (validText || showEmptyLabelHint))
            {
                float opacity;
                if (validText) {
                    opacity = mxUtils.getFloat(style, mxConstants.STYLE_TEXT_OPACITY, 100);
                } else {
                    //No point in rendering it semi-transparent
                    opacity = 100;
                }
                Graphics2D previousGraphics = g;
                g = createTemporaryGraphics(style, opacity, null);

                if (validText) {
                    branchLabelShape.paintShape(this, text, aState, style);
                } else {
                    paintEmptyHintLabel(aState);
                }

                // Disposes the temporary graphics instance and restores the
                // previous graphics object for further painting
                g.dispose();
                g = previousGraphics;

                return branchLabelShape;
            }
            //This condition is just a temporary hack, which should be replaced by more generic solution.
            //As on Label mouse hovering we need to restore old bounds and shape (from preview
            //(cachedLabelShape is used for labels without preview)

            else if (((mmCellState) aState).getCachedLabelShape() != null
                    || ((mmCellState) aState).getPreviewLabelShape() != null)
            {
                mxITextShape shape;

                // A preview label shape takes precedence over the cached one.
                if (((mmCellState) aState).getPreviewLabelShape() != null)
                {
                    shape = ((mmCellState) aState).getPreviewLabelShape();
                }
                else
                {
                    shape = ((mmCellState) aState).getCachedLabelShape();
                }

                if (shape != null && (validText || showEmptyLabelHint))
                {
                    float opacity;

                    if (validText) {
                        opacity = mxUtils.getFloat(style, mxConstants.STYLE_TEXT_OPACITY, 100);
                    } else {
                        opacity = 100;
                    }

                    Graphics2D previousGraphics = g;
                    g = createTemporaryGraphics(style, opacity, null);

                    //added label shape backround color
                    Color bg = mxUtils.getColor(style, mxConstants.STYLE_LABEL_BACKGROUNDCOLOR);
                    Color border = mxUtils.getColor(style, mxConstants.STYLE_LABEL_BORDERCOLOR);
                    // Only this path fills the label background and border before painting the
                    // text.
                    paintRectangle(aState.getLabelBounds().getRectangle(), bg, border);

                    if (validText) {
                        shape.paintShape(this, text, aState, style);
                    } else {
                        paintEmptyHintLabel(aState);
                    }

                    // Disposes the temporary graphics instance and restores the
                    // previous graphics object for further painting
                    g.dispose();
                    g = previousGraphics;
                }

                // This path returns the chosen shape even when nothing was painted because there
                // was no text and no hint.
                return shape;
            }
        }

        //Fallback to the super class if the above did not go through
        return super.drawLabel(text, aState, html);
    }

    /**
     * EXPERIMENTAL: Paints an empty hint label.
     */
    private void paintEmptyHintLabel(mxCellState aState) {
        if (aState != null && g != null)
        {
            String hintText = mmUtils.getEmptyLabelHintText();
            Map<String, Object> hintStyle = mmUtils.getEmptyLabelHintStyle();

            // The clip is cleared so the hint can be drawn outside the bounds of the cell.
            g.setClip(null);

            mxRectangle prevLblBounds = aState.getLabelBounds();
            try
            {
                //Reset the label bounds for this cell state
                mxRectangle lblBounds;

                // Branches and relationships with points get the hint near their last point,
                // other cells above their bounding box
                if (aState.getCell() instanceof mmBranchCell ||
                        aState.getCell() instanceof mmRelationshipCell
                        && aState.getAbsolutePointCount() > 0)
                {
                    // && binds tighter than ||, so only relationship cells are checked for points.
                    // Every branch cell reaches this line and reads its last point.
                    mxPoint lastPoint = aState.getAbsolutePoint(aState.getAbsolutePointCount() - 1);

                    //We use a fairly high label for empty hint labels
                    lblBounds = new mxRectangle(lastPoint.getX(), lastPoint.getY(), 1, 20 * scale);

                    // The vertical lift is scaled, but the extra 20 for branches is not. At scale
                    // 1 a branch hint sits 46 above the last point; at scale 2 it sits 72 above,
                    // and the box is 40 high.
                    double yOffset = 26 * scale;
                    double xOffset = 0;

                    if (aState.getCell() instanceof mmBranchCell) {
                        yOffset += 20;
                        if (((mmBranchCell) aState.getCell()).getTarget().getGeometry().getCenterX() >
                                ((mmBranchCell) aState.getCell()).getSource().getGeometry().getCenterX()) {
                            xOffset = - 50 * scale;
                        } else {
                            xOffset = 50 * scale;
                        }
                    }

                    lblBounds.setY(lblBounds.getY() - yOffset);
                    // This adds xOffset. If the target is right of the source, the hint moves 50 *
                    // scale to the left; otherwise it moves 50 * scale to the right.
                    lblBounds.setX(lblBounds.getX() - (-xOffset));
                }
                else
                {
                    // Cells other than branches and relationships get a one-pixel-wide box at the
                    // horizontal centre of their bounding box. The box starts 8 * scale above the
                    // top and is 20 * scale high.
                    lblBounds = new mxRectangle(aState.getBoundingBox());

                    lblBounds.setX(lblBounds.getCenterX());
                    lblBounds.setWidth(1);

                    double yOffset = 8*scale;

                    lblBounds.setY(lblBounds.getY() - yOffset);
                    lblBounds.setHeight(20*scale);
                }

                // The text shape reads the position from the state's label bounds. They are
                // swapped here and always restored in the finally block, so the cell's real label
                // bounds survive the hint paint.
                aState.setLabelBounds(lblBounds);

                //Just paints the hint text into the cell state with empty label
                getEmptyHintTextShape().paintShape(this, hintText, aState, hintStyle);
            }
            finally
            {
                aState.setLabelBounds(prevLblBounds);
            }
        }
    }

    /**
     * Lazy initializes the empty hint text shape
     */
    private mmTextShape getEmptyHintTextShape()
    {
        // A single hint shape is created once and shared by all hint paints on this canvas. It has
        // HTML handling and spell checking turned off.
        synchronized (this)
        {
            if (emptyHintShape == null)
            {
                emptyHintShape = new mmTextShape();
                emptyHintShape.setIgnoreHTML(true);
                emptyHintShape.setIgnoreSpellCheck(true);
            }

            return emptyHintShape;
        }
    }

    /**
     * This is overridden to add support for root branches that are painted using
     * the mmRootBranchShape.
     *
     * @see mxInteractiveCanvas#contains(mxGraphComponent, Rectangle, mxCellState)
     */
    @Override
    public final boolean contains(mxGraphComponent graphComponent, Rectangle rect,
                                  mxCellState state)
    {
        boolean contains = false ;

        // Containment first requires a hit by intersects, so the edge curve and label rules apply
        // here too.
        if (state !=  null && rect != null && intersects(graphComponent, rect, state))
        {
            Rectangle intersection = rect.intersection(state.getRectangle());
            if (intersection != null && intersection.getWidth() > 0 && intersection.getHeight() > 0)
            {
                //Check if the intersection is large enough...
                double tolerance = getTolerance(state.getCell());

                // Both sides of the intersection must cover the tolerance fraction of the cell. A
                // 100 x 40 cell needs an 80 x 32 overlap at 0.8, or 50 x 20 at 0.5; the products
                // are truncated to int.
                int requiredWidth = (int) (state.getWidth() * tolerance);
                int requiredHeight = (int) (state.getHeight() * tolerance);

                contains =
                    intersection.getWidth() >= requiredWidth
                        && intersection.getHeight() >= requiredHeight;
            }
        }
        
        return contains;
    }

    
    /**
     * @return the tolerance percentage
     */
    private double getTolerance(Object cell)
    {
        // The default 0.8 means a cell counts as contained only when at least 80% of its width and
        // height lie inside the rectangle.
        double tolerance = 0.8;
        
        if (cell instanceof mmBranchCell)
        {
            if (((mmBranchCell) cell).getParentStructure() instanceof mmFloatingIdeaCell)
            {
                //Use lower tolerance for floating branches to avoid a rubber band selection from encompassing it.
                tolerance = 0.5;
            }
        }
        
        return tolerance;
    }
    
    
    // Static initializers run in textual order, so COMPILED_REGEX is assigned only after the shape
    // registrations above. Nothing reads it until loadImageFromStorage runs on an instance, so the
    // order has no effect.
    static
    {
        // This compiled pattern rely on the characters currently known to be illegal in Windows and MacOS
        COMPILED_REGEX = Pattern.compile(ILLEGAL_CHARACTERS);
    }

}
