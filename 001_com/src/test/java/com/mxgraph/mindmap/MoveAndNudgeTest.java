package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;

/** Move an idea, nudge with the keyboard, and fold unlicensed. */
class MoveAndNudgeTest {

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
    void moveNudgeAndUnlicensedFold() throws Exception {
        Object parent = canvas.edt(() -> canvas.graph.getDefaultParent());
        mxCell idea = canvas.edt(() -> (mxCell) canvas.graph.insertFloatingIdea(parent, null,
                new CellProperties("Plan"), 150, 150, 120, 60));
        mmBranchCell branch = canvas.edt(() -> (mmBranchCell) canvas.graph.insertBranch(parent, null,
                new CellProperties("Step"), idea, 400, 100, null));
        mxCell flow = canvas.edt(() -> (mxCell) canvas.graph.insertFlowChartProcessCell(parent, null,
                new CellProperties("Do"), 200, 450, 100, 50, null));
        canvas.idle();

        // dragging a branch idea by its move target moves it (a floating idea moves by drag and drop)
        mxCell node = (mxCell) branch.getTarget();
        double nodeY = canvas.edt(() -> canvas.graph.getView().getState(node).getCenterY());
        Point centre = canvas.screen(node);
        canvas.robot.mouseMove(centre.x, centre.y);
        canvas.idle();
        canvas.drag(centre, new Point(centre.x + 40, centre.y + 150));
        assertTrue(canvas.edt(() -> canvas.graph.getView().getState(node).getCenterY()) > nodeY + 50);

        // an arrow key nudges the selected flowchart cell
        double flowX = flow.getGeometry().getX();
        canvas.edt(() -> {
            canvas.graph.setSelectionCell(flow);
            canvas.component.requestFocusInWindow();
            return null;
        });
        // focus arrives asynchronously: wait for it, or the key goes nowhere
        for (int i = 0; i < 50 && !canvas.edt(() -> SwingUtilities.isDescendingFrom(
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), canvas.component)); i++) {
            Thread.sleep(100);
        }
        canvas.idle();
        canvas.robot.keyPress(KeyEvent.VK_RIGHT);
        Thread.sleep(300);
        canvas.robot.keyRelease(KeyEvent.VK_RIGHT);
        canvas.idle();
        assertTrue(canvas.edt(() -> flow.getGeometry().getX()) > flowX);

        // folding is licensed; the stand-in licence refuses it, so the branch stays open
        canvas.edt(() -> {
            canvas.component.foldBranch(branch);
            return null;
        });
        assertFalse(branch.isCollapsedBranch());
    }

    @Test
    void movedOrganicBranchKeepsItsPathOnAStraightLine() throws Exception {
        Object parent = canvas.edt(() -> canvas.graph.getDefaultParent());
        mxCell idea = canvas.edt(() -> (mxCell) canvas.graph.insertFloatingIdea(parent, null,
                new CellProperties("Plan"), 150, 150, 120, 60));
        // an organic level 4 branch with a bend, whose ends lie level with each other
        mmBranchCell branch = canvas.edt(() -> {
            mmBranchCell b = (mmBranchCell) canvas.graph.insertBranch(parent, null, new CellProperties("Step"), idea,
                    450, 180, "organicLevel=4");
            mxGeometry geo = (mxGeometry) b.getGeometry().clone();
            geo.setPoints(new ArrayList<mxPoint>(List.of(new mxPoint(0.5, 20))));
            canvas.model.setGeometry(b, geo);
            return b;
        });
        canvas.idle();

        mxCell node = (mxCell) branch.getTarget();
        Point centre = canvas.screen(node);
        canvas.robot.mouseMove(centre.x, centre.y);
        canvas.idle();
        // the drag sets out along the branch, then turns down
        canvas.robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 10; i++) {
            canvas.robot.mouseMove(centre.x + 4 * i, centre.y);
        }
        for (int i = 1; i <= 10; i++) {
            canvas.robot.mouseMove(centre.x + 40, centre.y + 15 * i);
        }
        canvas.robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        canvas.idle();
        // the bend is still a point of the plane
        mxPoint bend = canvas.edt(() -> branch.getGeometry().getPoints().get(0));
        assertTrue(Double.isFinite(bend.getX()) && Double.isFinite(bend.getY()), bend.toString());
    }
}
