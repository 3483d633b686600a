/*
 * Decodes relationship elements. A relationship becomes a generic placeholder cell when either end
 * is a generic cell, and is decoded normally otherwise. Its source and target attributes are
 * resolved through the codec's object lookup, so both ends need to be resolvable when this runs.
 */
package com.mxgraph.mindmap.io;

import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodec;
import com.mxgraph.mindmap.model.mmGenericCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.model.mxICell;

import org.w3c.dom.Node;

/**
 * Import/export for relationship cells. A relationship attached to a generic
 * cell is decoded as a generic cell itself.
 */
public class mmRelationshipCellCodec extends mxCellCodec {

	public mmRelationshipCellCodec() {
		// Uses mmRelationshipCell as the template and marks parent, source and target as
		// references to other objects.
		super(new mmRelationshipCell(), null, new String[] { "parent", "source",
				"target" }, null);

	}

	@Override
	public final Object decode(mxCodec dec, Node node) {
		if (node == null)
			return super.decode(dec, node);

		Node parentAttr = node.getAttributes().getNamedItem("parent");
		Node sourceAttr = node.getAttributes().getNamedItem("source");
		Node targetAttr = node.getAttributes().getNamedItem("target");

		// Elements lacking any of the three attributes take the standard path.
		if (parentAttr == null || sourceAttr == null || targetAttr == null)
			return super.decode(dec, node);

		Object source = dec.getObject(sourceAttr.getTextContent());
		Object target = dec.getObject(targetAttr.getTextContent());

		if (!(source instanceof mmGenericCell)
				&& !(target instanceof mmGenericCell)) {
			// We want a real cell, not a generic one
			return super.decode(dec, node);
		}
	
		mmGenericCell cell = new mmGenericCell();
		// Keeps the raw XML element as the value. No source or target is set on the placeholder.
		cell.setValue(node);
		
		Object parent = dec.getObject(parentAttr.getTextContent());
		
		// The parent is attached only if it resolves to a cell. Otherwise the placeholder has no
		// parent.
		if (parent instanceof mxICell)
		{
			cell.setParent((mxICell) parent);
		}
		
		return cell;

	}

}
