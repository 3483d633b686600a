/*
 * Defines a mindmap cell that is never drawn, since isVisible always returns false; its value
 * constructor also makes it an unconnectable vertex.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;

public class mmIdeaCell extends mmCell {
	
	private static final long serialVersionUID = -3870065003405387419L;

	public mmIdeaCell() {
		super();
	}

	public mmIdeaCell(Object value, mxGeometry geometry, String style) {
        super(value, geometry, style);
        
        this.vertex = true;
        this.connectable = false;
    }
    
    @Override
    public boolean isVisible() {
        return false;
    }

}
