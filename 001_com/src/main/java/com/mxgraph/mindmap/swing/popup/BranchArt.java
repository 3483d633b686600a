package com.mxgraph.mindmap.swing.popup;

/**
 *Used to compare art that is applied in branches.
 *
 */
public enum BranchArt
{
	/**
	 * No art applied
	 */
	REGULAR,
	/**
	 * Arrow art
	 */
	ARROW,
	/**
	 * Arrows art
	 */
	ARROWS,
	/**
	 * Outline (thin) art
	 */
	OUTLINE_THIN,
	/**
	 * Outline (thick) art
	 */
	OUTLINE_THICK,
	/**
	 * Squares texture art
	 */
	TEXTURE_SQUARES,
	/**
	 * Lattice texture art
	 */
	TEXTURE_LATTICE,
	/**
	 * Sketchy texture art
	 */
	TEXTURE_SKETCHY,
	/**
	 * Lightning art
	 */
	LIGHTNING,
	/**
	 * Road art
	 */
	ROAD,
	/**
	 * Pencil art
	 */
	PENCIL,
	/**
	 * Arm art
	 */
	ARM,
	/**
	 * Brush art
	 */
	BRUSH,
	/**
	 * Splash art
	 */
	SPLASH,
	/**
	 * Dots art
	 */
	DOTS,
	/**
	 * Lines art
	 */
	LINES,
	/**
	 * Hand drawn art
	 */
	HAND_DRAWN,
	/**
	 * Hand drawn arrow art
	 */
	HAND_DRAWN_ARROW
}
