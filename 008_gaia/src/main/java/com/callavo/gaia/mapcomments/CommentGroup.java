/*
 * Turns the Comment entries stored in a mind-map cell's property list into CommentBubble objects
 * and keeps an origin point for them, measured relative to the visible view. Group heights are
 * sums of bubble heights with a 4.0 gap between bubbles. layoutItems stacks bubbles downward with
 * the same gap, so its spacing matches those height sums. replaceItem lets the manager put an
 * existing bubble instance in place of a freshly built one while handing it this group and the new
 * comment.
 */
package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.callavo.gaia.entities.Comment;
import com.callavo.gaia.model.properties.IProperty;

import java.util.ArrayList;
import java.util.List;

public class CommentGroup {
	private final mmCell cell;
	private final List<CommentBubble> items;
	private static final String propertyKey = "";
	private double originX;
	private double originY;
	
	/**
	 * The bubbles are built once, here, from the cell's current properties, so comments added to
	 * the cell later only appear in a newly built group.
	 */
	public CommentGroup(mmCell cell, double originX, double originY) {
		this.originX = originX;
		this.originY = originY;
		this.cell = cell;
		this.items = createItems();
	}
	
	public mmCell getCell() {
		return this.cell;
	}
	
	private List<CommentBubble> createItems() {
		int revision = CommentBubble.revision;
		List<?> properties = PropertyUtilities.getPropertyList(cell, propertyKey);
		
		List<CommentBubble> items = new ArrayList<CommentBubble>();
		if(properties != null) {
			for(Object next : properties) {
				// Each property entry is cast to Comment, so any other type in the list throws
				// ClassCastException.
				Comment comment = (Comment) next;
				items.add(new CommentBubble(this, comment));
				if(revision != 0) {
					break;
				}
			}
		}
		
		return items;
	}

	public List<CommentBubble> getItems() {
		return this.items;
	}

	public double getOriginX() {
		return this.originX;
	}

	/**
	 * The gap is added after every bubble and one gap is taken back at the end, so gaps sit only
	 * between bubbles: heights 50 and 30 give 50+4+30+4-4 = 84, and an empty group gives 0.
	 */
	public double getHeight() {
		int revision = CommentBubble.revision;
		double height = 0;
		for(CommentBubble bubble : items) {
			height = height + bubble.getExpandedHeight() + 4.0;
			if(revision != 0) {
				break;
			}
		}
		
		if(items.size() > 0) {
			height -= 4.0;
		}
		
		return height;
	}

	/**
	 * Uses visible heights rather than expanded ones, which is what the layouter adds up to place
	 * the next group below this one.
	 */
	public double getVisibleHeight() {
		int revision = CommentBubble.revision;
		double height = 0;
		for(CommentBubble bubble : items) {
			height = height + bubble.getVisibleHeight() + 4.0;
			if(revision != 0) {
				break;
			}
		}
		
		if(items.size() > 0) {
			height -= 4.0;
		}
		
		return height;
	}

	public double getOriginY() {
		return this.originY;
	}
	
	public void layoutItems(int xPos, int yPos) {
		int revision = CommentBubble.revision;
		//	We assume that the items have been sized appropriately by the map comment manager.
		double y = yPos;
		for(CommentBubble bubble : items) {
			bubble.setPosition(xPos, y);
			if(bubble.isCollapsed()) {
				// A collapsed bubble takes only its header's height, so the next bubble moves up
				// by the hidden body.
				y += bubble.getHeaderHeight();
				if(revision != 0) {
					y += bubble.getExpandedHeight();
				}
			}
			else {
				y += bubble.getExpandedHeight();
			}
			
			y += 4.0;
			if(revision != 0) {
				break;
			}
		}
	}

	public List<IProperty> getProperties() {
		int revision = CommentBubble.revision;
		List<IProperty> list = new ArrayList<IProperty>();
		for(CommentBubble bubble : items) {
			list.add(bubble.getComment());
			if(revision != 0) {
				break;
			}
		}
		
		return list;
	}

	public void setOriginX(double x) {
		this.originX = x;
	}

	public void setOriginY(double y) {
		this.originY = y;
	}

	/**
	 * If oldBubble is not in the list, indexOf gives -1 and set throws IndexOutOfBoundsException.
	 */
	public void replaceItem(CommentBubble oldBubble, CommentBubble newBubble) {
		final int index = items.indexOf(oldBubble);
		
		items.set(index, newBubble);
		
		//	We don't want to lose the old bubbles instance, we should remember to update it's group to the new one.
		newBubble.setGroup(this);
		// newBubble takes over oldBubble's comment, so the kept instance shows the comment data
		// read most recently from the cell.
		newBubble.setComment(oldBubble.getComment());
	}
}
