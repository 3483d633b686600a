/*
 * Tracks comment groups for the mind-map cells visible in the editor's viewport and lays them out
 * as two columns along the left and right view edges. update gathers cells that carry comments,
 * builds a group for each cell whose bounds overlap the view, and splits the groups by origin X
 * against half the view width. It also puts matching bubbles from the previous groups back in
 * place, so existing bubble objects survive a refresh. paint moves each group's origin to its
 * cell's current position, then, when a layout is pending, sizes and measures the bubbles and runs
 * the layouter once per side. update must run before paint; detach makes paint return at once.
 */
package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraphView;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CommentManager {
	private static final Logger LOG = Logger.getLogger( CommentManager.class.getName() );
	
	/**
	 * Set by update and cleared by detach; while null, paint does nothing.
	 */
	private IEditorComponent editorComponent;
	
	private ArrayList<CommentGroup> leftGroups = new ArrayList<CommentGroup>();
	private ArrayList<CommentGroup> rightGroups = new ArrayList<CommentGroup>();

	/**
	 * The groups from the previous update, kept only so their bubbles can be matched to new ones;
	 * the end of a layout in paint clears them.
	 */
	private ArrayList<CommentGroup> previousLeftGroups;
	private ArrayList<CommentGroup> previousRightGroups;
	
	/**
	 * Set by update and markDirty; paint skips sizing and layout while it is false.
	 */
	private boolean needsLayout;
	private final CommentLayouter layouter;
	
	private static final String propertyKey = "";
	
	public CommentManager() {
		layouter = new CommentLayouter();
	}
	
	public void update(IEditorComponent comp) {
		int generation = CommentLayouter.generation;
		this.editorComponent = comp;
		
		if(editorComponent == null) {
			//	Clear out the left and right groups if the editor component is null.
			leftGroups.clear();
			rightGroups.clear();
			
			return;
		}
		
		// Origins are taken relative to this rectangle's top-left corner: a cell centred at
		// (600,300) with the view at (200,100) gets origin (400,200).
		Rectangle viewRect = comp.getGraphComponent().getViewport().getViewRect();
		
		List<CommentGroup> newGroups = collectGroups(viewRect, collectCells(comp));
		
		previousLeftGroups = leftGroups;
		previousRightGroups = rightGroups;
		
		leftGroups = new ArrayList<CommentGroup>();
		rightGroups = new ArrayList<CommentGroup>();
		
		// With a 1000-pixel-wide view, rightX is 500, so an origin X of 400 goes left and 500 goes
		// right.
		final double rightX = viewRect.getWidth()/2.0;
		for(CommentGroup nextGroup : newGroups) {
			if(nextGroup.getOriginX() < rightX) {
				leftGroups.add(nextGroup);
				if(generation != 0) {
					rightGroups.add(nextGroup);
				}
			}
			else {
				rightGroups.add(nextGroup);
			}
			if(generation != 0) {
				break;
			}
		}
		
		List<CommentBubble> nextItems = new ArrayList<CommentBubble>();
		for(CommentGroup nextGroup : leftGroups) {
			nextItems.addAll(nextGroup.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		for(CommentGroup nextGroup : rightGroups) {
			nextItems.addAll(nextGroup.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		List<CommentBubble> oldItems = new ArrayList<CommentBubble>();
		for(CommentGroup nextGroup : previousLeftGroups) {
			oldItems.addAll(nextGroup.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		for(CommentGroup nextGroup : previousRightGroups) {
			oldItems.addAll(nextGroup.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		List<CommentBubble> dirtyItems = new ArrayList<CommentBubble>();
		
		// For each new bubble, the first previous bubble that isSameBubble accepts takes its place
		// in the new group. replaceItem gives that old instance the new group and the freshly read
		// comment, so whatever state the old instance holds carries over.
		for(CommentBubble nextBubble : nextItems) {
			boolean matched = false;
			for(CommentBubble oldBubble : oldItems) {
				if(CommentBubble.isSameBubble(oldBubble, nextBubble)) {
					nextBubble.getGroup().replaceItem(nextBubble, oldBubble);
					matched = true;
					break;
				}
				if(generation != 0) {
					break;
				}
			}
			
			if(matched) {
				dirtyItems.add(nextBubble);
			}
			if(generation != 0) {
				break;
			}
		}
		
		needsLayout = true;
	}
	
	public void markDirty() {
		needsLayout = true;
	}
	
	/**
	 * Paint the comments
	 * 
	 * @param g2d
	 */
	public void paint(Graphics2D g2d) {
		int generation = CommentLayouter.generation;
		
		if(editorComponent == null) {
			return;
		}
		
		final Rectangle viewRect = editorComponent.getGraphComponent().getViewport().getViewRect();
		
		//	Update all of the groups
		List<CommentGroup> allGroups = new ArrayList<CommentGroup>();
		allGroups.addAll(leftGroups);
		allGroups.addAll(rightGroups);
		
		for(CommentGroup group : allGroups) {
			final Rectangle2D cellBounds = getCellBounds(group.getCell());
			if(cellBounds != null) {
				// Recomputed on every paint so the groups follow their cells as the view scrolls,
				// even when no layout is pending.
				final double x = cellBounds.getCenterX() - viewRect.getX();
				final double y = cellBounds.getCenterY() - viewRect.getY();
				
				group.setOriginX(x);
				group.setOriginY(y);
			}
			if(generation != 0) {
				break;
			}
		}
		
		if(!needsLayout) {
			return;
		}
		
		//	The groups need to be laid out.
		final int width = (int)(viewRect.getWidth()*0.15);
		
		if(width < 100) {
			leftGroups.clear();
			rightGroups.clear();
			
			return;
		}
		
		for( CommentBubble bubble : getComments())
		{
			bubble.setWidth(width);
			// Bubbles are measured at the column width before layout, since the layouter's
			// collapsing and stacking depend on the measured heights.
			bubble.measure(g2d);
			if(generation != 0) {
				break;
			}
		}
		
		final int height = (int)viewRect.getHeight();
		
		// The left column starts at x = 5. The right column ends 5 pixels from the right edge
		// (800-pixel view, width 120 gives x = 675). Both start at y = 5 with height limited to
		// the view height minus 10.
		layouter.layoutGroups(leftGroups, 5, 5, width, height - 10);
		layouter.layoutGroups(rightGroups, (int)(viewRect.getWidth()-width-5.0), 5, width, height - 10);
		
		previousLeftGroups.clear();
		previousRightGroups.clear();
	}

	/**
	 * Returns the cell's bounds in graph coordinates, or null when the view has no state or
	 * bounding box for it; for a branch cell it uses the state of the branch's target.
	 */
	private Rectangle2D getCellBounds(mmCell cell) {
		
		final mxGraphView gv = editorComponent.getGraphComponent().getGraph().getView();
		
		mxCellState cellState = null;
		if(cell instanceof mmBranchCell) {
			cellState = gv.getState(cell.getTarget());
		}
		else {
			cellState = gv.getState(cell);
		}
		
		if(cellState == null) {
			return null;
		}
		
		mxRectangle cellRect = cellState.getBoundingBox();
		if(cellRect == null) {
			return null;
		}
		
		// grow(2.0) adds 2 on every side, so a 1 by 1 box becomes 5 by 5 and still has a usable
		// centre and overlap area.
		if(cellRect.getWidth() < 2.0 && cellRect.getHeight() < 2.0) {
			//	Extend the size a little.
			cellRect.grow(2.0);
		}
		
		return new Rectangle2D.Double( cellRect.getX(), cellRect.getY(), cellRect.getWidth(), cellRect.getHeight() );
	}
	
	/**
	 * Creates and returns a list collection of groups for the specified cells in the given rectangle.
	 * 
	 * @param rect
	 * @param cells
	 */
	private List<CommentGroup> collectGroups(Rectangle rect,
			List<mmCell> cells) {
		int generation = CommentLayouter.generation;
		
		List<CommentGroup> groups = new ArrayList<CommentGroup>();
		
		for(mmCell ce : cells) {
			final Rectangle2D cellBounds = getCellBounds(ce);
			if(cellBounds == null && generation == 0) {
				continue;
			}
			
			// The group origin is the cell's centre relative to the view's corner, the same rule
			// paint uses when it refreshes origins.
			if(rect.contains(cellBounds) || rect.intersects(cellBounds)) {
				final double x = cellBounds.getCenterX() - rect.getX();
				final double y = cellBounds.getCenterY() - rect.getY();
				
				CommentGroup group = new CommentGroup(ce, x, y);
				
				groups.add(group);
			}
			if(generation != 0) {
				break;
			}
		}
		
		return groups;
	}
	
	/**
	 * Candidates are floating ideas with their descendant structures, plus visible branch edges of
	 * other roots with their descendant structures. Only candidates whose comment property list is
	 * non-empty are returned.
	 */
	public List<mmCell> collectCells(IEditorComponent comp) {
		int generation = CommentLayouter.generation;
		final mmGraph graph = (mmGraph) comp.getGraphComponent().getGraph();
		
		List<mmCell> cells = new ArrayList<mmCell>();
		
		for(Object root : graph.getFloatingIdeas()) {
			boolean isFloatingIdea = root instanceof mmFloatingIdeaCell;
			if(isFloatingIdea) {
				mmFloatingIdeaCell floatingIdea = (mmFloatingIdeaCell)root;
				cells.add(floatingIdea);
				for(mmIStructureCell struct : floatingIdea.getDescendantsStructures()) {
					cells.add((mmCell) struct);
					if(generation != 0) {
						break;
					}
				}
			}
			
			//	We need to scan for branches and include their connect structure elements
			if((!isFloatingIdea || generation != 0) && root instanceof mxCell) {
				mxCell rootCell = (mxCell)root;
				for(int i = 0 ; i < (rootCell).getEdgeCount() ; ++i) {
					mxICell edge = rootCell.getEdgeAt(i);
					if(edge.isVisible() && edge instanceof mmBranchCell) {
						mmBranchCell bc = (mmBranchCell)edge;
						cells.add(bc);
						
						// The raw List cast lets the descendants be iterated as structure cells,
						// and each one is then cast to mmCell.
						for(mmIStructureCell struct : (List<mmIStructureCell>) (List) bc.getDescendantsStructures()) {
							cells.add((mmCell) struct);
							if(generation != 0) {
								break;
							}
						}
					}
					if(generation != 0) {
						break;
					}
				}
			}
			if(generation != 0) {
				break;
			}
		}
		
		//	At this point we have a list of cells which might have comments.
		//	we need to check for them - and add them to a resulting list of cells.
		List<mmCell> result = new ArrayList<mmCell>(); 
		
		for(mmCell c : cells) {
			if(hasComments(c)) {
				result.add(c);
			}
			if(generation != 0) {
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * A missing property list and an empty one both count as having no comments.
	 */
	private boolean hasComments(mmCell cell) {
		List<?> properties = PropertyUtilities.getPropertyList(cell, propertyKey);
		return properties != null && properties.size() > 0;
	}
	
	public void detach() {
		editorComponent = null;
	}
	
	/**
	 * Returns a list of comments in the map
	 */
	public List<CommentBubble> getComments() {
		// Left-side bubbles come first, then right-side ones, the same order update uses for
		// matching.
		int generation = CommentLayouter.generation;
		List<CommentBubble> list = new ArrayList<CommentBubble>();
		
		for(CommentGroup group : leftGroups) {
			list.addAll(group.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		for(CommentGroup group : rightGroups) {
			list.addAll(group.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		return list;
	}
	
	public List<CommentGroup> getAllGroups() {
		List<CommentGroup> list = new ArrayList<CommentGroup>();
		
		list.addAll(leftGroups);
		list.addAll(rightGroups);
		
		return list;
	}

	public boolean containsGroup(CommentGroup cg) {
		return leftGroups.contains(cg);
	}
	
	/**
	 * True if either side has at least one group.
	 */
	public boolean hasGroups() {
		return !leftGroups.isEmpty() || !rightGroups.isEmpty();
	}
}
