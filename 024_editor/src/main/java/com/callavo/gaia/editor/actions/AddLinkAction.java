/*
 * Adds a link by reading the structure's current link list, appending the new link and storing the
 * whole list again through SetPropertyAction.
 */
package com.callavo.gaia.editor.actions;

import java.util.ArrayList;
import java.util.List;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.model.properties.IProperty;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;

/**
 * Adds a link (web, e-mail or file) to an idea or branch.
 */
public class AddLinkAction extends AbstractEditorAction {

    /**
     * The property key under which a structure's links are kept.
     */
    static final String LINKS = "com.callavo.gaia.cell.hyperlinks";

    private final mmIStructureCell structure;
    private final HyperLink link;

    public AddLinkAction(mmIStructureCell structureIn, HyperLink linkIn) {
        structure = structureIn;
        link = linkIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // Only links of the HyperLink type are read. The list that gets appended to and stored is
        // a new one, not the list that was read.
        List<IProperty> links = new ArrayList<IProperty>(PropertyUtilities.getPropertyList(structure, LINKS, HyperLink.class));
        links.add(link);
        return new SetPropertyAction(structure, LINKS, links).run(editor);
    }
}
