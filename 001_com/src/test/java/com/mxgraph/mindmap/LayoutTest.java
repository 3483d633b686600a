package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.license.IBundleLicenser;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.model.mxCell;

/** Each edit lays the map out again, sorting branches by the map's settings (licensed inside the test). */
class LayoutTest {

    private Canvas canvas;

    private static void license(boolean smartLayout) {
        MindMapComponentLicenser.setBundleLicenser((IBundleLicenser) Proxy.newProxyInstance(
                IBundleLicenser.class.getClassLoader(), new Class<?>[] { IBundleLicenser.class },
                (proxy, method, args) -> smartLayout && method.getName().equals("isSmartLayoutLicensed")));
    }

    @BeforeEach
    void open() throws Exception {
        license(true);
        canvas = new Canvas();
    }

    @AfterEach
    void close() throws Exception {
        canvas.close();
        license(false);
    }

    @Test
    void editsAreLaidOutInLabelOrder() throws Exception {
        mxCell idea = ideaWithBranches(LayoutSettings.SORT_LABEL_ALPHANUMERIC_ASC, "Cherry", "Apple", "Banana");

        List<String> order = new ArrayList<String>();
        List<Double> ends = new ArrayList<Double>();
        canvas.edt(() -> {
            for (int i = 0; i < idea.getEdgeCount(); i++) {
                mxCell branch = (mxCell) idea.getEdgeAt(i);
                order.add(canvas.graph.getLabel(branch));
                ends.add(((mxCell) branch.getTarget()).getGeometry().getCenterY());
            }
            return null;
        });
        assertEquals(List.of("Apple", "Banana", "Cherry"), order);
        // the branches, all dropped on one spot, are stacked apart in that order, from the bottom up
        // on the right side as the by-position sort orders them too
        assertTrue(ends.get(0) > ends.get(1) + 10 && ends.get(1) > ends.get(2) + 10, ends.toString());
    }

    @Test
    void numericSortOrdersByValue() throws Exception {
        mxCell idea = ideaWithBranches(LayoutSettings.SORT_LABEL_NUMERIC_ASC, "12", "9", "100");

        List<String> order = canvas.edt(() -> {
            List<String> labels = new ArrayList<String>();
            for (int i = 0; i < idea.getEdgeCount(); i++) {
                labels.add(canvas.graph.getLabel(idea.getEdgeAt(i)));
            }
            return labels;
        });
        assertEquals(List.of("9", "12", "100"), order);
    }

    /** Sets the map's sort method and adds an idea with a branch per label, all dropped on one spot. */
    private mxCell ideaWithBranches(int sortMethod, String... labels) throws Exception {
        // no animation: an animated layout keeps its update open until it ends
        canvas.edt(() -> {
            LayoutSettings settings = new LayoutSettings(canvas.graph.getLayoutSettings());
            settings.setSortMethod(sortMethod);
            settings.setAnimate(false);
            canvas.graph.setLayoutSettings(settings);
            return null;
        });
        Object parent = canvas.edt(() -> canvas.graph.getDefaultParent());
        mxCell idea = canvas.edt(() -> (mxCell) canvas.graph.insertFloatingIdea(parent, null,
                new CellProperties("Plan"), 300, 300, 120, 60));
        for (String label : labels) {
            canvas.edt(() -> canvas.graph.insertBranch(parent, null, new CellProperties(label), idea, 700, 320, null));
        }
        canvas.idle();
        return idea;
    }
}
