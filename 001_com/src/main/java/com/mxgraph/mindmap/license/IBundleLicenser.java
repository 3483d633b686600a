package com.mxgraph.mindmap.license;

/**
 * Gate for optional features, one check per feature. BundleLicenser backs each check with one
 * license id and returns false when no valid license is found.
 */
public interface IBundleLicenser
{

	/**
	 * Returns true if the Expand and Collapse functionality is licensed.
	 */
	boolean isExpandCollapseLicensed();

	/**
	 * Returns true if the Smart Layout functionality is licensed.
	 */
	boolean isSmartLayoutLicensed();

	/**
	 * Returns true if the Control Points functionality is licensed.
	 */
	boolean isControlPointsLicensed();

	/**
	 * Returns true if the MultiMap functionality is licensed.
	 */
	boolean isMultiMapLicensed();

	/**
	 * Returns true if the Condense functionality is licensed.
	 */
	boolean isCondenseLicensed();

	/**
	 * Returns true if the Branch Pinning functionality is licensed.
	 */
	boolean isBranchPinningLicensed();

	/**
	 * Returns true if the Box Shape Tool functionality is licensed.
	 */
	boolean isBoxShapeToolLicensed();
	
	/**
	 * Returns true if the Flowchart functionality is licensed.
	 */
	boolean isFlowchartLicensed();

	/**
	 * Returns true if the Insert Target functionality is licensed.
	 */
	boolean isInsertTargetLicensed();

	/**
	 * Returns true if the Sketch on Canvas functionality is licensed.
	 */
	boolean isSketchOnCanvasLicensed();

	/**
	 * Returns true if the Target Click Actions functionality is licensed.
	 */
	boolean isTargetClickActionsLicensed();

}
