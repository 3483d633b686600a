/*
 * Builds four fixed vector outlines as java.awt.geom.GeneralPath objects from hard-coded
 * coordinates, each lying within roughly a 22 by 22 unit box with the origin at top left. Each
 * static getter checks its own static field, traces the path on the first call, stores it, and
 * returns that stored object on every later call. The four getters share no state and can be
 * called in any order. Callers scale or place the outlines themselves, since every coordinate here
 * is absolute.
 */
package com.mxgraph.mindmap.shape.creator;

import java.awt.geom.GeneralPath;

/**
 * Holds only static members, so each of the four paths exists at most once per loaded class.
 */
public class TargetShapes {

	/**
	 * Stays null until getMoveShape first runs, then holds the built path; only getMoveShape
	 * assigns it.
	 */
	private static GeneralPath moveShape;

	/**
	 * Stays null until getBoxShape first runs; only that method assigns it.
	 */
	private static GeneralPath boxShape;

	/**
	 * Stays null until getBranchShape first runs; only that method assigns it.
	 */
	private static GeneralPath branchShape;

	/**
	 * Stays null until getArrowShape first runs; only that method assigns it.
	 */
	private static GeneralPath arrowShape;

	/**
	 * The private constructor blocks instantiation, so the getters are the only way in.
	 */
	private TargetShapes()
	{
	}

	/**
	 * Returns four separate arrowheads, each on its own shaft, pointing down, right, left and up.
	 * The outline is traced only on the first call.
	 */
	public static GeneralPath getMoveShape()
	{

		// The null test makes the tracing run once; a second call skips straight to the return.
		if (moveShape == null)
		{
			// The no-argument GeneralPath uses the non-zero winding rule, and its first segment
			// must be a moveTo, or Java2D throws IllegalPathStateException.
			moveShape = new GeneralPath();
			// First subpath is the downward arrow: the shaft spans y 14.67 to 18.33, and the head
			// widens from x 7.57 to 14.9 with its tip at (11.36, 22.0).
			moveShape.moveTo(12.42, 14.67);
			moveShape.lineTo(9.82, 14.66);
			moveShape.lineTo(9.94, 18.33);
			moveShape.lineTo(7.57, 18.32);
			moveShape.lineTo(11.36, 22.0);
			moveShape.lineTo(14.9, 18.34);
			moveShape.lineTo(12.54, 18.34);
			moveShape.lineTo(12.42, 14.67);
			// Second subpath is the right-pointing arrow: the shaft starts at x 14.62, and the tip
			// sits at (22.0, 11.03).
			moveShape.moveTo(18.21, 7.35);
			moveShape.lineTo(18.29, 9.71);
			moveShape.lineTo(14.62, 9.71);
			moveShape.lineTo(14.71, 12.31);
			moveShape.lineTo(18.37, 12.32);
			moveShape.lineTo(18.45, 14.68);
			moveShape.lineTo(22.0, 11.03);
			moveShape.lineTo(18.21, 7.35);
			// Third subpath is the left-pointing arrow: the shaft starts at x 7.38, and the tip
			// sits at (0.0, 10.97).
			moveShape.moveTo(7.38, 12.29);
			moveShape.lineTo(7.29, 9.69);
			moveShape.lineTo(3.62, 9.69);
			moveShape.lineTo(3.54, 7.32);
			moveShape.lineTo(0.0, 10.97);
			moveShape.lineTo(3.78, 14.65);
			moveShape.lineTo(3.71, 12.29);
			moveShape.lineTo(7.38, 12.29);
			// Fourth subpath is the upward arrow with its tip at (10.64, 0.0). Since the shafts
			// stop near 7.3 and 14.7, the centre between them stays empty.
			moveShape.moveTo(9.46, 3.67);
			moveShape.lineTo(7.09, 3.66);
			moveShape.lineTo(10.64, 0.0);
			moveShape.lineTo(14.42, 3.67);
			moveShape.lineTo(12.06, 3.67);
			moveShape.lineTo(12.18, 7.34);
			moveShape.lineTo(9.57, 7.33);
			moveShape.lineTo(9.46, 3.67);
			// closePath closes only this last subpath. The other three end with a lineTo back onto
			// their starting point, and fill closes every subpath anyway.
			moveShape.closePath();
		}

		// The stored object itself is returned, so a change made through one caller's reference is
		// seen by every later caller.
		return moveShape;
	}

