package com.callavo.pascal.sketch.handler;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.model.SketchChild;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @brief a class handling the drawing of 'preview' shapes for sketch drawing and filling
 * 
 * @note points are collected in the coordinates of the mouse events; they are translated by the graph scale and
 * translation when the operation is completed.
 */
public class SketchPreview {

  public static final int BRUSH_INCREMENT = 4;

  private static final int FULL_CIRCLE = 360;
  private static final int HIT_RADIUS = 10;

  private transient SketchMode sketch = SketchMode.PENCIL;
  private transient java.util.List<Point2D> points;
  private transient Rectangle bounds;
  private transient Color strokeColor = Color.black;
  private transient Color fillColor = null;
  private transient int strokeWidth = 1;
  private transient float opacity = 1.0f;

  private transient double sourceX;
  private transient double sourceY;

  private transient double oldX;
  private transient double oldY;

  private transient String font;
  private transient int fontSize;
  private transient int fontStyle;

  private transient Color backgroundColour;

  /**
   * default constructor
   */
  public SketchPreview() {
    this.sketch = SketchMode.PENCIL;
    reset();
  }


  /**
   * @return sketch the currently active sketch tool
   */
  public final SketchMode getSketch() {
    return sketch;
  }

  /**
   * @param sketchTool the sketch tool to set as active
   */
  public final void setSketch(SketchMode sketchTool) {
    this.sketch = sketchTool;
  }

  /**
   * start the compound drawing operation and set up data
   * 
   * @param event the mouse event that caused the operation
   */
  public final void start(MouseEvent event) {

    // A popup press leaves the previous state untouched.
    if (event.isPopupTrigger()) {
      return;
    }

    // set up the start points for this drawable thing
    oldX = event.getX();
    oldY = event.getY();

    // record the source for use in bounds calculation, as working out subtractions
    // in the update part is not a good option
    sourceX = event.getX();
    sourceY = event.getY();

    // tool specific set up
    switch (this.sketch) {
    case PENCIL:

      reset();
      // Bounds start as a zero-size rectangle at the press, which later adds always include.
      bounds.setLocation((int) oldX, (int) oldY);
      points.add(new Point2D.Double(oldX, oldY));
      break;

    case BRUSH:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      points.add(new Point2D.Double(oldX, oldY));
      break;

    case ERASER:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      points.add(new Point2D.Double(oldX, oldY));
      break;

    case SPRAY_CAN:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      points.add(new Point2D.Double(oldX, oldY));
      break;

    case LINE:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      points.add(new Point2D.Double(oldX, oldY));
      break;

    // Rectangle, ellipse and text keep no points and track only bounds from the press location.
    case RECTANGLE:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      break;

    case ELLIPSE:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      break;

    // Unlike the other tools, polygon does not reset here: each press appends a new moving point
    // to the outline kept from earlier clicks, so points must already exist from a previous reset.
    case POLYGON:
      // there must always be a 'moving' point on the polygon outline
      points.add(new Point2D.Double(oldX, oldY));
      break;

    case TEXT:
      reset();
      bounds.setLocation((int) oldX, (int) oldY);
      break;

    default:
      break;
    }
  }

