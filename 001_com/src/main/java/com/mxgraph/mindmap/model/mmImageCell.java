/*
 * Defines a mindmap vertex cell whose value constructor tags it with an editor property and makes
 * it unconnectable.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.model.mxGeometry;

public class mmImageCell extends mmCell {
    private static final long serialVersionUID = -322206624652115138L;
    
    public mmImageCell() {
        super();
    }

	public mmImageCell(Object value, mxGeometry geometry, String style) {
        super(value, geometry, style);
		
		// mmPluginCell overwrites this same key with its plugin name after this constructor runs.
		this.setProperty(mmConstants.EDITOR_KEY, "com.callavo.sketch");

        this.vertex = true;
        this.connectable = false;
    }
}
