/*
 * Lays out a mind map and copies the result into the graph model. Each static perform method
 * stores a strategy in the shared static field and calls runLayoutForStrategy. That checks that
 * every branch has both ends, runs the strategy, and then, inside one model update, copies each
 * cell's computed end location into its geometry. The copy pass starts at each floating idea and
 * works depth-first down its visible branches. It moves each target vertex, rescales curve control
 * points at organic level 4, and drags collapsed subtrees along with their moved root.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class Layout implements ILayout {

	/**
	 * Shared by all static entry points; each perform method overwrites it just before running, so
	 * layOut always uses the most recently assigned strategy.
	 */
	private static ILayoutStrategy strategy;
	/**
	 * Single instance through which the static entry points reach layOut and
	 * updateGraphPostLayout.
	 */
	private static Layout instance = new Layout();

	/**
	 * Minimum shift in model units that setVertexLocation treats as a move; a vertex that would
	 * move by 0.05 on both axes is left untouched and reported as unchanged.
	 */
	private static final double TOLERANCE = 0.1;

	/**
	 * Only written and read through setLayoutInProgress and isLayoutInProgress; the layout methods
	 * here never change it themselves.
	 */
	private static boolean layouting = false;

	private static final transient Logger LOGGER = Logger.getLogger(Layout.class);

	private Layout() {
		// Singleton with private constructor
	}

	/**
	 * Runs the current strategy but drops the success flag, so callers of this interface method
	 * get no post-layout geometry update.
	 */
	public void doLayout(mmGraph map, LayoutSettings layoutSettings) {
		layOut(map, layoutSettings);
	}

	/** Lays the map out and tells whether its model was complete enough to do so. */
	private boolean layOut(mmGraph map, LayoutSettings layoutSettings) {
		// When validation fails the strategy is not run, the caller's stack trace is logged and a
		// modal dialog blocks the calling thread until dismissed.
		boolean modelOK = validateMapModel(map);
		if (modelOK) {
			if (LOGGER.isDebugEnabled()) {
				String message = "doLayout(map=%s, layoutSettings=%s, strategy=%s)";
				LOGGER.debug(String.format(message, map, layoutSettings, strategy));
			}
			// Relies on a perform method having assigned strategy beforehand.
			strategy.doLayout(map, layoutSettings);
		} else {
			StringBuffer message = new StringBuffer("\n\n");
			message.append("Skipping Layout, Stack Trace ::: \n");
			for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
				message.append(frame.toString() + "\n");
			}
			message.append("\n\n");
			LOGGER.warn(message);
			JOptionPane.showMessageDialog(null, "Error: Model incomplete. See logs");
		}
		return modelOK;
	}

	/*
	 * Makes sure that all branches have a source and a target before the map is laid out.
	 */
	private boolean validateMapModel(mmGraph map) {
		boolean modelOk = true;
		// Keeps scanning after the first failure so every broken branch is logged; a branch
		// missing both ends produces two warnings.
		for (Object modelObject : map.getSubtrees(map.getFloatingIdeas())) {
			if (modelObject instanceof mmBranchCell) {
				if (((mmBranchCell) modelObject).getSource() == null) {
					StringBuffer message = new StringBuffer("\n");
					message.append("Model Missing Source Node For Branch " + modelObject.toString() + "\n");
					LOGGER.warn(message);
					modelOk = false;
				}
				if (((mmBranchCell) modelObject).getTarget() == null) {
					StringBuffer message = new StringBuffer("\n");
					message.append("Model Missing Target Node For Branch " + modelObject.toString() + "\n");
					LOGGER.warn(message);
					modelOk = false;
				}
			}
		}
		return modelOk;
	}

	/**
	 * Runs the full speed-mapping layout, then shifts every floating idea's subtree so nothing
	 * sits at a negative coordinate; bounds at x=-40, y=25 give a translation of (40, 0).
	 */
	public static void performLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new SpeedMappingStrategyFull();
		runLayoutForStrategy(map, layoutSettings);
		List<Object> subtree = new ArrayList<Object>();
		for (Object fIdea : map.getFloatingIdeas()) {
			subtree.addAll(map.getSubtree(fIdea));
		}
		mxRectangle bounds = map.getBoundingBoxFromGeometry(subtree.toArray());
		mxPoint translate = new mxPoint(0, 0);
		// A null bounding box leaves the translation at (0, 0).
		if (bounds != null && bounds.getX() < 0) {
			translate.setX(Math.abs(bounds.getX()));
		}
		if (bounds != null && bounds.getY() < 0) {
			translate.setY(Math.abs(bounds.getY()));
		}
		map.getModel().beginUpdate();
		map.moveCells(subtree.toArray(), translate.getX(), translate.getY());
		map.getModel().endUpdate();
	}

	private static void runLayoutForStrategy(mmGraph map, LayoutSettings layoutSettings) {
		if (!instance.layOut(map, layoutSettings)) {
			return;
		}
		// Post-layout writes happen in one model update so they form a single change; they are
		// skipped entirely when validation failed.
		map.getModel().beginUpdate();
		try {
			instance.updateGraphPostLayout(map, layoutSettings);
		} finally {
			map.getModel().endUpdate();
		}
	}

	public static void performPartialLayout(mmGraph map, LayoutSettings layoutSettings) {
	}

	public static void performHybridPartialLayout(mmGraph map, LayoutSettings layoutSettings) {
		// Runs only when the view holds at least one cell state for the floating ideas.
		if (map.getView().getCellStates(map.getFloatingIdeas()).length > 0) {
			strategy = new HybridMappingStrategyPartial();
			runLayoutForStrategy(map, layoutSettings);
		}
	}

	public static void performHybridFullLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new HybridMappingStrategyFull();
		runLayoutForStrategy(map, layoutSettings);
	}

	public static void performHybridFullIdeaLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new HybridMappingStrategyFull();
		runLayoutForStrategy(map, layoutSettings);
	}

	public static void performFocusInFullLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new FocusInMappingStrategyFull();
		runLayoutForStrategy(map, layoutSettings);
	}

	public static void performFocusOutBalanceLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new FocusOutMappingStrategyBalance();
		runLayoutForStrategy(map, layoutSettings);
	}

	public static void performBalanceLayout(mmGraph map, LayoutSettings layoutSettings) {
		strategy = new MappingStrategyBalance();
		runLayoutForStrategy(map, layoutSettings);
	}

	/**
	 * Copies computed locations into geometry starting at each floating idea; the idea's centre is
	 * taken before and after its own move so first-level branches can rescale their control points
	 * against the parent's shift.
	 */
	public void updateGraphPostLayout(mmGraph map, LayoutSettings layoutSettings) {
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();
		for (Object floatingIdea : map.getFloatingIdeas()) {
			if (floatingIdea != null) {
				mxCell centralIdea = (mxCell) floatingIdea;
				mxPoint before = new mxPoint(centralIdea.getGeometry().getCenterX(), centralIdea.getGeometry().getCenterY());
				if (centralIdea instanceof mmFloatingIdeaCell) {
					updateFloatingIdeaCell(map, centralIdea);
				}
				mxPoint after = new mxPoint(centralIdea.getGeometry().getCenterX(), centralIdea.getGeometry().getCenterY());
				// Reused per idea, so each pass holds only that idea's outgoing branches.
				branches.clear();
				for (int i = 0; i < centralIdea.getEdgeCount(); i++) {
					mxICell edge = centralIdea.getEdgeAt(i);
					// Keeps only visible branches whose source is this idea and that have a
					// target; incoming branches are handled from their own source.
					if (edge instanceof mmBranchCell && edge.getTerminal(true).equals(centralIdea) && edge.isVisible() && edge.getTerminal(false) != null) {
						branches.add((mmBranchCell) edge);
					}
				}
				for (mmIStructureCell branch : branches) {
					// Descendants are processed before the branch itself because traverseBranches
					// reads the target's current geometry as the children's "before" point, which
					// updateBranchCell then overwrites.
					traverseBranches(map, (mmBranchCell) branch, layoutSettings.getOrganicLevel());
					updateBranchCell(map, (mmBranchCell) branch, before, after, layoutSettings.getOrganicLevel());
				}
			}
		}

		// Relationship arrows are reset only when both condense flags are on.
		if (layoutSettings.isCondenseOn() && layoutSettings.isCondenseAllOn()) {
			for (Object relationship : map.getRelationshipArrows()) {
				if (relationship != null && relationship instanceof mmRelationshipCell) {
					map.resetEdge(relationship);
				}
			}
		}

	}

	/**
	 * Moves the branch target to its layout end location and measures how far it went; for curves
	 * at organic level 4, control points are converted to absolute positions before the move and
	 * rescaled afterwards.
	 */
	private void updateBranchCell(mmGraph map, mmBranchCell branch, mxPoint parentBefore, mxPoint parentAfter, int organicLevel) {
		boolean changed;
		double diffTargetX;
		double diffTargetY;
		double currentX = branch.getTerminal(false).getGeometry().getCenterX();
		double currentY = branch.getTerminal(false).getGeometry().getCenterY();
		if (branch.getGeometry().getPoints() == null || branch.getGeometry().getPoints().isEmpty()) {
			changed = positionAndCleanBranch(map, branch);
			diffTargetX = branch.getTerminal(false).getGeometry().getCenterX() - currentX;
			diffTargetY = branch.getTerminal(false).getGeometry().getCenterY() - currentY;
		} else {
			// Curve...
			String styleOrganicLevel = mmUtils.getStyle(branch.getStyle(), "organicLevel");
			// A style value takes precedence over the settings: style "2" with settings level 4
			// disables scaling; a non-numeric style value makes Integer.valueOf throw.
			boolean scaleControls = (styleOrganicLevel == null && organicLevel == 4) || (styleOrganicLevel != null && Integer.valueOf(styleOrganicLevel) == 4);
			if (scaleControls) {
				double oldWidth = currentX - parentBefore.getX();
				double oldHeight = currentY - parentBefore.getY();
				double oldLen = Math.sqrt(oldWidth * oldWidth + oldHeight * oldHeight);
				// Must happen before positionAndCleanBranch, since the stored points are relative
				// to the old parent-to-target line and the move changes the target.
				List<mxPoint> abs = translateRelativeToAbsolute(branch, parentBefore, oldWidth, oldHeight, oldLen);
				// After this point I can release the controls to do what they want and scale the relative positions
				changed = positionAndCleanBranch(map, branch);
				double newX = branch.getTerminal(false).getGeometry().getCenterX();
				double newY = branch.getTerminal(false).getGeometry().getCenterY();
				diffTargetX = newX - currentX;
				diffTargetY = newY - currentY;
				// Control points are only rescaled when the target actually moved beyond
				// TOLERANCE.
				if (changed) {
					scaleControls(map, branch, parentBefore, parentAfter, oldWidth, oldHeight, abs, newX, newY);
				}
			} else {
				changed = positionAndCleanBranch(map, branch);
				diffTargetX = branch.getTerminal(false).getGeometry().getCenterX() - currentX;
				diffTargetY = branch.getTerminal(false).getGeometry().getCenterY() - currentY;
			}
		}
		// A branch with children but none visible is collapsed, so its hidden descendants were not
		// laid out; they are shifted by the same delta as the target, which is removed because it
		// has already moved.
		if (changed && branch.getChildStructures().size() > 0 && branch.getVisibleChildStructures().size() == 0) {
			Collection<Object> subCells = map.getSubtree(branch.getTerminal(false));
			subCells.remove(branch.getTerminal(false));
			map.moveCells(subCells.toArray(), diffTargetX, diffTargetY);
		}
	}

	/**
	 * Each stored point is a fraction along the parent-to-target vector plus an offset along its
	 * unit normal; with parent (0,0), target (100,0) and point (0.5, 10), the normal is (0,1) and
	 * the result is (50,10). A target on the parent gives oldLen 0 and NaN results.
	 */
	private List<mxPoint> translateRelativeToAbsolute(mmBranchCell branch, mxPoint parentBefore, double oldWidth, double oldHeight, double oldLen) {
		List<mxPoint> abs = new ArrayList<mxPoint>();
		// Normal at origin.. 
		double nx = -oldHeight / oldLen;
		double ny = oldWidth / oldLen;
		for (Iterator iterator = branch.getGeometry().getPoints().iterator(); iterator.hasNext();) {
			mxPoint p = (mxPoint) iterator.next();
			// Translate onto to relative control point getting the absolute position of the control point
			double x = parentBefore.getX() + oldWidth * p.getX() + nx * p.getY();
			double y = parentBefore.getY() + oldHeight * p.getX() + ny * p.getY();
			abs.add(new mxPoint(x, y));
		}
		return abs;
	}

	/**
	 * Maps each absolute point proportionally from the old parent-target box onto the new one,
	 * then re-expresses it relative to the new line; with old size 100x50, point (50,10) gives rx
	 * 0.5 and ry 0.2, and a new delta of (200,100) from parent (0,0) yields (100,20).
	 */
	private void scaleControls(mmGraph map, mmBranchCell branch, mxPoint parentBefore, mxPoint parentAfter, double oldWidth, double oldHeight, List<mxPoint> abs, double newX, double newY) {
		List<mxPoint> newAbs = new ArrayList<mxPoint>();
		double dx = (newX - parentAfter.getX());
		double dy = (newY - parentAfter.getY());
		double newLen = Math.sqrt(dx * dx + dy * dy);
		for (Iterator i = abs.iterator(); i.hasNext();) {
			mxPoint point = (mxPoint) i.next();
			double rx = (point.getX() - parentBefore.getX()) / oldWidth;
			double ry = (point.getY() - parentBefore.getY()) / oldHeight;
			double nx = parentAfter.getX() + rx * dx;
			double ny = parentAfter.getY() + ry * dy;
			newAbs.add(new mxPoint(nx, ny));
		}
		// Now make them relative again to the line from the parent to the new terminal position
		List<mxPoint> rel = new ArrayList<mxPoint>();
		mxPoint origin = parentAfter;
		mxPoint target = new mxPoint(newX, newY);
		for (Iterator iterator = newAbs.iterator(); iterator.hasNext();) {
			mxPoint p = (mxPoint) iterator.next();
			// denom equals minus the squared new length, so x is the projection of p onto the line
			// divided by length squared and y is the signed distance along the normal; origin
			// (0,0), target (100,0), p (50,10) gives (0.5, 10), the inverse of
			// translateRelativeToAbsolute.
			double denom = -target.getY() * dy + origin.getY() * dy - dx * target.getX() + dx * origin.getX();
			double x = (-p.getY() * target.getY() + p.getY() * origin.getY() + origin.getY() * target.getY() - origin.getY() * origin.getY() - target.getX() * p.getX() + target.getX() * origin.getX() + origin.getX() * p.getX() - origin.getX() * origin.getX()) / denom;
			double y = newLen * (-p.getY() * dx + origin.getY() * dx + p.getX() * dy - origin.getX() * dy) / denom;
			// A zero old width or height, or a zero new length, produces NaN or infinity; the
			// whole update is abandoned and the branch keeps its old points.
			if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)) {
				return;
			}
			rel.add(new mxPoint(x, y));
		}
		// Geometry is cloned and set through the model rather than mutated in place, so the change
		// goes through the model's update.
		mxGeometry geometry = (mxGeometry) branch.getGeometry().clone();
		geometry.setPoints(rel);
		map.getModel().setGeometry(branch, geometry);
	}

	/**
	 * The cached layout data is cleared even when the vertex did not move; the return value tells
	 * only whether the target's geometry was written.
	 */
	private boolean positionAndCleanBranch(mmGraph map, mmBranchCell branch) {
		boolean updated = setVertexLocation(map, branch.getTerminal(false), branch.getCellLayout().getEndLocation().getX(), branch.getCellLayout().getEndLocation().getY());
		cleanBranch(branch);
		return updated;
	}

	/**
	 * The layout end location is the idea's centre; subtracting half the width and height turns it
	 * into the top-left corner the geometry stores.
	 */
	private void updateFloatingIdeaCell(mmGraph map, mxCell centralIdea) {
		double xCoord = ((mmFloatingIdeaCell) centralIdea).getCellLayout().getEndLocation().getX() - (((mmFloatingIdeaCell) centralIdea).getGeometry().getWidth() / 2);
		double yCoord = ((mmFloatingIdeaCell) centralIdea).getCellLayout().getEndLocation().getY() - (((mmFloatingIdeaCell) centralIdea).getGeometry().getHeight() / 2);

		setVertexLocation(map, centralIdea, xCoord, yCoord);
		cleanCentralIdeaCell((mmFloatingIdeaCell) centralIdea);
	}

	private void traverseBranches(mmGraph map, mmBranchCell branch, int organicLevel) {
		// A zero horizontal extent counts as right-facing.
		boolean isRight = branch.getCellLayout().getEndLocation().getX() - branch.getCellLayout().getStartLocation().getX() >= 0;
		mxPoint before;
		if (isRight) {
			// Children's "before" point is the target's outer edge at its vertical centre: the
			// right edge for right-facing branches, the left edge otherwise.
			before = new mxPoint(branch.getTerminal(false).getGeometry().getX() + branch.getTerminal(false).getGeometry().getWidth(), branch.getTerminal(false).getGeometry().getCenterY());
		} else {
			before = new mxPoint(branch.getTerminal(false).getGeometry().getX(), branch.getTerminal(false).getGeometry().getCenterY());
		}
		mxPoint after = new mxPoint(branch.getCellLayout().getEndLocation());
		// For box branches the new attachment point is pushed half the target's width outward,
		// matching the edge used for the "before" point.
		if (branch.getBoxBranch() != null) {
			if (isRight) {
				after.setX(after.getX() + branch.getTerminal(false).getGeometry().getWidth() / 2);
			} else {
				after.setX(after.getX() - branch.getTerminal(false).getGeometry().getWidth() / 2);
			}
			after.setY(after.getY());
		}
		for (mmIStructureCell child : branch.getVisibleChildren()) {
			traverseBranches(map, (mmBranchCell) child, organicLevel);
			updateBranchCell(map, (mmBranchCell) child, before, after, organicLevel);
		}
	}

	/**
	 * Writes a new position only when geometry exists, both coordinates are finite and non-zero,
	 * and the move exceeds TOLERANCE on some axis. A coordinate of exactly 0 is treated as no
	 * location.
	 */
	public boolean setVertexLocation(mmGraph map, Object vertex, double xCoord, double yCoord) {
		boolean updated = false;
		mxIGraphModel model = map.getModel();
		mxGeometry geometry = model.getGeometry(vertex);
		double newX = xCoord;
		double newY = yCoord;
		// Branch boxes receive centre coordinates: a 80x40 box at (200,100) is placed with its
		// corner at (160,80).
		if (vertex instanceof mmBranchBoxCell) {
			newX -= (geometry.getWidth() / 2);
			newY -= (geometry.getHeight() / 2);
		}
		updated = (geometry != null && newX != 0 && newY != 0 && !Double.isNaN(newX) && !Double.isNaN(newY) && !Double.isInfinite(newX) && !Double.isInfinite(newY) && (Math.abs(geometry.getX() - newX) > TOLERANCE || Math.abs(geometry.getY() - newY) > TOLERANCE));
		if (geometry != null && updated) {
			geometry = (mxGeometry) geometry.clone();
			geometry.setX(newX);
			geometry.setY(newY);
			model.setGeometry(vertex, geometry);
		}
		return updated;
	}

	/**
	 * Converts absolute control points, multiplied by the view scale, into points relative to the
	 * cell's state; requires exactly one state and leaves the geometry unchanged for an empty
	 * list.
	 */
	public void setControlPoints(mmGraph map, Object vertex, List<Point2D> points) {
		mxIGraphModel model = map.getModel();
		mxGeometry geometry = model.getGeometry(vertex);
		if (geometry != null) {
			geometry = (mxGeometry) geometry.clone();
			if (!points.isEmpty()) {
				mxCellState[] states = map.getView().getCellStates(new Object[] { vertex });
				if (states != null && states.length == 1) {
					double scale = map.getView().getScale();
					// Translate the points back to relative to the source bounds
					List<mxPoint> newPoints = new ArrayList<mxPoint>();
					for (Point2D point : points) {
						mxPoint newPoint = map.absoluteToRelativePoint(states[0], point.getX() * scale, point.getY() * scale);
						newPoints.add(newPoint);
						// The check runs after adding, but the list is discarded on return, so a
						// single bad point prevents any write.
						if (newPoint == null || Double.isNaN(newPoint.getX()) || Double.isNaN(newPoint.getY()) || Double.isInfinite(newPoint.getX()) || Double.isInfinite(newPoint.getY())) {
							return;
						}
					}
					geometry.setPoints(newPoints);
					model.setGeometry(vertex, geometry);
				}
			}
		}
	}

	/**
	 * Resets the cached layout so the next run recomputes it; setDirty(false) marks the branch as
	 * handled.
	 */
	private void cleanBranch(mmBranchCell branch) {
		branch.getCellLayout().setDirty(false);
		branch.getCellLayout().setStartLocation(null);
		branch.getCellLayout().setEndLocation(null);
		branch.getCellLayout().setControlPoints(null);
		branch.getCellLayout().setBranchBounds(null);
		branch.getCellLayout().setDescendantBounds(null);
		branch.getCellLayout().setBranchPoly(null);
		branch.getCellLayout().setBranchLabelPoly(null);
		branch.getCellLayout().setDescendantPoly(null);

	}

	/**
	 * Same reset as cleanBranch except that control points are left in place.
	 */
	private void cleanCentralIdeaCell(mmFloatingIdeaCell fIdea) {
		fIdea.getCellLayout().setDirty(false);
		fIdea.getCellLayout().setStartLocation(null);
		fIdea.getCellLayout().setEndLocation(null);
		fIdea.getCellLayout().setBranchBounds(null);
		fIdea.getCellLayout().setDescendantBounds(null);
		fIdea.getCellLayout().setBranchPoly(null);
		fIdea.getCellLayout().setBranchLabelPoly(null);
		fIdea.getCellLayout().setDescendantPoly(null);
	}

	public static void setLayoutInProgress(boolean islayouting) {
		layouting = islayouting;
	}

	public static boolean isLayoutInProgress() {
		return layouting;
	}

}
