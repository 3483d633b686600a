/*
 * Loads a background image from the adapter's map storage, paints it under the canvas scaled by
 * both its own scale and the canvas zoom, and lets the user move it and resize it from its
 * corners. Position is kept in unscaled canvas units in backgroundImageCoordX/Y, while
 * backgroundImageWidth/Height hold the last painted size in screen pixels. Each paint passes the
 * screen rectangle and handle positions to a BackgroundImageMover, whose callbacks, defined in the
 * constructor, change position or scale and request a repaint. The adapter supplies zoom, graph
 * bounds and the stored scale and position, and receives the final values when a drag or resize
 * ends. No image appears until setBackgroundImagePath has loaded one, and no mouse editing works
 * until attachMouseListeners has been called.
 */
package com.mxgraph.mindmap.canvas.backgroundimage;

import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.util.mxRectangle;
import com.callavo.gaia.mapstorage.IMMFileType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Keeps the background image's state and links the canvas adapter to the mover, which hit-tests
 * against coordinates set during painting.
 */
public class BackgroundImageHandler
{
    /**
     * Side of the square move icon in screen pixels; it does not change with zoom.
     */
    public static final int BACKGROUND_IMAGE_MOVE_BUTTON_SIZE = 24;
    /**
     * Side of each square resize corner in screen pixels.
     */
    private static final int RESIZE_HANDLE_SIZE = 10;
    private IBackgroundImageHandlerAdapter adapter;
    /**
     * Null when no image is set or after an empty path clears it; drawing and the dimension getter
     * both check for null.
     */
    private BufferedImage backgroundBufferedImage;
    /**
     * Multiplies the image's own pixel size; changed live while resizing and handed to the adapter
     * only when the resize ends.
     */
    private double backgroundImageScale = 1.0;
    /**
     * Starts empty, so a first call with an empty path returns at once without touching scale or
     * position.
     */
    private String backgroundBufferedImagePath = "";
    /**
     * Painted width in screen pixels (image width times image scale times zoom), refreshed on
     * every paint and used by the resize maths as the current size.
     */
    private int backgroundImageWidth = 0;
    private int backgroundImageHeight = 0;
    /**
     * Top-left corner in canvas units before zoom; paint multiplies it by the zoom to get screen
     * pixels.
     */
    private double backgroundImageCoordX = 0.0;
    private double backgroundImageCoordY = 0.0;
    private int backgroundImageMoveHandleStartX = 0;
    private int backgroundImageMoveHandleStartY = 0;
    private int backgroundImageMoveHandleEndX = 0;
    private int backgroundImageMoveHandleEndY = 0;
    /**
     * Set by the mover's enter and exit callbacks; when true, paint also draws the move icon and
     * the four resize corners.
     */
    private boolean mouseInsideBackgroundImage = false;
    private BackgroundImageMover backgroundImageMover;

