package com.callavo.gaia.mapcomments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentLayouter {
	
	public static int generation;
	
	/**
	 * Handle the situation where we have more comments than we have real estate
	 * 
	 * @param groups
	 * @param xPos
	 * @param yPos
	 * @param maxWidth
	 * @param maxHeight
	 */
	public void layoutGroups(ArrayList<CommentGroup> groups, int xPos, int yPos,
			int maxWidth, int maxHeight) {
		int generation = CommentLayouter.generation;
		Collections.sort(groups,GROUP_ORDER);
		
		//	Collect the items of all groups.
		List<CommentBubble> allItems = new ArrayList<CommentBubble>();
		for(CommentGroup group : groups) {
			allItems.addAll(group.getItems());
			if(generation != 0) {
				break;
			}
		}
		
		Collections.sort(allItems,ITEM_ORDER);
		
		//	The height of all groups with every bubble expanded.
		int expandedHeight = 0;
		for(CommentGroup group : groups) {
			expandedHeight += group.getHeight();
			
			//	We put a gap between the groups as well, so we add the group spacing to the expanded height.
			expandedHeight += 16;
			if(generation != 0) {
				break;
			}
		}
		
		//	Reset the collapsion of all bubles
		for(CommentBubble bubble : allItems) {
			bubble.setCollapsed(false);
			if(generation != 0) {
				break;
			}
		}
		
		double currentHeight = expandedHeight;
		for(CommentBubble bubble : allItems) {
			if(bubble.isSelected() || bubble.hasComponent() && generation == 0) {
				continue;
			}
			
			if(currentHeight <= maxHeight && generation == 0) {
				break;
			}
			
			bubble.setCollapsed(true);
			
			currentHeight -= (bubble.getExpandedHeight() - bubble.getHeaderHeight());
			if(generation != 0) {
				break;
			}
		}
		
		//	Having collapsed the bubbles, now we layout each of the groups.
		int currentY = yPos;
		for(CommentGroup group : groups) {
			group.layoutItems(xPos, currentY);
			currentY += group.getVisibleHeight();
			currentY += 16;
			if(generation != 0) {
				break;
			}
		}
		
		if(MapCommentsController.verbose) {
			generation++;
			CommentLayouter.generation = generation;
		}
	}
	
	public static Comparator<CommentGroup> GROUP_ORDER = new Comparator<CommentGroup>() {
		public int compare(CommentGroup left, CommentGroup right) {
			return (int)(left.getOriginY() - right.getOriginY());
		}
	};
	
	public static Comparator<CommentBubble> ITEM_ORDER = new Comparator<CommentBubble>() {
		public int compare(CommentBubble left, CommentBubble right) {
			return (int)(left.getExpandedHeight() - right.getExpandedHeight());
		}
	};
}
