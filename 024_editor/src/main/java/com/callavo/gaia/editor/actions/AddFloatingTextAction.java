/*
 * Inserts a free floating text of the default size in one model update, either at a given screen
 * point or centred in the viewport, and themes it.
 */
package com.callavo.gaia.editor.actions;

import java.awt.Rectangle;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxPoint;

/**
 * Adds a floating text at a point of the canvas (by default the middle of the visible map).
 */
public class AddFloatingTextAction extends AbstractEditorAction {

    private final String text;
    /**
     * A point in screen pixels of the component; only its x and y are used. Null means the
     * viewport centre.
     */
    private final Rectangle at;

    public AddFloatingTextAction(String textIn) {
        this(textIn, null);
    }

    public AddFloatingTextAction(String textIn, Rectangle atIn) {
        text = textIn;
        at = atIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        mmGraph graph = getGraph(editor);
        double scale = graph.getView().getScale();
        mxPoint translate = graph.getView().getTranslate();
        double width = mmConstants.DEFAULT_FLOATING_TEXT_WIDTH;
        double height = mmConstants.DEFAULT_FLOATING_TEXT_HEIGHT;
        Rectangle visible = editor.getGraphComponent().getViewport().getViewRect();
        // With a point, it becomes the text's top-left; without one, the centre of the viewport is
        // offset by half the size. In both cases the value is converted to model units by dividing
        // by scale and subtracting translate.
        double x = at != null ? at.getX() / scale - translate.getX() : visible.getCenterX() / scale - translate.getX() - width / 2;
        double y = at != null ? at.getY() / scale - translate.getY() : visible.getCenterY() / scale - translate.getY() - height / 2;
        graph.getModel().beginUpdate();
        try {
            Object cell = graph.insertFloatingText(graph.getDefaultParent(), null, new CellProperties(text), x, y, width,
                    height, mmConstants.DEFAULT_FREE_FLOATING_TEXT_STYLE);
            applyTheme(editor, cell);
            // Returns from inside the try, yet the finally block still closes the update before
            // the caller gets the cell.
            return cell;
        } finally {
            graph.getModel().endUpdate();
        }
    }
}