	/**
	 * Returns a rounded rectangle drawn as a frame, with a filled tail running from its bottom
	 * edge down to y 22.
	 */
	public static GeneralPath getBoxShape()
	{

		if (boxShape == null)
		{
			boxShape = new GeneralPath();
			// The outer outline starts on the left edge at y 2.97 and first runs downward.
			boxShape.moveTo(0.0, 2.97);
			boxShape.lineTo(0.0, 7.38);
			// Rounds the bottom-left corner, spanning 3.06 across and 2.97 down, to reach the
			// bottom edge at y 10.35.
			boxShape
					.curveTo(0.0, 9.01, 1.37, 10.35, 3.06, 10.35);
			boxShape.lineTo(6.6, 10.35);
			// This run of short line segments approximates the tail's left curve from (6.6, 10.35)
			// toward (14.36, 21.41). Repeated coordinates add zero-length segments that leave the
			// outline unchanged.
			boxShape.lineTo(6.63, 10.56);
			boxShape.lineTo(6.71, 10.99);
			boxShape.lineTo(6.77, 11.3);
			boxShape.lineTo(6.81, 11.52);
			boxShape.lineTo(6.92, 11.94);
			boxShape.lineTo(7.08, 12.51);
			boxShape.lineTo(7.22, 12.91);
			boxShape.lineTo(7.33, 13.19);
			boxShape.lineTo(7.41, 13.39);
			boxShape.lineTo(7.57, 13.73);
			boxShape.lineTo(7.79, 14.16);
			boxShape.lineTo(7.97, 14.47);
			boxShape.lineTo(8.1, 14.68);
			boxShape.lineTo(8.21, 14.83);
			boxShape.lineTo(8.48, 15.18);
			boxShape.lineTo(8.88, 15.66);
			boxShape.lineTo(9.19, 15.98);
			boxShape.lineTo(9.41, 16.19);
			boxShape.lineTo(9.57, 16.34);
			boxShape.lineTo(9.69, 16.45);
			boxShape.lineTo(9.77, 16.52);
			boxShape.lineTo(9.83, 16.58);
			boxShape.lineTo(9.88, 16.61);
			boxShape.lineTo(9.91, 16.64);
			boxShape.lineTo(9.93, 16.66);
			boxShape.lineTo(9.94, 16.67);
			boxShape.lineTo(9.95, 16.68);
			boxShape.lineTo(9.96, 16.69);
			boxShape.lineTo(9.97, 16.69);
			boxShape.lineTo(9.97, 16.69);
			boxShape.lineTo(9.97, 16.7);
			boxShape.lineTo(9.98, 16.7);
			boxShape.lineTo(9.98, 16.7);
			boxShape.lineTo(10.03, 16.75);
			boxShape.lineTo(10.59, 17.2);
			boxShape.lineTo(11.43, 17.85);
			boxShape.lineTo(12.0, 18.3);
			boxShape.lineTo(12.37, 18.61);
			boxShape.lineTo(12.62, 18.83);
			boxShape.lineTo(12.78, 18.99);
			boxShape.lineTo(12.89, 19.1);
			boxShape.lineTo(13.1, 19.32);
			boxShape.lineTo(13.35, 19.62);
			boxShape.lineTo(13.52, 19.83);
			boxShape.lineTo(13.63, 19.99);
			boxShape.lineTo(13.7, 20.1);
			boxShape.lineTo(13.85, 20.36);
			boxShape.lineTo(14.05, 20.71);
			boxShape.lineTo(14.17, 20.97);
			boxShape.lineTo(14.25, 21.15);
			boxShape.lineTo(14.31, 21.29);
			boxShape.lineTo(14.35, 21.39);
			boxShape.lineTo(14.36, 21.39);
			boxShape.lineTo(14.36, 21.41);
			// A curve, a straight edge and a second curve form the tail's foot along y 22.0, from
			// x 14.95 to 19.3.
			boxShape.curveTo(14.43, 21.7, 14.62, 22.0, 14.95, 22.0);
			boxShape.lineTo(19.3, 22.0);
			boxShape.curveTo(20.0, 22.0, 20.0, 21.7, 19.89, 21.41);
			// The tail's right side climbs back, in small steps, to meet the box's bottom edge
			// again at (8.02, 10.35).
			boxShape.lineTo(19.89, 21.39);
			boxShape.lineTo(19.86, 21.33);
			boxShape.lineTo(19.52, 20.59);
			boxShape.lineTo(19.26, 20.07);
			boxShape.lineTo(19.14, 19.84);
			boxShape.lineTo(18.96, 19.53);
			boxShape.lineTo(18.69, 19.09);
			boxShape.lineTo(18.29, 18.51);
			boxShape.lineTo(17.99, 18.1);
			boxShape.lineTo(17.84, 17.9);
			boxShape.lineTo(17.61, 17.64);
			boxShape.lineTo(17.29, 17.28);
			boxShape.lineTo(16.81, 16.81);
			boxShape.lineTo(16.45, 16.49);
			boxShape.lineTo(16.28, 16.34);
			boxShape.lineTo(16.04, 16.15);
			boxShape.lineTo(15.69, 15.9);
			boxShape.lineTo(15.19, 15.57);
			boxShape.lineTo(14.81, 15.35);
			boxShape.lineTo(14.63, 15.25);
			boxShape.lineTo(14.37, 15.11);
			boxShape.lineTo(14.01, 14.94);
			boxShape.lineTo(13.51, 14.72);
			boxShape.lineTo(12.83, 14.43);
			boxShape.lineTo(11.93, 14.05);
			boxShape.lineTo(11.38, 13.82);
			boxShape.lineTo(11.32, 13.8);
			boxShape.lineTo(11.32, 13.8);
			boxShape.lineTo(11.32, 13.79);
			boxShape.lineTo(11.32, 13.79);
			boxShape.lineTo(11.31, 13.79);
			boxShape.lineTo(11.31, 13.79);
			boxShape.lineTo(11.3, 13.79);
			boxShape.lineTo(11.29, 13.78);
			boxShape.lineTo(11.27, 13.78);
			boxShape.lineTo(11.25, 13.77);
			boxShape.lineTo(11.23, 13.75);
			boxShape.lineTo(11.19, 13.73);
			boxShape.lineTo(11.13, 13.71);
			boxShape.lineTo(11.05, 13.67);
			boxShape.lineTo(10.95, 13.62);
			boxShape.lineTo(10.8, 13.54);
			boxShape.lineTo(10.61, 13.44);
			boxShape.lineTo(10.34, 13.29);
			boxShape.lineTo(10.0, 13.06);
			boxShape.lineTo(9.78, 12.9);
			boxShape.lineTo(9.69, 12.83);
			boxShape.lineTo(9.57, 12.72);
			boxShape.lineTo(9.41, 12.57);
			boxShape.lineTo(9.19, 12.33);
			boxShape.lineTo(9.03, 12.13);
			boxShape.lineTo(8.94, 12.01);
			boxShape.lineTo(8.81, 11.83);
			boxShape.lineTo(8.64, 11.57);
			boxShape.lineTo(8.41, 11.17);
			boxShape.lineTo(8.25, 10.86);
			boxShape.lineTo(8.17, 10.69);
			boxShape.lineTo(8.06, 10.45);
			boxShape.lineTo(8.02, 10.35);
			// Continues along the bottom edge to x 11.42, then curves around the bottom-right
			// corner up to y 7.38.
			boxShape.lineTo(11.42, 10.35);
			boxShape
					.curveTo(13.1, 10.35, 14.47, 9.01, 14.47, 7.38);
			// Runs up the right edge, along the top and around the top-left corner, returning to
			// (0.0, 2.97) so the outer subpath ends at its start without closePath.
			boxShape.lineTo(14.47, 2.97);
			boxShape.curveTo(14.47, 1.33, 13.1, 0.0,
					11.42, 0.0);
			boxShape.lineTo(3.06, 0.0);
			boxShape.curveTo(1.37, 0.0, 0.0,
					1.33, 0.0, 2.97);
			// The inner subpath is inset 1.22 on the sides and 1.19 on the top and bottom, and it
			// travels up and to the right first, opposite to the outer one. Under the non-zero
			// rule their windings cancel inside, so fill leaves a hole and the outline draws as a
			// frame.
			boxShape.moveTo(1.22, 2.97);
			boxShape
					.curveTo(1.22, 1.99, 2.04, 1.19, 3.06, 1.19);
			boxShape.lineTo(11.42, 1.19);
			boxShape.curveTo(12.43, 1.19, 13.25,
					1.99, 13.25, 2.97);
			boxShape.lineTo(13.25, 7.38);
			boxShape.curveTo(13.25, 8.36, 12.43, 9.16, 11.42,
					9.16);
			// Three collinear lineTo steps along y 9.16 form one straight inner bottom edge.
			boxShape.lineTo(7.58, 9.16);
			boxShape.lineTo(6.46, 9.16);
			boxShape.lineTo(3.06, 9.16);
			boxShape.curveTo(2.04, 9.16, 1.22,
					8.36, 1.22, 7.38);
			// Ends on the inner subpath's start point (1.22, 2.97), closing it without closePath.
			boxShape.lineTo(1.22, 2.97);
		}

		// Returns the same stored path on each call.
		return boxShape;
	}

