/*
 * Models an edge between two mindmap cells and resolves each end to a structure cell. A floating
 * idea end is itself the structure; any other end is searched for a branch edge that ends at it.
 * The source and target lookups mirror each other, and a layout object is created on demand and
 * kept per cell.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;

import org.apache.log4j.Logger;

public class mmRelationshipCell extends mmCell {

	private static final long serialVersionUID = -1197160033049170610L;
	
	protected transient mmCellLayout layout;
	
	//make static to reduce number of logger instances.
	private static final transient Logger LOGGER = Logger.getLogger(mmRelationshipCell.class);

    public mmRelationshipCell() {
    	super();
    }

    public mmRelationshipCell(Object value, mxGeometry geometry, String style) {
        super(value, geometry, style);
        
        edge = true;
    }
    
    public mmIStructureCell getSourceStructure() {
	    mmIStructureCell cell = null;
	    
	    if (getSource() == null) {
	    	if (LOGGER.isErrorEnabled()) {
	    		LOGGER.error("getSource() should not be null");
	    	}
	    } else if (getSource() instanceof mmFloatingIdeaCell) {
	    	//relationship connected to a floating idea
	    	cell = (mmIStructureCell) getSource();
	    } else {  	
	    	// Returns the first branch whose target is the source end, or null if none matches;
	    	// null edges are logged and skipped.
	    	for (int i = 0; i < getSource().getEdgeCount(); i++) {
	    		mxICell edge = getSource().getEdgeAt(i);
	    		
	    	    if (edge == null) {
	    	    	if (LOGGER.isErrorEnabled()) {
	    	    		LOGGER.error("edge should not be null");
	    	    	}
	    	    } else {
		    		// getTerminal(false) gives the edge's target, so a branch only counts when it
		    		// ends at this terminal.
		    		if (getSource().equals(edge.getTerminal(false))) {
			    		if (edge instanceof mmBranchCell){
			    			cell = (mmBranchCell) edge;
			    			break;
			    		}	    	  				
		    		}
	    	    }
	    	}
	    }
	    
		return cell;
    }
    
    public mmIStructureCell getTargetStructure() {
	    mmIStructureCell cell = null;
	    
	    if (getTarget() == null) {
	    	if (LOGGER.isErrorEnabled()) {
	    		LOGGER.error("getTarget() should not be null");
	    	}
	    } else if (getTarget() instanceof mmFloatingIdeaCell) {
	    	//relationship connected to a floating idea
			cell = (mmIStructureCell) getTarget();
	    } else {    	  	
	    	// Same scan as for the source, applied to the target end.
	    	for (int i = 0; i < getTarget().getEdgeCount(); i++) {
	    		mxICell edge = getTarget().getEdgeAt(i);
	    		
	    	    if (edge == null) {
	    	    	if (LOGGER.isErrorEnabled()) {
	    	    		LOGGER.error("edge should not be null");
	    	    	}
	    	    } else {
		    		if (getTarget().equals(edge.getTerminal(false))) {
			    		if (edge instanceof mmBranchCell){
			    			cell = (mmBranchCell) edge;
			    			break;
			    		}	    	  				
		    		}
	    	    }
	    	}
	    }
	    
		return cell;
    }    
	    
	public mmCellLayout getCellLayout() {
		// The field is transient, so after deserialization a new layout is built here on the next
		// call.
		if (layout == null) {
			layout = new mmCellLayout(this);
	    }
		
	    return layout;
	}

}
