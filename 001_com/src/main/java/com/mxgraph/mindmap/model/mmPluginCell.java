/*
 * Defines an image cell whose editor property names a given plugin instead of the sketch editor.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.model.mxGeometry;

public class mmPluginCell extends mmImageCell {
	  private static final long serialVersionUID = 397372358746483357L;
	    
	  public mmPluginCell() {
	       super();
	  }

	  public mmPluginCell(Object value, mxGeometry geometry, String style, String pluginName) {
	        super(value, geometry, style);
			
	        vertex = true;
	        connectable = false;
	        
	        // Runs after the mmImageCell constructor, so this plugin name replaces the editor
	        // value that constructor set.
	        setProperty(mmConstants.EDITOR_KEY, pluginName);
	  }
}