  /**
   * Updates the points and bounds of the current stroke.
   * 
   * @return whether the active tool draws anything
   */
  public final boolean update(double xAbs, double yAbs, double scale) {

    // scale is used only by the spray can.
    Point2D newPoint = new Point2D.Double(xAbs, yAbs);

    // tool specific update
    switch (this.sketch) {
    case PENCIL:
      points.add(newPoint);
      // bounds only ever grows during a drag; stop rebuilds it tightly from the points.
      bounds.add(newPoint);
      break;

    case BRUSH:
      points.add(newPoint);
      bounds.add(newPoint);
      break;

    case ERASER:
      points.add(newPoint);
      bounds.add(newPoint);
      break;

    case SPRAY_CAN:
      // Dots per update follow the width, and the spread follows the zoom because points are in
      // mouse pixels. With width 3 and scale 2, 12 dots fall around the pointer with a standard
      // deviation of 6 pixels.
      int dotsToDrawAtATime = strokeWidth * BRUSH_INCREMENT;
      double brushRadius = strokeWidth * scale;
      Random rand = new Random();
      for (int i = 0; i < dotsToDrawAtATime; i++) {
        double spreaderX = newPoint.getX() + rand.nextGaussian() * brushRadius;
        double spreaderY = newPoint.getY() + rand.nextGaussian() * brushRadius;
        Point2D rPoint = new Point2D.Double(spreaderX, spreaderY);
        points.add(rPoint);
        bounds.add(rPoint);
      }
      break;

    case LINE:
      // for a line, the second element in points should wobble around as the mouse moves
      if (points.size() == 1) {
        points.add(newPoint);
        bounds.add(newPoint);
      } else if (points.size() == 2) {
        // there's already a single floating point there
        points.add(1, newPoint);
        // Inserting at 1 pushes the old floating point to index 2, so removing index 2 drops it
        // and the line stays at two points.
        points.remove(2);
        bounds.add(newPoint);
      }
      break;

    // Each axis is handled separately, taking the smaller coordinate as origin and the distance as
    // size, so dragging up or left still gives a positive size. From a press at (100, 50) to (60,
    // 80) the bounds become x 60, y 50, width 40, height 30.
    case RECTANGLE:
      if (newPoint.getX() - sourceX < 0) {
        bounds.setBounds((int) newPoint.getX(), bounds.y, (int) (sourceX - newPoint.getX()), bounds.height);
      } else {
        bounds.setBounds((int) sourceX, bounds.y, (int) (newPoint.getX() - sourceX), bounds.height);
      }
      if (newPoint.getY() - sourceY < 0) {
        bounds.setBounds(bounds.x, (int) newPoint.getY(), bounds.width, (int) (sourceY - newPoint.getY()));
      } else {
        bounds.setBounds(bounds.x, (int) sourceY, bounds.width, (int) (newPoint.getY() - sourceY));
      }
      break;

    case ELLIPSE:
      if (newPoint.getX() - sourceX < 0) {
        bounds.setBounds((int) newPoint.getX(), bounds.y, (int) (sourceX - newPoint.getX()), bounds.height);
      } else {
        bounds.setBounds((int) sourceX, bounds.y, (int) (newPoint.getX() - sourceX), bounds.height);
      }
      if (newPoint.getY() - sourceY < 0) {
        bounds.setBounds(bounds.x, (int) newPoint.getY(), bounds.width, (int) (sourceY - newPoint.getY()));
      } else {
        bounds.setBounds(bounds.x, (int) sourceY, bounds.width, (int) (newPoint.getY() - sourceY));
      }
      break;

    case POLYGON:
      // for a polygon, the final element in points should wobble around as the mouse moves
      if (points.size() == 1) {
        points.add(newPoint);
        bounds.add(newPoint);
      } else if (points.size() >= 2) {
        // Only the last point moves; earlier clicks stay fixed. With an empty list nothing is
        // added.
        points.remove(points.size() - 1);
        points.add(newPoint);
        bounds.add(newPoint);
      }
      break;

    case TEXT:
      if (newPoint.getX() - sourceX < 0) {
        bounds.setBounds((int) newPoint.getX(), bounds.y, (int) (sourceX - newPoint.getX()), bounds.height);
      } else {
        bounds.setBounds((int) sourceX, bounds.y, (int) (newPoint.getX() - sourceX), bounds.height);
      }
      if (newPoint.getY() - sourceY < 0) {
        bounds.setBounds(bounds.x, (int) newPoint.getY(), bounds.width, (int) (sourceY - newPoint.getY()));
      } else {
        bounds.setBounds(bounds.x, (int) sourceY, bounds.width, (int) (newPoint.getY() - sourceY));
      }
      break;

    default:
      break;
    }

    oldX = xAbs;
    oldY = yAbs;

    // Every tool but SELECT reports that it draws, including tools with no case above.
    return sketch != SketchMode.SELECT;
  }

