package com.callavo.gaia.graphlayout.stage;

import java.awt.geom.Point2D;

/**
 * A collection of default branch information.
 * 
 *
 */
public final class BranchStamp {

	/** The default step to be taken on vertical axis when branches are laid out. */
	private static final int DEFAULT_BRANCH_STEP = 10;

	/** The default height of a branch. */
	private static final int DEFAULT_BRANCH_HEIGHT = 25;
	
	/** The default width of a branch. */
	private static final int DEFAULT_BRANCH_WIDTH = 125;

	/** The default significant vertical space between main branches. */
	private static final int DEFAULT_MAIN_BRANCH_SPACE = 100;
	
	/** The default height between floating idea and the next floating idea. */
	private static final int DEFAULT_FLOATING_IDEA_SPACING = 50;
	
	
	/**
	 * Creates a new instance of BranchStamp.
	 */
	private BranchStamp() {
		// The private constructor stops instances. All members are static.
		super();
	}
	
	/**
	 * Returns the default dimensions to use when laying out branches.
	 * @param organicLevel the organic level currently in use.
	 * @return the default dimensions to use when laying out branches.
	 */
	public static Point2D getDefaultBranchDimensions(int organicLevel) {
		
		// organicLevel does not affect any value here. A new point is returned on each call.
		return new Point2D.Double(DEFAULT_BRANCH_WIDTH, DEFAULT_BRANCH_HEIGHT);
	}
	
	/**
	 * Returns the default step to be used on the vertical axis when branches
	 * are stacked.
	 * @param organicLevel the organic level currently in use.
	 * @return the default step to be used on the vertical axis when branches
	 *         are stacked.
	 */
	public static double getDefaultBranchStepHeight(int organicLevel) {
	
		return DEFAULT_BRANCH_STEP;
	}
	
	/**
	 * Returns the default space to use between main branches.
	 * @param organicLevel the organic level currently in use.
	 * @return the default space to use between main branches.
	 */
	public static int getDefaultMainBranchSpace(int organicLevel) {
		
		return DEFAULT_MAIN_BRANCH_SPACE;
	}
	
	/**
	 * Returns the default height between floating idea and the next floating idea below it.
	 * @return the default height between floating idea and the next floating idea below it.
	 */
	public static int getDefaultFloatingIdeaSpacing() {

		return DEFAULT_FLOATING_IDEA_SPACING;
	}
}
