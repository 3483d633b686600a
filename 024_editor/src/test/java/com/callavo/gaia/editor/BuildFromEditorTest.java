/*
 * Drives a new map's editor through its actions on the Swing event thread and checks the
 * structure, styling and layout that result. A floating idea is added, then branches are inserted
 * under it through the action manager by id, and a boundary and floating text are added through
 * the editor. Finally a full layout runs and positions are checked. Since the insert actions
 * select what they add, each new branch is read back from the graph selection.
 */
package com.callavo.gaia.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.editor.actions.AddBoundaryAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.editor.actions.AddFloatingTextAction;
import com.callavo.gaia.editor.actions.RunFullLayoutAction;
import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.util.mxConstants;

/** Building a map from the editor: the insert actions by id, editor actions, the theme, the full layout. */
class BuildFromEditorTest {

    /**
     * Created inside the test and disposed after it, so each test has its own window, editor and
     * action manager.
     */
    private EditorFixture fixture;

    @AfterEach
    void close() throws Exception {
        fixture.close();
    }

    @Test
    void buildsAMapThroughTheEditorsActions() throws Exception {
        fixture = new EditorFixture();
        mmFloatingIdeaCell idea = fixture.edt(() -> (mmFloatingIdeaCell) fixture.editor.runAction(new AddFloatingIdeaAction("Plan")));
        // the insert actions run by id add to the selected idea and select what they add
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.InsertNewBranchAction", true));
        mmBranchCell branch = (mmBranchCell) fixture.graph().getSelectionCell();
        // The first insert left the new branch selected, so the idea is reselected here; otherwise
        // the box branch would become a child of that branch rather than of the idea.
        fixture.edt(() -> {
            fixture.graph().setSelectionCell(idea);
            return fixture.actions.runAction("com.callavo.gaia.actions.InsertNewBoxBranchAction");
        });
        mmBranchCell box = (mmBranchCell) fixture.graph().getSelectionCell();
        assertEquals(idea, branch.getParentCell());
        assertEquals(idea, box.getParentCell());
        assertNotNull(box.getBoxBranch());
        // The new branch takes its colour from the map's theme
        Map<String, Object> style = fixture.edt(() -> fixture.graph().getCellStyle(branch));
        assertEquals("#3366cc", style.get(mxConstants.STYLE_STROKECOLOR));

        // The boundary is drawn around the one branch passed in the array.
        Object boundary = fixture.edt(() -> fixture.editor.runAction(new AddBoundaryAction(new mmIStructureCell[] { branch })));
        Object text = fixture.edt(() -> fixture.editor.runAction(new AddFloatingTextAction("Note")));
        // The message shows what was returned when it is not a boundary.
        assertTrue(boundary instanceof mmBoundaryCell, String.valueOf(boundary));
        assertTrue(text instanceof mmFloatingTextCell);

        // A full layout spreads branches that were added in one spot, leaving no negative coordinate
        fixture.edt(() -> {
            // Each pass reselects the same branch, so the three new branches become its
            // siblings-to-be children rather than nesting inside each other, and indices 0 to 2
            // exist below.
            for (int i = 0; i < 3; i++) {
                fixture.graph().setSelectionCell(branch);
                fixture.actions.runAction("com.callavo.gaia.actions.InsertNewBranchAction", true);
            }
            return fixture.editor.runAction(new RunFullLayoutAction());
        });
        double first = ((mmBranchCell) branch.getChildStructures().get(0)).getTarget().getGeometry().getY();
        double last = ((mmBranchCell) branch.getChildStructures().get(2)).getTarget().getGeometry().getY();
        // The first and third children must end up more than 20 apart vertically; for example 100
        // and 160 pass, while two branches left at the same y fail.
        assertTrue(Math.abs(first - last) > 20, first + " " + last);
        assertTrue(idea.getGeometry().getX() >= 0 && idea.getGeometry().getY() >= 0);
    }
}
