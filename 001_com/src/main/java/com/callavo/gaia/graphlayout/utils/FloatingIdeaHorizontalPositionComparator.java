/*
 * Orders floating idea cells from left to right by the horizontal center of their geometry, so
 * sorting places the leftmost idea first.
 */
package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;

import java.io.Serializable;
import java.util.Comparator;

/**
 * @description compare floating ideas based horizontal position in canvas
 */
public class FloatingIdeaHorizontalPositionComparator implements Comparator<mmFloatingIdeaCell>, Serializable {
	private static final long serialVersionUID = 1L;

	public final int compare(final mmFloatingIdeaCell firstIdea, final mmFloatingIdeaCell secondIdea) {

		// A null cell is rejected rather than placed first or last.
		if (firstIdea == null) {
			throw new IllegalArgumentException();
		}
		if (secondIdea == null) {
			throw new IllegalArgumentException();
		}

		// Equal centers leave 0; for example, centers 10 and 30 give -1, and swapped they give 1.
		int result = 0;

		if (firstIdea.getGeometry().getCenterX() < secondIdea.getGeometry().getCenterX()) {
			result = -1;
		} else if (firstIdea.getGeometry().getCenterX() > secondIdea.getGeometry().getCenterX()) {
			result = 1;
		}
		return result;
	}
}