    public BackgroundImageHandler(IBackgroundImageHandlerAdapter adapterIn)
    {
        adapter = adapterIn;

        // The mover calls these methods from the listeners that attachMouseListeners installs, so
        // none of them run before that call.
        backgroundImageMover = new BackgroundImageMover(new IBackgroundImageDragListener()
        {
            @Override
            public void dragging(int xDiff, int yDiff)
            {
                // Mouse differences are screen pixels, so they are divided by the zoom to get
                // canvas units: at zoom 2 a drag of 20 pixels moves the image 10 units.
                double scale = adapterIn.getScale();
                // generate background image off set based on scale of parent, this ensures it
                // matches the zoom of the mindmapcanvas level.
                backgroundImageCoordX = backgroundImageCoordX + (xDiff * (1 / scale));
                backgroundImageCoordY = backgroundImageCoordY + (yDiff * (1 / scale));
                adapter.repaint();
            }

            @Override
            public void dragEnd(int xDiff, int yDiff)
            {
                // Only the final position is reported; intermediate drag steps change the local
                // fields and repaint.
                adapter.fireBackgroundImagePositionChange(backgroundImageCoordX, backgroundImageCoordY);
            }

            @Override
            public void mouseEntered()
            {
                mouseInsideBackgroundImage = true;
                adapter.repaint();
            }

            @Override
            public void mouseExited()
            {
                mouseInsideBackgroundImage = false;
                adapter.repaint();
            }

            @Override
            public void resizingFromBottomRight(int xDiff, int yDiff)
            {
                // The factor is applied to the current scale at each event, so the diffs are
                // treated as per-step amounts measured against the width of the last paint.
                backgroundImageScale = backgroundImageScale * getResizingScale(xDiff, yDiff);
                adapter.repaint();
            }

            @Override
            public void resizedFromBottomRight(int xDiff, int yDiff)
            {
                // Stores the finished scale through the adapter, which getBackgroundImageScale
                // reads back.
                adapter.setBackgroundImageScale(backgroundImageScale);
            }

            @Override
            public void resizingFromTopLeft(int xDiff, int yDiff)
            {
             // negated, as at the top-left corner an xdiff of -10 will increase the width
                int xDiffInContext = -1 * xDiff;
                int yDiffInContext = -1 * yDiff;
                // a step past the opposite edge is ignored, so the anchored corner stays put
                if (backgroundImageWidth + xDiffInContext <= 0)
                    return;
                backgroundImageScale = backgroundImageScale * getResizingScale(xDiffInContext, yDiffInContext);
                if (isResizeUsingXCoord(xDiffInContext, yDiffInContext))
                {
                    // Dragging the top-left corner keeps the bottom-right corner fixed, so the
                    // origin moves by the mouse step in X and by a proportional step in Y: with a
                    // 200 by 100 pixel image at zoom 1, xDiff -10 gives factor 210/200 = 1.05 and
                    // moves the origin by -10 and -5.
                    float calcXDiff = (float) ((xDiff * 1.0f) / adapter.getScale());
                    float calcYDiff = (float) (((float) xDiff / backgroundImageWidth) * backgroundImageHeight * 1.0f / adapter.getScale());
                    backgroundImageCoordX = backgroundImageCoordX + calcXDiff;
                    backgroundImageCoordY = backgroundImageCoordY + calcYDiff;
                }
                else
                {
                    float calcXDiff = (float) ((((float) yDiff / backgroundImageHeight) * backgroundImageWidth * 1.0f) / adapter.getScale());
                    float calcYDiff = (float) ((yDiff * 1.0f) / adapter.getScale());
                    backgroundImageCoordX = backgroundImageCoordX + calcXDiff;
                    backgroundImageCoordY = backgroundImageCoordY + calcYDiff;
                }
                adapter.repaint();
            }

            @Override
            public void resizedFromTopLeft(int xDiff, int yDiff)
            {
                adapter.setBackgroundImageScale(backgroundImageScale);
            }

            @Override
            public void resizingFromTopRight(int xDiff, int yDiff)
            {
                // Y negated, as at the top-right corner a ydiff of -10 will increase the height
                int xDiffInContext = xDiff;
                int yDiffInContext = -1 * yDiff;
                // Same guard as for the top-left corner: a step that would bring the width to zero
                // or below is dropped.
                if (backgroundImageWidth + xDiffInContext <= 0)
                    return;
                backgroundImageScale = backgroundImageScale * getResizingScale(xDiffInContext, yDiffInContext);
                if (isResizeUsingXCoord(xDiffInContext, yDiffInContext))
                {
                    // The left edge stays fixed, so only the top moves, by the height gained: with
                    // a 200 by 100 pixel image at zoom 1, xDiff 10 grows the width to 210 and
                    // moves the top up by 5.
                    float calcYDiff = -1 * (float) ((((float) xDiff / backgroundImageWidth) * backgroundImageHeight * 1.0f) / adapter.getScale());
                    backgroundImageCoordY = backgroundImageCoordY + calcYDiff;
                }
                else
                {
                    float calcYDiff = -1 * (float) ((yDiff * 1.0f) / adapter.getScale());
                    backgroundImageCoordY = backgroundImageCoordY + calcYDiff;
                }
                adapter.repaint();
            }

            @Override
            public void resizedFromTopRight(int xDiff, int yDiff)
            {
                adapter.setBackgroundImageScale(backgroundImageScale);
            }

            @Override
            public void resizingFromBottomLeft(int xDiff, int yDiff)
            {
                // X negated, as at the bottom-left corner an xdiff of -10 will increase the width
                int xDiffInContext = -1 * xDiff;
                int yDiffInContext = yDiff;
                if (backgroundImageWidth + xDiffInContext <= 0)
                    return;
                backgroundImageScale = backgroundImageScale * getResizingScale(xDiffInContext, yDiffInContext);
                if (isResizeUsingXCoord(xDiffInContext, yDiffInContext))
                {
                    // The top edge stays fixed, so only the left edge moves, by the mouse step in
                    // canvas units; an xDiff of -10 at zoom 2 moves it 5 units left.
                    float calcXDiff = (float) ((xDiff * 1.0f) / adapter.getScale());
                    backgroundImageCoordX = backgroundImageCoordX + calcXDiff;
                }
                else
                {
                    float calcXDiff = (float) ((((float) yDiff / backgroundImageHeight) * backgroundImageWidth * 1.0f) / adapter.getScale());
                    backgroundImageCoordX = backgroundImageCoordX + calcXDiff;
                }
                adapter.repaint();
            }

            @Override
            public void resizedFromBottomLeft(int xDiff, int yDiff)
            {
                adapter.setBackgroundImageScale(backgroundImageScale);
            }

            private boolean isResizeUsingXCoord(int xDiff, int yDiff)
            {
                return true;
            }

            // Returns the new-to-old size ratio; with a painted width of 200 and xDiff 20 it
            // returns 220/200 = 1.1, and it returns 1 when the width would not stay positive.
            private float getResizingScale(int xDiff, int yDiff)
            {
                if (isResizeUsingXCoord(xDiff, yDiff))
                {
                    if (backgroundImageWidth + xDiff <= 0)
                        return 1.0f;
                    return ((float) backgroundImageWidth + xDiff) / backgroundImageWidth;
                }
                else
                {
                    return ((float) backgroundImageHeight + yDiff) / backgroundImageHeight;
                }
            }
        });
    }

