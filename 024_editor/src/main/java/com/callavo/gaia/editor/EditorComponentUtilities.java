package com.callavo.gaia.editor;

/**
 * Helpers working on whole editors.
 */
public final class EditorComponentUtilities {

    private EditorComponentUtilities() {
    }

    /**
     * @return a new editor, not shown, on a copy of the editor's map (same storage and theme), to be changed without
     *         changing the map
     */
    public static IEditorComponent createClonedEditorComponent(IEditorComponent editor) {
        EditorComponent clone = new EditorComponent(null, editor.getMapStorage(),
                editor.getGraphComponent().getThemeSettings(), null);
        MapCodec.decode(MapCodec.encode(editor.getGraphComponent().getGraph().getModel()),
                clone.getGraphComponent().getGraph().getModel());
        clone.setSize(editor.getGraphComponent().getSize());
        clone.doLayout();
        return clone;
    }
}
