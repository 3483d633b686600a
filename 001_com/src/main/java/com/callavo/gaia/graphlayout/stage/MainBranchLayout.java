package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class is responsible for the layout of the main branches of a diagram on the grounds of the local layout, however,
 * in this stage of layout the center idea is still located in (0,0) spot.</p>
 */
public final class MainBranchLayout implements ILayoutStage {

	/** Reference to current layoutSettings */
	private transient LayoutSettings currentlayoutSettings;

	/** Reference to current map */
	private transient mmGraph currentMap;

	/** Horizontal offset applied to the main branch end positions. */
	private static final int MAIN_OFFSET = 12;

	public mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
		//Check the parameters.
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		// Stored in fields because the helper methods read them instead of taking parameters.
		currentlayoutSettings = layoutSettings;
		currentMap = map;
		for (Object floatingIdea : map.getFloatingIdeas()) {
			positionMainBranchesAboutCentralIdea((mxCell)floatingIdea);
		}
		return map;
	}

	private void positionMainBranchesAboutCentralIdea(final mxCell centralIdea) {

		double leftHeight = 0;
		double rightHeight = 0;

		List<mmBranchCell> leftBranches = new ArrayList<mmBranchCell>();
		List<mmBranchCell> rightBranches = new ArrayList<mmBranchCell>();
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		//Calculating total height and locating branches between right and left.
		//First - getting all (visible) 'main' branches
		for (int i = 0; i < centralIdea.getEdgeCount(); i++) {
			mxICell edge = centralIdea.getEdgeAt(i);
			if (edge instanceof mmBranchCell && edge.getTerminal(true).equals(centralIdea) && edge.isVisible()) {
				branches.add((mmBranchCell) edge);
			}
		}

		//Second - sorting them into left and right branches
		for (mmIStructureCell mainBr : branches) {
			// The side comes from the sign of the locally laid out end X, and X of 0 goes right.
			// End location and descendant bounds must already be set.
			if (((mmBranchCell)mainBr).getCellLayout().getEndLocation().getX() < 0) {
				// Example: descendant heights 100 and 60, main spacing 10, branch spacing 5 give
				// 115 + 75 = 190.
				leftHeight += ((mmBranchCell)mainBr).getCellLayout().getDescendantBounds().getHeight() + currentlayoutSettings.getMainBranchSpacing() + currentlayoutSettings.getBranchSpacing();
				leftBranches.add((mmBranchCell)mainBr);
			} else {
				rightHeight += ((mmBranchCell)mainBr).getCellLayout().getDescendantBounds().getHeight() + currentlayoutSettings.getMainBranchSpacing() + currentlayoutSettings.getBranchSpacing();
				rightBranches.add((mmBranchCell)mainBr);
			}
		}

		applyAlignmentToMainBranches(leftHeight, leftBranches, false);
		applyAlignmentToMainBranches(rightHeight, rightBranches, true);
	}

	private void applyAlignmentToMainBranches(double startHeight, final List<mmBranchCell> mainBranches, final boolean right) {

		//Point holds the last position on the Y axis
		Point2D lastPosition = new Point2D.Double();
		if (right) {
			// The column starts at half the total height, 190 giving 95, and each branch moves the
			// cursor down by decreasing Y.
			lastPosition.setLocation(lastPosition.getX(), lastPosition.getY() + startHeight / 2);
		} else {
			lastPosition.setLocation(-lastPosition.getX(), lastPosition.getY() + startHeight / 2);
		}

		for (mmBranchCell mainBranch : mainBranches) {
			// One Point2D is mutated and passed along, so list order fixes the top-to-bottom
			// order.
			lastPosition = alignMainBranch(lastPosition, mainBranch, right); 
		}
	}

	private Point2D alignMainBranch(Point2D lastPosition, final mmBranchCell mainBranch, final boolean right) {

		if (right) {
			// The end sits MAIN_OFFSET inside the branch width. Width 80 gives X 68 on the right
			// and -68 on the left.
			lastPosition.setLocation(mainBranch.getCellLayout().getBranchBounds().getWidth()- MAIN_OFFSET, lastPosition.getY());
		}
		else {
			lastPosition.setLocation(-mainBranch.getCellLayout().getBranchBounds().getWidth() + MAIN_OFFSET, lastPosition.getY());
		}
		double offset = getLowerBranchHeight(mainBranch, 0, 0);
		// Cloned so the stored end location is not the shared cursor, which keeps moving.
		Point2D newEnd = (Point2D.Double)lastPosition.clone();

		newEnd.setLocation(newEnd.getX(), newEnd.getY() - offset);

		mainBranch.getCellLayout().setStartLocation(new Point2D.Double(0,0));
		mainBranch.getCellLayout().setEndLocation(newEnd);
		// Example: descendant height 100, main spacing 10 and branch spacing 5 move the cursor down by 115.
		lastPosition.setLocation(lastPosition.getX(), lastPosition.getY() - mainBranch.getCellLayout().getDescendantBounds().getHeight() - currentlayoutSettings.getMainBranchSpacing() - currentlayoutSettings.getBranchSpacing());

		return lastPosition;
	}

	//Checking how low the branch chain along the first visible children reaches, including half the box branch label height.
	private double getLowerBranchHeight(final mmBranchCell branch, double maximum, double last) {

		// Follows only the first visible child at each level. It returns the largest of the
		// accumulated Y plus this end Y plus half the box label height.
		double endY = branch.getCellLayout().getEndLocation().getY();
		double maxY = 0;

		if (branch.getBoxBranch() != null && currentMap.getView().getState(branch.getBoxBranch()) != null
				&& currentMap.getView().getState(branch.getBoxBranch()).getLabelBounds() != null) {

			//Here it is assumed, that elbows and branch texts will never be that high, that they would beat the box branches ;)

			double scale = currentMap.getView().getScale();
			Rectangle2D boxBounds = (Rectangle2D) currentMap.getView().getState(branch.getBoxBranch()).getLabelBounds().getRectangle().clone();
			// Label bounds are in scaled view units, so dividing by scale gives model units. A
			// height of 40 at scale 2 gives 20, and half of that is 10.
			maxY = Math.max(maxY,((boxBounds.getHeight()/scale)/2));
		}

		double thisMaximum = maximum;
		double thisLast = last;

		if (thisLast + endY + maxY > thisMaximum) {
			thisMaximum = thisLast + endY + maxY;
		}

		// Adds the absolute vertical span of this branch to the running depth passed to the child.
		thisLast += Math.abs(branch.getCellLayout().getEndLocation().getY() - branch.getCellLayout().getStartLocation().getY());

		if (branch.getVisibleChildren().size() > 0) {
			// The cast assumes the first visible child is an mmBranchCell.
			thisMaximum = getLowerBranchHeight((mmBranchCell) branch.getVisibleChildren().get(0), thisMaximum, thisLast);
		}

		return thisMaximum;
	}		
}
