/*
 * Stores a cell, key and value and, when run, hands them to the graph model's setValue, returning
 * whatever that call returns.
 */
package com.callavo.gaia.editor.actions;

import java.util.List;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.IProperty;
import com.mxgraph.mindmap.model.mmGraphModel;

/**
 * Sets (or, with null, removes) a property of a cell as an undoable change.
 */
public class SetPropertyAction extends AbstractEditorAction {

    private final Object cell;
    private final String key;
    private final Object value;

    public SetPropertyAction(Object cellIn, String keyIn, List<? extends IProperty> valueIn) {
        this(cellIn, keyIn, (Object) valueIn);
    }

    public SetPropertyAction(Object cellIn, String keyIn, IProperty valueIn) {
        this(cellIn, keyIn, (Object) valueIn);
    }

    /**
     * Both public constructors funnel here, so the value is a single property, a list of
     * properties, or null.
     */
    private SetPropertyAction(Object cellIn, String keyIn, Object valueIn) {
        cell = cellIn;
        key = keyIn;
        value = valueIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // Casting to mmGraphModel fails with ClassCastException for any other model.
        return ((mmGraphModel) getGraph(editor).getModel()).setValue(getLabelCell(cell), key, value);
    }
}