  /**
   * complete the current shape and return a SketchChild instance, to be added to the map and sketch list
   * 
   * @param commit whether the drawing should really complete, anything other than a commit of the operation is
   * equivalent to canceling
   * @param event the last mouse event that occurred to complete the operation - null where one doesn't exist
   * @param scale the current graph zoom
   * @param graphTranslate the current graph translation
   * @return the instance of SketchChild that describes the operation, or null if there was none
   */
  public final SketchChild stop(boolean commit, MouseEvent event, double scale, Point graphTranslate) {

    if (event != null) {
      // record the absolute location
      oldX = event.getX();
      oldY = event.getY();
      // The position is recorded before the popup check, and a popup cancels the whole operation,
      // an open polygon included.
      if (event.isPopupTrigger()) {
        reset();
        return null;
      }
    }

    if (!commit) {
      reset();
      return null;
    }

    // tool specific ending update for shapes/paths with point patterns different to the default start
    if (sketch == SketchMode.POLYGON) {
      // complete polygon when mouse is on starting point and events occur
      int hitIndex = -1;
      // A stop with no event closes the outline on the first point.
      if (event == null) {
        // if the stop is occurring due to some other event entirely, finish the shape
        hitIndex = 0;
      } else {
        // otherwise, check to see whether the pointer was close enough to an existing point
        // to qualify as a completion of the shape - don't count the wobble point
        for (int i = 0; i < points.size() - 1; i++) {
          // Distances are in unscaled mouse pixels, so the 10-pixel radius covers less of the
          // graph as zoom grows; when several points lie within it, the highest index wins.
          if (points.get(i).distance(oldX, oldY) < HIT_RADIUS) {
            hitIndex = i;
          }
        }
      }

      if (hitIndex > -1) {
        // if the mouse click hit a point, complete the shape
        if (points == null || points.isEmpty()) {
          // nothing to complete
          reset();
          return null;
        } else if (points.size() > hitIndex) {
          Point2D hitPoint = (Point2D) points.get(hitIndex).clone();
          // The moving last point is swapped for a copy of the hit point, so the outline ends
          // exactly on it without sharing the same object.
          points.remove(points.size() - 1);
          points.add(hitPoint);
          bounds.add(hitPoint);
        }
      } else {
        // otherwise, add the point to the list of guides and return -
        // ready for the next point to be added
        points.add(new Point2D.Double(oldX, oldY));
        // The points are kept without a reset so the next start continues the same outline; only a
        // hit, a null event, a popup or a cancel ends it.
        return null;
      }
    }

    if (!SketchMode.SELECT.equals(sketch)) {

      // workings for a valid drawing operation
      Rectangle drawRect;
      // Rectangle, ellipse and text never add points, so they reach this branch and use the bounds
      // built by update.
      if (points.isEmpty()) {
        // edge case where no actual points have been added, fall back on bounds if they are not zero
        drawRect = (Rectangle) bounds.clone();
      } else {
        // start with the first point
        drawRect = new Rectangle((int) points.get(0).getX(), (int) points.get(0).getY(), 0, 0);
        // grow the rectangle to contain all the points
        for (int i = 1; i < points.size(); i++) {
          drawRect.add(points.get(i));
        }
        // keep the scope of bounds as small as possible - retain exact bounds
        bounds = (Rectangle) drawRect.clone();
      }

      // the bounds must be at least a single pixel large
      drawRect.grow(getStrokeWidthForTool(), getStrokeWidthForTool());
      // grow adds the width on every side, so a single pencil click with width 1 turns a 0x0
      // rectangle into 2x2 and passes; this can fail only when the stroke width is zero or less.
      // drawRect serves only this check, while the child keeps the ungrown bounds.
      if (drawRect.width <= 0 || drawRect.height <= 0) {
        reset();
        return null;
      }

      // the child describes the operation for undo and sketch layer creation
      SketchChild child = new SketchChild();
      child.setFill(fillColor);
      child.setStroke(strokeColor);
      child.setOpacity(opacity);
      child.setWidth(getStrokeWidthForTool());
      child.setTool(this.sketch);
      // translate bounds into relative coords
      child.setBounds(translateRectangle(bounds, scale, graphTranslate));
      // translate the points into relative coordinates
      child.setPoints(translatePoints(this.points, scale, graphTranslate, new Point()));

      // This replaces the stroke colour set above.
      if (SketchMode.ERASER.equals(this.sketch)) {
        // eraser uses the map background colour as its stroke colour
        child.setStroke(backgroundColour);
      }
      if (SketchMode.TEXT.equals(this.sketch)) {
        // The label starts empty; the font values are whatever the setters or resetDrawingTools
        // last stored.
        child.setLabel("");
        child.setFont(font, fontStyle, fontSize);
      }

      // Clearing before returning leaves nothing for paintPreview to draw.
      reset();
      return child;
    }

    // this reset will not be hit for valid sketches, as they have been returned above
    reset();
    return null;
  }