    /**
     * Must be called once on the painted component so the mover receives mouse and motion events.
     */
    public final void attachMouseListeners(Component component)
    {
        component.addMouseListener(backgroundImageMover.getMouseListener());
        component.addMouseMotionListener(backgroundImageMover.getMouseMotionListener());
    }

    public final void setBackgroundImagePath(String bgImagePath)
    {
        // A repeated call with the same path returns here, so neither the image nor the stored
        // scale and position are reread.
        if (bgImagePath.equals(this.backgroundBufferedImagePath))
            return;

        if (this.backgroundBufferedImage == null || !bgImagePath.equals(this.backgroundBufferedImagePath))
        {
            // An empty path clears the image; any other path is read from storage as data and
            // decoded with ImageIO.
            if (!bgImagePath.equals(""))
            {
                try (InputStream bgImageIS = adapter.getMapStorage().read(bgImagePath, IMMFileType.DATA))
                {
                    backgroundBufferedImage = ImageIO.read(bgImageIS);
                }
                catch (Exception e)
                {
                    // On a read or decode error the stack trace is printed and the image field
                    // keeps the value it had before the call.
                    e.printStackTrace();
                }
            }
            else if (backgroundBufferedImage != null)
            {
                backgroundBufferedImage = null;
            }
        }

        // The scale is always taken from the adapter, even when the path now holds no image.
        backgroundImageScale = adapter.getBackgroundImageScale();
        if (backgroundBufferedImage != null)
        {
            // use the model stored position
            Dimension modelDimension = adapter.getBackgroundImagePosition();
            if (modelDimension != null)
            {
                backgroundImageCoordX = modelDimension.getWidth();
                backgroundImageCoordY = modelDimension.getHeight();
            }
            else
            {
                // centre img in canvas use scale
                double scale = adapter.getScale();
                mxRectangle bounds = adapter.getGraphBounds();
                int width = backgroundBufferedImage.getWidth();
                int height = backgroundBufferedImage.getHeight();
                // Centres the image on the graph bounds: with a centre X of 400, an image 200
                // pixels wide and zoom 2, X becomes (400 - 200) / 2 = 100 units, so the image is
                // painted from 200 to 600 pixels. The image's own scale is not applied here.
                backgroundImageCoordX = (int) ((bounds.getCenterX() - ((width * scale)) / 2) / scale);
                backgroundImageCoordY = (int) ((bounds.getCenterY() - ((height * scale)) / 2) / scale);
            }
        }

        // Recorded even when loading failed, so a later call with the same path returns at the
        // first check.
        backgroundBufferedImagePath = bgImagePath;
    }

