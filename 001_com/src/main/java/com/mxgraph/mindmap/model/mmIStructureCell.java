package com.mxgraph.mindmap.model;

import java.util.List;

/**
 * <h1>Mindmap IStructureCell</h1>
 * An interface for any that will be part of the mindmap structure
 */
public interface mmIStructureCell extends mmICell {
    /**
     * Will return the next parent node in the structure
     * to get the root call this on the parent until null is returned
     * @return The parent of this cell
     */
    mmIStructureCell getParentStructure();

    /**
     * Will return the listed child nodes in the structure
     * @return A list of any direct children of this cell
     */
    List<mmIStructureCell> getVisibleChildStructures();

    /**
     * Will get all the ancestors of a mmIStructureCell
     * This includes the parents parents all the way up .. going down call this method on each child in the list
     * @return A list of all the parents of this cell
     */
    List<mmIStructureCell> getAncestorsStructures();

    /**
     * Will get all the descendants of a mmIStructureCell
     * This will be an ordered set where you go recursively top to the bottom of the tree
     * It will also include all invisible cells
     * @return a list of all the descendants of this cell
     */
    List<mmIStructureCell> getDescendantsStructures();

    /**
     * Will get all the descendants of an mmIStructureCell
     * This will be an ordered set where you go recursively top to the bottom of the tree
     * @return a list of all the descendants of this cell
     */
    List<mmIStructureCell> getVisibleDescendantsStructures();

    /**
     * Will get all the immediate children of a mmIStructureCell
     * @return a list of all the children of this cell
     */
    List<mmIStructureCell> getChildStructures();

    /**
     * This will return a list of all the structure relationships the cell is part of
     * @return a list of all the relationships the cell is part of
     */
    List<mmRelationshipCell> getRelationships();

    /**
     * This will return any boundaries that the cell is part of
     * to get boundaries from the parents recursively call getBoundaries from each one of the parents until null is returned.
     * @return A list of all the boundaries the cell is part of
     */
    List<mmBoundaryCell> getBoundaries();

    /**
     * get the images (image or sketch)
     * @return a list of the images of this cell
     */
    List<mmImageCell> getImages();

	/**
	 * @return the child structures that are not hidden by a collapsed branch
	 */
	List<mmIStructureCell> getVisibleChildren();

	/**
	 * Sets the order of the child branches; an order that is not valid has no effect.
	 */
	void setChildBranchOrder(List<mmBranchCell> newOrder);
}