  /**
   * build a shape we can paint into the cell
   * 
   * @return the built shape
   */
  private Shape buildShape(int xOff, int yOff) {

    Shape shape;

    switch (sketch) {
    case PENCIL:
      // Path tools read points.get(0), so they need at least one point, which start seeds.
      shape = new GeneralPath();
      ((GeneralPath) shape).moveTo(points.get(0).getX() + xOff, points.get(0).getY() + yOff);
      for (int i = 1; i < points.size(); i++) {
        ((GeneralPath) shape).lineTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case BRUSH:
      shape = new GeneralPath();
      ((GeneralPath) shape).moveTo(points.get(0).getX() + xOff, points.get(0).getY() + yOff);
      // Points are used in pairs, odd index as control and even index as end, so five points give
      // the curves 0-1-2 and 2-3-4; with four points the last one waits until the next arrives.
      for (int i = 2; i < points.size(); i = i + 2) {
        ((GeneralPath) shape).quadTo(points.get(i - 1).getX() + xOff, points.get(i - 1).getY() + yOff, points.get(i)
            .getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case ERASER:
      shape = new GeneralPath();
      ((GeneralPath) shape).moveTo(points.get(0).getX() + xOff, points.get(0).getY() + yOff);
      for (int i = 1; i < points.size(); i++) {
        ((GeneralPath) shape).lineTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case SPRAY_CAN:
      shape = new GeneralPath();
      // Each dot is a zero-length segment, which only shows because paintPreview strokes with
      // round caps.
      for (int i = 0; i < points.size(); i++) {
        ((GeneralPath) shape).moveTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
        ((GeneralPath) shape).lineTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case LINE:
      shape = new GeneralPath();
      ((GeneralPath) shape).moveTo(points.get(0).getX() + xOff, points.get(0).getY() + yOff);
      for (int i = 1; i < points.size(); i++) {
        ((GeneralPath) shape).lineTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case RECTANGLE:
      if (xOff == 0 && yOff == 0) {
        shape = new Area(bounds);
      } else {
        AffineTransform trans = new AffineTransform();
        trans.translate(xOff, yOff);
        shape = new Area(bounds).createTransformedArea(trans);
      }
      break;

    case ELLIPSE:
      if (xOff == 0 && yOff == 0) {
        // A full 360-degree arc closes on itself, so the open arc still outlines the whole
        // ellipse.
        shape = new Area(new Arc2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 0, FULL_CIRCLE, Arc2D.OPEN));
      } else {
        AffineTransform trans = new AffineTransform();
        trans.translate(xOff, yOff);
        shape = new Area(new Arc2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 0, FULL_CIRCLE, Arc2D.OPEN))
            .createTransformedArea(trans);
      }
      break;

    case POLYGON:
      shape = new GeneralPath();
      ((GeneralPath) shape).moveTo(points.get(0).getX() + xOff, points.get(0).getY() + yOff);
      for (int i = 1; i < points.size(); i++) {
        ((GeneralPath) shape).lineTo(points.get(i).getX() + xOff, points.get(i).getY() + yOff);
      }
      break;

    case TEXT:
      if (xOff == 0 && yOff == 0) {
        shape = new Area(bounds);
      } else {
        AffineTransform trans = new AffineTransform();
        trans.translate(xOff, yOff);
        shape = new Area(bounds).createTransformedArea(trans);
      }
      break;

    default:
      // SELECT and any other tool without a case build an empty shape.
      shape = new Area();
      break;
    }

    return shape;
  }

  /**
   * reset the state of the SketchPreview
   */
  private void reset() {
    this.points = new ArrayList<Point2D>();
    this.bounds = new Rectangle();
  }

  /**
   * Translates the point into relative coord-space.
   * 
   * Needs the scale and the offsets to convert.
   * 
   * @brief translate points into relative coord-space
   * 
   * @param pointsIn the points to be translated
   * @param scale the zoom level of the graph
   * @param translate the translation applied to the graph
   * @param offsetToRelative additional offset subtracted from each translated point
   * @return the translated points
   */
  private List<Point2D> translatePoints(List<Point2D> pointsIn, double scale, Point translate, Point offsetToRelative) {

    List<Point2D> newPoints = new ArrayList<Point2D>();

    for (Point2D point : pointsIn) {
      newPoints.add(new Point2D.Double(point.getX() / scale - translate.x - offsetToRelative.getX(), point.getY()
          / scale - translate.y - offsetToRelative.getY()));
    }

    return newPoints;

  }

  /**
   * translate a rectangle into relative coord-space
   * 
   * @param draw the rectangle to be translated
   * @param scale the zoom level of the graph
   * @param translate the translation applied to the graph
   * @return the translated rectangle
   */
  private Rectangle2D translateRectangle(Rectangle draw, double scale, Point translate) {

    // Positions are divided by scale and then shifted; sizes are only divided. With scale 2 and
    // translate (10, 5), a 40 by 30 rectangle at (100, 60) becomes 20 by 15 at (40, 25).
    return new Rectangle2D.Double(draw.x / scale - translate.x, draw.y / scale - translate.y, draw.width / scale,
        draw.height / scale);
  }

  /**
   * get the width of the brush stroke to be drawn - this can be adjusted in order to calculate drawn area
   */
  private int getStrokeWidthForTool() {
    int stroke = 0;
    // Brush and eraser add BRUSH_INCREMENT, so width 2 becomes 6; this widened value feeds the
    // preview, the size check in stop and the child's width.
    if (SketchMode.BRUSH.equals(this.sketch) || SketchMode.ERASER.equals(this.sketch)) {
      // single quadCurves are much smaller than lines, so bump up the width of the brush stroke
      stroke = strokeWidth + BRUSH_INCREMENT;
    } else {
      stroke = strokeWidth;
    }
    return stroke;
  }

  /**
   * @return whether the shape should be filled with the fill colour before being drawn
   */
  private boolean isFillShape() {
    // Only rectangle, ellipse and polygon are filled, and only when a fill colour is set.
    return fillColor != null
        && (SketchMode.RECTANGLE.equals(this.sketch) || SketchMode.ELLIPSE.equals(this.sketch) || SketchMode.POLYGON
            .equals(this.sketch));
  }

  /**
   * paint the current sketch preview to the given canvas
   * 
   * must be called before the operation is stopped and tool reset
   * 
   * @param canvas the graphics instance to render the preview into
   * @param zoom the zoom coefficient to apply when rendering
   * @param graphBounds the bounds into which the graph is restricted in terms of its rendering
   * @param useAlphaComposite not used when painting
   */
  public final void paintPreview(Graphics2D canvas, double zoom, Rectangle2D graphBounds, boolean useAlphaComposite) {

    // don't bother drawing if there are currently no points and no bounds...
    if (!(points != null && points.size() > 0) && !(bounds != null && bounds.x > 0 && bounds.y > 0)) {
      // Nothing is drawn when the list is empty and the bounds do not sit at positive x and y, so
      // a shape with no points starting on row or column 0 is not previewed.
      return;
    }

    mxUtils.setAntiAlias(canvas, true, true);
    // make sure we can't paint off the edge of the map
    canvas.setClip(new Area(graphBounds));

    // fill the shape?
    Shape shape = buildShape(0, 0);
    // Fill comes first so the stroke is drawn over it.
    if (isFillShape()) {
      canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      canvas.setColor(fillColor);
      canvas.fill(shape);
    }

    // now stroke the shape scaled, and taking into account the brush width
    if (SketchMode.SPRAY_CAN.equals(this.sketch)) {
      // if points are scaled down to a single line segment, that segment will not appear unless the line width
      // is proportional to the scale
      canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      // The spray stroke width follows only the zoom; the stroke width instead sets how many dots
      // fall and how far they spread.
      canvas.setStroke(new BasicStroke((float) zoom, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    } else {
      canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      // Points stay in mouse pixels, so the stroke is scaled by zoom: width 3 at zoom 1.5 strokes
      // 4.5 pixels wide.
      canvas.setStroke(new BasicStroke((float) (getStrokeWidthForTool() * zoom), BasicStroke.CAP_ROUND,
          BasicStroke.JOIN_ROUND));
    }

    if (SketchMode.ERASER.equals(this.sketch)) {
      // erasers are a little more complicated, as they use the map background colour
      canvas.setStroke(new BasicStroke(1.0f));
      canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      canvas.setColor(backgroundColour);
      // The eraser ignores the shape and stamps a square per point. With width 2 and zoom 1 the
      // side is 6, so each square starts 3 pixels up and left of its point.
      double off = getStrokeWidthForTool() * zoom;
      for (Point2D point : points) {
        canvas.fillRect((int) (point.getX() - (off) / 2), (int) (point.getY() - (off) / 2), (int) off, (int) off);
      }
    } else if (SketchMode.TEXT.equals(this.sketch)) {
      // text is a bit different again
      canvas.setColor(Color.LIGHT_GRAY);
      canvas.setStroke(new BasicStroke(1.0f));
      canvas.draw(shape);
    } else {
      canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      canvas.setColor(strokeColor);
      canvas.draw(shape);
    }

  }

  /**
   * @param colorIn the colour for the sketch stroke
   */
  public final void setStrokeColour(Color colorIn) {
    this.strokeColor = colorIn;
  }

  /**
   * @param colorIn the colour to use when filling a sketch shape
   */
  public final void setFillColour(Color colorIn) {
    this.fillColor = colorIn;
  }

  /**
   * @param widthIn the width to use when drawing the sketch stroke
   */
  public final void setStrokeWidth(int widthIn) {
    this.strokeWidth = widthIn;
  }

  /**
   * @param opacityIn the opacity with which to draw all sketched drawables
   */
  public final void setOpacity(float opacityIn) {
    this.opacity = opacityIn;
  }

  /**
   * reset the drawing tools
   */
  public final void resetDrawingTools() {
    // Only tool settings are reset; points, bounds and the map background colour are left as they
    // are.
    this.sketch = SketchMode.PENCIL;
    this.strokeColor = Color.black;
    this.fillColor = null;
    this.strokeWidth = 1;
    this.opacity = 1.0f;
    this.font = mxConstants.DEFAULT_FONTFAMILY;
    this.fontSize = 24;
    this.fontStyle = Font.PLAIN;
  }

  /**
   * @return opacity the opacity to draw drawables with
   */
  public final float getOpacity() {
    return opacity;
  }

  /**
   * @return strokeWidth the width for drawing stroke in pixels
   */
  public final int getStrokeWidth() {
    return strokeWidth;
  }

  /**
   * @return fillColor the colour to fill shapes with
   */
  public final Color getFillColour() {
    return fillColor;
  }

  /**
   * @return strokeColor the colour to draw the shape stroke with
   */
  public final Color getStrokeColour() {
    return strokeColor;
  }

  /**
   * @return the font
   */
  public final String getFont() {
    return font;
  }

  /**
   * @param fontIn font the font to use when writing text
   */
  public final void setFont(String fontIn) {
    this.font = fontIn;
  }

  /**
   * @param fontSizeIn fontSize the size of the text font to draw
   */
  public final void setFontSize(int fontSizeIn) {
    this.fontSize = fontSizeIn;
  }

  /**
   * @return the fontSize
   */
  public final int getFontSize() {
    return fontSize;
  }

  /**
   * @param fontStyleIn fontStyle the style for the text font
   */
  public final void setFontStyle(int fontStyleIn) {
    this.fontStyle = fontStyleIn;
  }

  /**
   * @return the value representing the style of this font
   */
  public final int getFontStyle() {
    return fontStyle;
  }

  /**
   * @param background the colour to be used when drawing with the eraser
   */
  public final void setMapBackgroundColor(Color background) {
    backgroundColour = background;
  }
}
