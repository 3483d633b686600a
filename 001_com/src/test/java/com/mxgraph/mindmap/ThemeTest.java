package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxConstants;

/** A branch drawn on the canvas takes its colour and font from the map's theme. */
class ThemeTest {

    private Canvas canvas;

    @BeforeEach
    void open() throws Exception {
        canvas = new Canvas();
    }

    @AfterEach
    void close() throws Exception {
        canvas.close();
    }

    @Test
    void newBranchTakesTheThemeStyle() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Plan"), 250, 250, 120, 60));
        canvas.idle();
        canvas.drawBranch(idea, 60);

        Map<String, Object> style = canvas.edt(() -> canvas.graph.getCellStyle(
                mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmBranchCell).iterator().next()));
        // the first branch takes the theme's first branch colour (red) and the font of level 1 (main branches)
        assertEquals("#ff0000", style.get(mxConstants.STYLE_STROKECOLOR));
        assertEquals("Dialog", style.get(mxConstants.STYLE_FONTFAMILY));
        assertEquals("24", String.valueOf(style.get(mxConstants.STYLE_FONTSIZE)));
    }
}
