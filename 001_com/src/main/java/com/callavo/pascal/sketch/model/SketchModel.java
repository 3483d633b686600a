/*
 * Keeps the list of sketch elements for one sketch together with its outer core bounds. Each
 * change is reported either to edit listeners as ChildEdit or PropertyEdit records or, when edit
 * reporting is off, to undo listeners. populateModelFromRoot fills the model from a graph cell's
 * children, turning each child's relative geometry and style entries into a SketchChild in
 * absolute coordinates. Moving the core bounds shifts every child by the same offset, and
 * getChildCellBounds returns the box around all non-eraser strokes. beginEdit and endEdit are
 * passed on to edit listeners so callers can bracket a group of changes.
 */
package com.callavo.pascal.sketch.model;

import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.util.ChildEdit;
import com.callavo.pascal.sketch.util.IEdit;
import com.callavo.pascal.sketch.util.IEditListener;
import com.callavo.pascal.sketch.util.IUndoListener;
import com.callavo.pascal.sketch.util.Property;
import com.callavo.pascal.sketch.util.PropertyEdit;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SketchModel {

	/**
	 * Used as the target id of the PropertyEdit that records a core-bounds change.
	 */
	private transient UUID modelId = UUID.randomUUID();

	/**
	 * getChildren and setChildren hand this list out and take it in by reference, so changes made
	 * directly to it reach no listener.
	 */
	private transient List<SketchChild> children = new ArrayList<SketchChild>();

	/**
	 * Starts as an empty rectangle at (0,0), so the first updateCoreBounds measures its shift from
	 * the origin; for example, new x 40 moves every child right by 40.
	 */
	private transient Rectangle2D coreBounds = new Rectangle2D.Double();

	private final List<IEditListener> editListener = new ArrayList<IEditListener>();

	private final List<IUndoListener> undoListener = new ArrayList<IUndoListener>();

	public final UUID getModelId() {
		return modelId;
	}

	public final void addChild(final SketchChild child) {
		addChild(child, true);
	}

	public final void removeChild(final SketchChild child) {
		removeChild(child, true);
	}

	/**
	 * Removes the first equal entry; SketchChild does not override equals, so this matches by
	 * identity. Listeners are notified even if the child was not in the list.
	 */
	public final void removeChild(final SketchChild child, final boolean fireEditListener) {
		children.remove(child);
		if (fireEditListener) {
			notifyEditListener(new ChildEdit(child, false));
		} else {
			notifyUndoListener(child, true);
		}
	}

	/**
	 * Appends at the end, and the same child can be added twice.
	 */
	public final void addChild(final SketchChild child, final boolean fireEditListener) {
		children.add(child);
		if (fireEditListener) {
			notifyEditListener(new ChildEdit(child, true));
		} else {
			notifyUndoListener(child, false);
		}
	}

	public final List<SketchChild> getChildren() {
		return children;
	}

	public final List<SketchChild> updateCoreBounds(final Rectangle2D boundsIn) {
		return updateCoreBounds(boundsIn, true);
	}

	public final List<SketchChild> updateCoreBounds(final Rectangle2D boundsIn, final boolean fireEditListener) {
		return updateCoreBounds(boundsIn, fireEditListener, true);
	}

	public final List<SketchChild> updateCoreBounds(final Rectangle2D boundsIn, final boolean fireEditListener,
			final boolean updateChildren) {
		// The old rectangle is copied before the field is overwritten, because the caller's
		// rectangle is stored as is and the old value is still needed for the edit record and the
		// offset.
		Rectangle2D old = (Rectangle2D) coreBounds.clone();
		coreBounds = boundsIn;
		if (fireEditListener) {
			notifyEditListener(new PropertyEdit(modelId, Property.BOUNDS, old, boundsIn));
		} else {
			notifyUndoListener(boundsIn);
		}
		if (updateChildren) {
			// The offset is old minus new and is then subtracted, so children move with the core
			// bounds: with old x 10 and new x 30, diffX is -20 and a child at x 5 moves to 25.
			double diffX = old.getX() - boundsIn.getX();
			double diffY = old.getY() - boundsIn.getY();
			for (SketchChild child : children) {
				Rectangle2D cBounds = child.getBounds();
				List<Point2D> cPoints = child.getPoints();
				Rectangle2D newBounds = new Rectangle2D.Double(cBounds.getX() - diffX, cBounds.getY() - diffY,
						cBounds.getWidth(), cBounds.getHeight());
				child.setBounds(newBounds);
				List<Point2D> newPoints = new ArrayList<Point2D>();
				// A child without points keeps a null point list, and no POINTS edit is sent for
				// it.
				if (cPoints != null) {
					for (Point2D point : cPoints) {
						newPoints.add(new Point2D.Double((point.getX() - diffX), (point.getY() - diffY)));
					}
					child.setPoints(newPoints);
				}
				if (fireEditListener) {
					notifyEditListener(new PropertyEdit(child.getId(), Property.BOUNDS, cBounds, newBounds));
					if (cPoints != null) {
						notifyEditListener(new PropertyEdit(child.getId(), Property.POINTS, cPoints, newPoints));
					}
				} else {
					// On the undo path each shifted child is reported as updated, after the
					// model-bounds update was sent above.
					notifyUndoListener(child, false);
				}
			}
		}
		return children;
	}

	public final void setChildren(final List<SketchChild> childrenIn) {
		children = childrenIn;
	}

	public final void addEditListener(final IEditListener editListenerIn) {
		editListener.add(editListenerIn);
	}

	public final void removeEditListener(final IEditListener editListenerIn) {
		editListener.remove(editListenerIn);
	}

	public final void beginEdit() {
		for (IEditListener listener : editListener) {
			listener.beginEdit();
		}
	}

	public final void endEdit() {
		for (IEditListener listener : editListener) {
			listener.endEdit();
		}
	}

	/**
	 * Listeners are called in the order they were registered.
	 */
	private void notifyEditListener(final IEdit edit) {
		for (IEditListener listener : editListener) {
			listener.addEdit(edit);
		}
	}

	public final SketchChild getChildById(final UUID childId) {
		for (SketchChild child : children) {
			// Linear search that returns null when no child matches; a null childId throws
			// NullPointerException here.
			if (childId.equals(child.getId())) {
				return child;
			}
		}
		return null;
	}

	public final void addUndoListener(final IUndoListener listenerIn) {
		undoListener.add(listenerIn);
	}

	public final void removeUndoListener(final IUndoListener listenerIn) {
		undoListener.remove(listenerIn);
	}

	private void notifyUndoListener(final SketchChild cell, final boolean removed) {
		for (IUndoListener listener : undoListener) {
			if (removed) {
				listener.removed(cell);
			} else {
				listener.updated(cell);
			}
		}
	}

	private void notifyUndoListener(final Rectangle2D bounds) {
		for (IUndoListener listener : undoListener) {
			listener.updateModelBounds(bounds);
		}
	}

	public final void unhookListeners() {
		editListener.clear();
		undoListener.clear();
	}

	public final Rectangle2D getBounds() {
		return (Rectangle2D) coreBounds.clone();
	}

	/**
	 * Returns null when there are no children or every child is an eraser stroke.
	 */
	public final Rectangle2D getChildCellBounds() {
		Rectangle2D minimum = null;
		for (SketchChild child : children) {
			if (!SketchMode.ERASER.equals(child.getTool())) {

				Rectangle2D childBounds = (Rectangle2D) child.getBounds().clone();
				// Grows the box by half the stroke width on each side: bounds (10,10,100,50) with
				// width 4 become (8,8,104,54).
				childBounds.setRect(childBounds.getX() - (child.getWidth() / 2),
						childBounds.getY() - (child.getWidth() / 2), childBounds.getWidth() + child.getWidth(),
						childBounds.getHeight() + child.getWidth());
				// Rotates the padded rectangle about its centre and keeps the axis-aligned box
				// around the result, which is larger than the unrotated box for most angles.
				if (child.getRotation() != 0) {

					Area shape = new Area(childBounds);
					AffineTransform trans = new AffineTransform();
					trans.rotate(child.getRotation(), childBounds.getCenterX(), childBounds.getCenterY());
					Area adjusted = shape.createTransformedArea(trans);
					childBounds.setRect(adjusted.getBounds2D());
				}

				if (minimum == null) {
					// The first box is a clone, so growing it with add changes no child's own
					// bounds.
					minimum = childBounds;
				} else {
					minimum.add(childBounds);
				}
				
			}
		}
		return minimum;
	}

	/**
	 * Unlike updateCoreBounds, the offset here is added, so a positive diffX moves the child
	 * right. The core bounds are left as they are.
	 */
	public final SketchChild updateChildBounds(final SketchChild child, final boolean fireEditListener,
			final double diffX, final double diffY) {
		Rectangle2D cBounds = child.getBounds();
		List<Point2D> cPoints = child.getPoints();
		Rectangle2D newBounds = new Rectangle2D.Double(cBounds.getX() + diffX, cBounds.getY() + diffY,
				cBounds.getWidth(), cBounds.getHeight());
		child.setBounds(newBounds);
		List<Point2D> newPoints = new ArrayList<Point2D>();
		if (cPoints != null) {
			for (Point2D point : cPoints) {
				newPoints.add(new Point2D.Double((point.getX() + diffX), (point.getY() + diffY)));
			}
			child.setPoints(newPoints);
		}
		if (fireEditListener) {
			notifyEditListener(new PropertyEdit(child.getId(), Property.BOUNDS, cBounds, newBounds));
			if (cPoints != null) {
				notifyEditListener(new PropertyEdit(child.getId(), Property.POINTS, cPoints, newPoints));
			}
		} else {
			notifyUndoListener(child, false);
		}
		return child;
	}

	public final SketchChild updateChildStyle(final SketchChild child, final boolean fireEditListener,
			final Property property, final Object value) {
		// before stays null unless the value has the type the property expects, and the check
		// below depends on that.
		Object before = null;
		Object after = value;
		switch (property) {
		case FILL:
			if (value instanceof Color) {
				before = child.getFill();
				child.setFill((Color) value);
			}
			break;
		case OPACITY:
			if (value instanceof Float) {
				before = child.getOpacity();
				child.setOpacity((Float) value);
			}
			break;
		case ROTATION:
			if (value instanceof Double) {
				before = child.getRotation();
				// Rotation is relative: a current 0.5 plus a value of 0.25 stores 0.75, and that
				// sum, not the passed value, is recorded as the after value.
				double set = child.getRotation() + ((Double) value);
				child.setRotation(set);
				after = set;
			}
			break;
		case STROKE:
			if (value instanceof Color) {
				before = child.getStroke();
				child.setStroke((Color) value);
			}
			break;
		case WIDTH:
			// Width must arrive as an Integer even though it is stored as a double; a Double value
			// leaves the width unchanged and only logs a warning.
			if (value instanceof Integer) {
				before = child.getWidth();
				child.setWidth(((Integer) value).intValue());
			}
			break;
		case FONT_FAMILY:
			if (value instanceof String) {
				before = child.getFontFamily();
				child.setFontFamily((String) value);
			}
			break;
		case FONT_SIZE:
			if (value instanceof Integer) {
				before = child.getFontSize();
				child.setFontSize(((Integer) value).intValue());
			}
			break;
		case FONT_STYLE:
			if (value instanceof Integer) {
				before = child.getFontStyle();
				child.setFontStyle(((Integer) value).intValue());
			}
			break;
		case LABEL:
			if (value instanceof String) {
				before = child.getLabel();
				child.setLabel((String) value);
			}
			break;
		default:
			break;
		}
		// Primitive getters box to non-null values, so this catches type mismatches and unlisted
		// properties. A null previous fill, label or font family is allowed.
		if (before == null && !Property.FILL.equals(property) && !(value instanceof String
				&& (Property.LABEL.equals(property) || Property.FONT_FAMILY.equals(property)))) {
			Logger.getLogger(getClass()).warn("null existing value for property " + property + ", " + value);
		} else {
			if (fireEditListener) {
				notifyEditListener(new PropertyEdit(child.getId(), property, before, after));
			} else {
				notifyUndoListener(child, false);
			}
		}
		return child;
	}

	public final boolean populateModelFromRoot(final mmGraphComponent graphComponent, final mxICell selection,
			final boolean useCellBounds) {
		mxRectangle bounds;
		if (useCellBounds) {
			// The cell's stored geometry is used directly as the origin; the other branch converts
			// the on-screen state back to model units.
			bounds = selection.getGeometry();
		} else {
			// derive model coordinates from the current view state of the cell
			double gScale = graphComponent.getGraph().getView().getScale();
			mxPoint gTrans = graphComponent.getGraph().getView().getTranslate();
			mxCellState state = graphComponent.getGraph().getView().getState(selection);
			// Removes scale, then translation: a state x of 300 at scale 2 with translate 50 gives
			// 300 / 2 - 50 = 100.
			bounds = new mxRectangle(state.getX() / gScale - gTrans.getX(), state.getY() / gScale - gTrans.getY(),
					state.getWidth() / gScale, state.getHeight() / gScale);
		}
		int childCount = selection.getChildCount();
		boolean success = true;
		for (int index = 0; index < childCount; index++) {
			mxICell cell = selection.getChildAt(index);
			SketchChild child = new SketchChild(cell.getId());
			mxGeometry geom = graphComponent.getGraph().getModel().getGeometry(cell);
			// Child geometry and points are stored relative to the parent, so the parent origin is
			// added to get sketch coordinates.
			Rectangle2D childGeom = new Rectangle2D.Double(bounds.getX() + geom.getX(), bounds.getY() + geom.getY(),
					geom.getWidth(), geom.getHeight());
			child.setBounds(childGeom);
			if (geom.getPoints() != null) {
				List<Point2D> points = new ArrayList<Point2D>();
				for (mxPoint point : geom.getPoints()) {
					points.add(new Point2D.Double(bounds.getX() + point.getX(), bounds.getY() + point.getY()));
				}
				child.setPoints(points);
			}
			String toolStyle = mmUtils.getStyle(cell.getStyle(), "sketchTool");
			child.setTool(mmUtils.getToolForStyle(toolStyle));

			if (SketchMode.IMAGE.equals(child.getTool())) {
				mmGraphics2DCanvas canvas = ((mmGraphics2DCanvas) graphComponent.getCanvas());
				String imageIcon = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_IMAGE);
				Image image = canvas.getImage(imageIcon);
				// A missing image stops the loop at once, so the cells after it are not read.
				if (image == null) {
					Logger.getLogger(getClass()).warn(
							"broken image: sketch cell pre 7.0.1 defaulting to parent image");
					success = false;
					break;
				}
				child.setImage(image);
				child.setLegacyStyle(cell.getStyle());
				child.setOpacity(1.0f);
			} else {
				String fillColour = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_FILLCOLOR);
				if (fillColour != null) {
					child.setFill(mxUtils.parseColor(fillColour));
				}

				String strokeColour = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_STROKECOLOR);
				if (strokeColour != null) {
					child.setStroke(mxUtils.parseColor(strokeColour));
				}

				String width = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_STROKEWIDTH);
				if (width != null) {
					// Double.valueOf throws NumberFormatException if the style entry is not a
					// number, and the same holds for the other numeric entries below.
					child.setWidth(Double.valueOf(width));
				}

				String opacity = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_OPACITY);
				if (opacity != null) {
					child.setOpacity(Float.valueOf(opacity));
				} else {
					// Opacity falls back to fully opaque when the style has no entry. Other absent
					// entries keep the SketchChild defaults (null colours, zero width and
					// rotation).
					child.setOpacity(1.0f);
				}

				String rotation = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_ROTATION);
				if (rotation != null) {
					child.setRotation(Double.valueOf(rotation));
				}

				if (SketchMode.TEXT.equals(child.getTool())) {

					String font = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_FONTFAMILY);
					if (font != null) {
						child.setFontFamily(font);
					}
					
					String fontSize = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_FONTSIZE);
					if (fontSize != null) {
						child.setFontSize(Integer.valueOf(fontSize));
					}
					
					String fontStyle = mmUtils.getStyle(cell.getStyle(), mxConstants.STYLE_FONTSTYLE);
					if (fontStyle != null) {
						child.setFontStyle(Integer.valueOf(fontStyle));
					}
					
					// The label is taken only when the cell value is a CellProperties; otherwise
					// it stays null.
					if (cell.getValue() instanceof CellProperties) {
						CellProperties cellProperties = (CellProperties) cell.getValue();
						child.setLabel(cellProperties.getLabel());
					}
				}
			}
			// Uses the notifying overload, so edit listeners get a ChildEdit for each child as it
			// is read.
			addChild(child);
		}
		if (!success) {
			// On failure the children already read are dropped by clearing the list directly,
			// which sends no removal notice to any listener.
			children.clear();
		}
		return success;
	}
}