	/**
	 * Returns one curved band that is narrow at the top right and widens to a flat base along the
	 * bottom-left edge.
	 */
	public static GeneralPath getBranchShape()
	{

		if (branchShape == null)
		{
			branchShape = new GeneralPath();
			// Starts near the top at (17.0, 0.9). The outer edge then sweeps down and left through
			// many short segments to the left edge at x 0.
			branchShape.moveTo(17.0, 0.9);
			branchShape.lineTo(16.99, 0.16);
			branchShape.lineTo(16.91, 0.01);
			branchShape.lineTo(16.77, 0.0);
			branchShape.lineTo(16.67, 0.13);
			branchShape.lineTo(16.49, 0.85);
			branchShape.lineTo(16.22, 1.84);
			branchShape.lineTo(16.02, 2.52);
			branchShape.lineTo(15.87, 3.0);
			branchShape.lineTo(15.75, 3.34);
			branchShape.lineTo(15.66, 3.57);
			branchShape.lineTo(15.51, 3.93);
			branchShape.lineTo(15.31, 4.37);
			branchShape.lineTo(15.15, 4.68);
			branchShape.lineTo(15.04, 4.88);
			branchShape.lineTo(14.95, 5.03);
			branchShape.lineTo(14.78, 5.3);
			branchShape.lineTo(14.53, 5.65);
			branchShape.lineTo(14.34, 5.88);
			branchShape.lineTo(14.2, 6.04);
			branchShape.lineTo(14.1, 6.15);
			branchShape.lineTo(13.92, 6.32);
			branchShape.lineTo(13.67, 6.53);
			branchShape.lineTo(13.49, 6.67);
			branchShape.lineTo(13.36, 6.76);
			branchShape.lineTo(13.26, 6.82);
			branchShape.lineTo(13.01, 6.96);
			branchShape.lineTo(12.63, 7.17);
			branchShape.lineTo(12.33, 7.3);
			branchShape.lineTo(12.11, 7.4);
			branchShape.lineTo(11.95, 7.47);
			branchShape.lineTo(11.83, 7.51);
			branchShape.lineTo(11.74, 7.55);
			branchShape.lineTo(11.68, 7.57);
			branchShape.lineTo(11.63, 7.59);
			branchShape.lineTo(11.6, 7.6);
			branchShape.lineTo(11.58, 7.61);
			branchShape.lineTo(11.56, 7.61);
			branchShape.lineTo(11.55, 7.62);
			branchShape.lineTo(11.54, 7.62);
			branchShape.lineTo(11.54, 7.62);
			branchShape.lineTo(11.53, 7.63);
			branchShape.lineTo(11.53, 7.63);
			branchShape.lineTo(11.52, 7.63);
			branchShape.lineTo(11.52, 7.63);
			branchShape.lineTo(11.46, 7.65);
			branchShape.lineTo(10.83, 7.86);
			branchShape.lineTo(9.81, 8.21);
			branchShape.lineTo(9.04, 8.47);
			branchShape.lineTo(8.48, 8.67);
			branchShape.lineTo(8.07, 8.83);
			branchShape.lineTo(7.77, 8.95);
			branchShape.lineTo(7.56, 9.04);
			branchShape.lineTo(7.14, 9.24);
			branchShape.lineTo(6.58, 9.54);
			branchShape.lineTo(6.18, 9.77);
			branchShape.lineTo(5.91, 9.94);
			branchShape.lineTo(5.72, 10.06);
			branchShape.lineTo(5.32, 10.35);
			branchShape.lineTo(4.79, 10.77);
			branchShape.lineTo(4.43, 11.08);
			branchShape.lineTo(4.18, 11.31);
			branchShape.lineTo(4.01, 11.48);
			branchShape.lineTo(3.68, 11.85);
			branchShape.lineTo(3.24, 12.35);
			branchShape.lineTo(2.95, 12.73);
			branchShape.lineTo(2.76, 13.01);
			branchShape.lineTo(2.62, 13.21);
			branchShape.lineTo(2.34, 13.66);
			branchShape.lineTo(1.97, 14.3);
			branchShape.lineTo(1.74, 14.77);
			branchShape.lineTo(1.58, 15.11);
			branchShape.lineTo(1.47, 15.35);
			branchShape.lineTo(1.27, 15.88);
			branchShape.lineTo(1.0, 16.61);
			branchShape.lineTo(0.83, 17.14);
			branchShape.lineTo(0.73, 17.53);
			branchShape.lineTo(0.65, 17.8);
			branchShape.lineTo(0.5, 18.45);
			branchShape.lineTo(0.32, 19.37);
			branchShape.lineTo(0.2, 20.03);
			branchShape.lineTo(0.13, 20.5);
			branchShape.lineTo(0.09, 20.85);
			// Several identical points at x 0.0 add no length before the base corner.
			branchShape.lineTo(0.0, 21.64);
			branchShape.lineTo(0.0, 21.64);
			branchShape.lineTo(0.0, 21.66);
			branchShape.lineTo(0.0, 21.66);
			branchShape.lineTo(0.0, 21.66);
			branchShape.lineTo(0.0, 21.66);
			// Rounds the base's left corner; the base then runs along y 22.0 from x 0.33 to 7.64,
			// and the next curve rounds its right corner.
			branchShape.curveTo(0.0, 21.85, 0.15, 22.0,
					0.33, 22.0);
			branchShape.lineTo(7.64, 22.0);
			branchShape
					.curveTo(7.82, 22.0, 7.97, 21.85, 7.97, 21.66);
			branchShape.lineTo(7.98, 21.66);
			// The inner edge rises from the base, staying right of the outer edge, and converges
			// with it near x 17 at the top, so the band is about 8 units wide at the base and
			// pinches to a point.
			branchShape.lineTo(7.97, 21.56);
			branchShape.lineTo(7.86, 20.88);
			branchShape.lineTo(7.82, 20.61);
			branchShape.lineTo(7.77, 20.23);
			branchShape.lineTo(7.72, 19.71);
			branchShape.lineTo(7.66, 19.0);
			branchShape.lineTo(7.64, 18.51);
			branchShape.lineTo(7.63, 18.3);
			branchShape.lineTo(7.62, 18.02);
			branchShape.lineTo(7.63, 17.64);
			branchShape.lineTo(7.65, 17.11);
			branchShape.lineTo(7.67, 16.74);
			branchShape.lineTo(7.69, 16.57);
			branchShape.lineTo(7.72, 16.34);
			branchShape.lineTo(7.77, 16.02);
			branchShape.lineTo(7.86, 15.59);
			branchShape.lineTo(7.93, 15.28);
			branchShape.lineTo(7.96, 15.15);
			branchShape.lineTo(8.02, 14.97);
			branchShape.lineTo(8.11, 14.71);
			branchShape.lineTo(8.25, 14.37);
			branchShape.lineTo(8.36, 14.12);
			branchShape.lineTo(8.42, 14.01);
			branchShape.lineTo(8.51, 13.84);
			branchShape.lineTo(8.64, 13.62);
			branchShape.lineTo(8.85, 13.31);
			branchShape.lineTo(9.01, 13.09);
			branchShape.lineTo(9.1, 12.99);
			branchShape.lineTo(9.22, 12.86);
			branchShape.lineTo(9.4, 12.67);
			branchShape.lineTo(9.68, 12.4);
			branchShape.lineTo(9.91, 12.21);
			branchShape.lineTo(10.03, 12.11);
			branchShape.lineTo(10.21, 11.98);
			branchShape.lineTo(10.49, 11.78);
			branchShape.lineTo(10.91, 11.5);
			branchShape.lineTo(11.54, 11.11);
			branchShape.lineTo(12.48, 10.52);
			branchShape.lineTo(13.11, 10.12);
			branchShape.lineTo(13.17, 10.08);
			branchShape.lineTo(13.18, 10.08);
			branchShape.lineTo(13.18, 10.08);
			branchShape.lineTo(13.18, 10.08);
			branchShape.lineTo(13.19, 10.07);
			branchShape.lineTo(13.19, 10.07);
			branchShape.lineTo(13.2, 10.06);
			branchShape.lineTo(13.21, 10.06);
			branchShape.lineTo(13.23, 10.04);
			branchShape.lineTo(13.25, 10.03);
			branchShape.lineTo(13.29, 10.0);
			branchShape.lineTo(13.34, 9.97);
			branchShape.lineTo(13.4, 9.92);
			branchShape.lineTo(13.5, 9.86);
			branchShape.lineTo(13.62, 9.77);
			branchShape.lineTo(13.8, 9.63);
			branchShape.lineTo(14.05, 9.44);
			branchShape.lineTo(14.39, 9.16);
			branchShape.lineTo(14.84, 8.74);
			branchShape.lineTo(15.14, 8.43);
			branchShape.lineTo(15.25, 8.3);
			branchShape.lineTo(15.4, 8.12);
			branchShape.lineTo(15.59, 7.85);
			branchShape.lineTo(15.84, 7.47);
			branchShape.lineTo(16.0, 7.18);
			branchShape.lineTo(16.09, 7.0);
			branchShape.lineTo(16.21, 6.76);
			branchShape.lineTo(16.35, 6.41);
			branchShape.lineTo(16.51, 5.92);
			branchShape.lineTo(16.62, 5.56);
			branchShape.lineTo(16.67, 5.37);
			branchShape.lineTo(16.73, 5.11);
			branchShape.lineTo(16.79, 4.74);
			branchShape.lineTo(16.87, 4.21);
			branchShape.lineTo(16.92, 3.8);
			branchShape.lineTo(16.94, 3.54);
			branchShape.lineTo(16.97, 3.17);
			branchShape.lineTo(16.99, 2.65);
			branchShape.lineTo(17.0, 1.92);
			// Returns to the start point without closePath; filling closes the single subpath
			// implicitly.
			branchShape.lineTo(17.0, 0.9);
		}

		return branchShape;
	}

