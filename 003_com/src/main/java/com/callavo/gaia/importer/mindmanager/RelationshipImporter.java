package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.ConnectionGroup;
import com.prilenex.schemas.mindmanager.application._2003.Relationship;
import com.prilenex.schemas.mindmanager.application._2003.Relationships;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.CellProperties;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * Adds the map document's relationships as arrows between the imported ideas and branches.
 */
public class RelationshipImporter {

	private final transient IEditorComponent editor;

	public RelationshipImporter(final IEditorComponent editor) {
		this.editor = editor;
	}

	/**
	 * @param cellsById the imported cells by the hex of their topics' ids
	 * @param defaults the map's default styles
	 */
	public void importRelationships(final Relationships relationships,
			final Map<String, mmIStructureCell> cellsById, final MapDefaults defaults) {
		if (relationships == null) {
			return;
		}
		final mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
		for (Relationship relationship : relationships.getRelationship()) {
			final List<ConnectionGroup> ends = relationship.getConnectionGroup();
			final Object source = ends.size() == 2 ? node(ends.get(0), cellsById) : null;
			final Object target = ends.size() == 2 ? node(ends.get(1), cellsById) : null;
			if (source != null && target != null) {
				graph.insertArrow(graph.getDefaultParent(), null, new CellProperties(), source, target, null);
			}
		}
	}

	/** The cell an arrow ends at: a floating idea, or the end of a branch. */
	private static Object node(final ConnectionGroup end, final Map<String, mmIStructureCell> cellsById) {
		if (end.getObjectReference().isEmpty() || end.getObjectReference().get(0).getOIdRef() == null) {
			return null;
		}
		final mmIStructureCell cell = cellsById.get(Hex.encodeHexString(end.getObjectReference().get(0).getOIdRef()));
		return cell instanceof mmBranchCell ? ((mmBranchCell) cell).getTerminal(false) : cell;
	}
}