    public final void drawBackgroundImageIfPresent(Graphics g)
    {
        // Paints nothing when no image is loaded, and the mover's coordinates then stay as they
        // were.
        if (this.backgroundBufferedImage != null)
        {
            double scale = adapter.getScale();

            // Size in canvas units after the image's own scale, before zoom.
            int width = (int) (backgroundBufferedImage.getWidth() * backgroundImageScale);
            int height = (int) (backgroundBufferedImage.getHeight() * backgroundImageScale);

            // Kept in fields because the resize callbacks compute their ratios from this painted
            // size.
            this.backgroundImageWidth = (int) (width * scale);
            this.backgroundImageHeight = (int) (height * scale);

            int backgroundImageStartX = (int) (backgroundImageCoordX * scale);
            int backgroundImageStartY = (int) (backgroundImageCoordY * scale);
            int backgroundImageEndX = backgroundImageStartX + backgroundImageWidth;
            int backgroundImageEndY = backgroundImageStartY + backgroundImageHeight;

            // The mover hit-tests in screen pixels, so it is given the rectangle exactly as drawn.
            backgroundImageMover.setImageCoords(backgroundImageStartX, backgroundImageStartY, backgroundImageEndX,
                            backgroundImageEndY);
            g.drawImage(this.backgroundBufferedImage, backgroundImageStartX, backgroundImageStartY, backgroundImageWidth,
                            backgroundImageHeight, null);

            // if the user is mouse is hovering over the background image then draw 4 resize corners and the move
            // icon above the top-left corner.
            if (mouseInsideBackgroundImage)
            {
                // setup move handle
                // these are initialised as fields
                backgroundImageMoveHandleStartX = (int) (scale * (backgroundImageCoordX - (BACKGROUND_IMAGE_MOVE_BUTTON_SIZE * 2.0)
                                * (1 / scale)));
                backgroundImageMoveHandleStartY = (int) (scale * (backgroundImageCoordY - (BACKGROUND_IMAGE_MOVE_BUTTON_SIZE * 2.0)
                                * (1 / scale)));
                backgroundImageMoveHandleEndX = backgroundImageMoveHandleStartX + BACKGROUND_IMAGE_MOVE_BUTTON_SIZE;
                backgroundImageMoveHandleEndY = backgroundImageMoveHandleStartY + BACKGROUND_IMAGE_MOVE_BUTTON_SIZE;
                // The move handle's hit area is updated only while hovering, so it keeps the
                // values from the last hovered paint.
                backgroundImageMover.setHandleCoords(backgroundImageMoveHandleStartX, backgroundImageMoveHandleStartY,
                                backgroundImageMoveHandleEndX,
                                backgroundImageMoveHandleEndY);
                g.drawImage(MMCResources.SKETCH_MOVE_ICON, backgroundImageMoveHandleStartX, backgroundImageMoveHandleStartY,
                                BACKGROUND_IMAGE_MOVE_BUTTON_SIZE, BACKGROUND_IMAGE_MOVE_BUTTON_SIZE, null);

                // draw 4 resize corners
                int resizeHandleOffsetTopAndLeft = RESIZE_HANDLE_SIZE + 5;
                int resizeHandleOffsetBottomAndRight = 5;
                int positionLeftX = (int) (backgroundImageCoordX * scale) - resizeHandleOffsetTopAndLeft;
                int positionRightX = (int) (backgroundImageCoordX * scale) + (int) (width * scale) + resizeHandleOffsetBottomAndRight;
                int positionTopY = (int) (backgroundImageCoordY * scale) - resizeHandleOffsetTopAndLeft;
                int positionBottomY = (int) (backgroundImageCoordY * scale) + (int) (height * scale) + resizeHandleOffsetBottomAndRight;

                // The current colour is saved and restored after the corners so later painting on
                // this Graphics keeps its colour.
                Color gColour = g.getColor();

                g.setColor(Color.decode("#186bda"));

                g.fillRect(positionLeftX, positionTopY, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE);
                backgroundImageMover.setTopLeftResizeHandleCoords(positionLeftX, positionTopY);

                g.fillRect(positionRightX, positionTopY, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE);
                backgroundImageMover.setTopRightResizeHandleCoords(positionRightX, positionTopY);

                g.fillRect(positionLeftX, positionBottomY, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE);
                backgroundImageMover.setBottomLeftResizeHandleCoords(positionLeftX, positionBottomY);

                g.fillRect(positionRightX, positionBottomY, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE);
                backgroundImageMover.setBottomRightResizeHandleCoords(positionRightX, positionBottomY);

                g.setColor(gColour);
            }
        }
    }

    /**
     * Returns the last path passed to setBackgroundImagePath, whether or not the image loaded.
     */
    public final String getBackgroundImagePath()
    {
        return this.backgroundBufferedImagePath;
    }

    public final Dimension getBackgroundImageDimensions()
    {
        // Null means no image; otherwise the size is the image's own pixel size, without image
        // scale or zoom.
        if (this.backgroundBufferedImage == null)
            return null;
        return new Dimension(this.backgroundBufferedImage.getWidth(), this.backgroundBufferedImage.getHeight());
    }

    /**
     * Returns the scale of the background image.
     */
    public double getBackgroundImageScale()
    {
        // Reads the adapter's stored value, not the local field, so during a resize this returns
        // the old scale until the resize ends.
        return this.adapter.getBackgroundImageScale();
    }
    
    /**
     * Returns the coordinate position of the background image
     */
    public Dimension getBackgroundImagePosition()
    {
        // When the adapter has no stored position, the local coordinates are returned truncated to
        // whole canvas units.
        if (this.adapter.getBackgroundImagePosition() == null)
            return new Dimension((int) (backgroundImageCoordX), (int) (backgroundImageCoordY));
        return adapter.getBackgroundImagePosition();
    }

}