	/**
	 * Returns three separate pieces built entirely from cubic curves: two small blocks at the
	 * lower left and a large head whose long top edge spans the upper part of the box.
	 */
	public static GeneralPath getArrowShape()
	{

		// Lazy construction, matching the other getters.
		if (arrowShape == null)
		{
			arrowShape = new GeneralPath();
			// The first piece lies within about x 0 to 4.3 and y 12 to 22 and ends back on its
			// start point (0.04, 16.46).
			arrowShape.moveTo(0.04, 16.46);
			arrowShape.curveTo(0.0, 16.74, 0.11, 17.13,
					0.29, 17.34);
			arrowShape
					.curveTo(1.49, 18.79, 2.64, 20.27, 3.74, 21.78);
			arrowShape.curveTo(3.9, 22.0, 4.02,
					21.95, 4.02, 21.67);
			arrowShape
					.curveTo(4.08, 19.7, 4.17, 17.73, 4.27, 15.76);
			arrowShape.curveTo(4.3, 15.49, 4.19, 15.09,
					4.02, 14.87);
			arrowShape
					.curveTo(3.33, 13.99, 2.61, 13.12, 1.88, 12.26);
			arrowShape.curveTo(1.7, 12.05, 1.48, 12.1, 1.39,
					12.36);
			arrowShape.curveTo(0.91, 13.72, 0.46, 15.09, 0.04, 16.46);
			// The second piece lies within about x 2.5 to 7.46 and y 6.75 to 13.92 and ends back
			// on (2.58, 10.71).
			arrowShape.moveTo(2.58, 10.71);
			arrowShape.curveTo(2.5, 10.83, 2.51, 11.01, 2.59,
					11.12);
			arrowShape
					.curveTo(3.31, 12.01, 4.01, 12.91, 4.7, 13.81);
			arrowShape.curveTo(4.78, 13.92, 4.89, 13.91, 4.94,
					13.78);
			arrowShape.curveTo(5.71, 12.2, 6.52, 10.63, 7.38, 9.07);
			arrowShape.curveTo(7.46, 8.95, 7.46, 8.77, 7.38,
					8.65);
			arrowShape
					.curveTo(6.96, 8.06, 6.54, 7.46, 6.11, 6.87);
			arrowShape
					.curveTo(6.03, 6.76, 5.88, 6.75, 5.78, 6.85);
			arrowShape
					.curveTo(4.67, 8.12, 3.6, 9.4, 2.58, 10.71);
			// The third and largest piece starts at (18.47, 0.42), runs left along the top to
			// about x 7.76, and dips to its lowest point near y 10.66 before returning.
			arrowShape.moveTo(18.47, 0.42);
			arrowShape
					.curveTo(14.9, 0.1, 11.33, 0.0, 7.76, 0.13);
			arrowShape.curveTo(7.36, 0.14, 7.2, 0.45,
					7.41, 0.79);
			arrowShape
					.curveTo(8.11, 1.99, 8.78, 3.2, 9.44, 4.42);
			arrowShape
					.curveTo(8.7, 4.76, 8.03, 5.16, 7.41, 5.58);
			arrowShape
					.curveTo(7.35, 5.62, 7.29, 5.66, 7.22, 5.7);
			arrowShape.curveTo(7.22, 5.7, 7.22,
					5.7, 7.13, 5.76);
			arrowShape
					.curveTo(7.03, 5.83, 7.03, 5.83, 7.03, 5.83);
			arrowShape
					.curveTo(6.92, 5.9, 6.9, 6.06, 6.97, 6.18);
			arrowShape
					.curveTo(7.33, 6.75, 7.68, 7.33, 8.03, 7.91);
			arrowShape
					.curveTo(8.1, 8.03, 8.24, 8.04, 8.34, 7.95);
			arrowShape.curveTo(8.34, 7.95, 8.34,
					7.95, 8.43, 7.87);
			arrowShape
					.curveTo(8.51, 7.79, 8.51, 7.79, 8.51, 7.79);
			arrowShape
					.curveTo(8.57, 7.74, 8.62, 7.69, 8.68, 7.64);
			arrowShape
					.curveTo(9.32, 7.05, 9.94, 6.62, 10.44, 6.33);
			arrowShape.curveTo(11.12, 7.64, 11.77,
					8.96, 12.39, 10.29);
			arrowShape
					.curveTo(12.56, 10.66, 12.85, 10.66, 13.05, 10.31);
			arrowShape
					.curveTo(14.79, 7.18, 16.69, 4.1, 18.77, 1.09);
			arrowShape
					.curveTo(19.0, 0.76, 18.87, 0.45, 18.47, 0.42);
		}

		// Returns the same stored path on each call.
		return arrowShape;
	}
}
