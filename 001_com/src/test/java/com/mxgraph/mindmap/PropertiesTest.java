/*
 * Drives a live canvas to check three cell properties end to end: a web hyperlink launched from a
 * branch reaches whichever action is registered under the open-URI id, a task's tooltip lists its
 * resources and counts its days across a clock change, and icon ids resolve only to images present
 * in the canvas folder's icons directory. Each test opens a fresh Canvas before it runs and closes
 * it afterwards, so no map state carries over between tests. Model edits and reads are wrapped in
 * canvas.edt calls, whose return values carry results back to the test.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.HyperLinkType;
import com.callavo.gaia.entities.Resource;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.gaia.model.properties.IProperty;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.swing.TooltipFactory;
import com.mxgraph.mindmap.util.mmUtils;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/** Links opened through their action, a task's tooltip, and icons from the icon library. */
class PropertiesTest {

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
    void linksTasksAndIcons() throws Exception {
        Object parent = canvas.edt(() -> canvas.graph.getDefaultParent());
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(parent, null, new CellProperties("Plan"), 250,
                250, 120, 60));
        mmBranchCell branch = canvas.edt(() -> (mmBranchCell) canvas.graph.insertBranch(parent, null,
                new CellProperties("Build"), idea, 500, 200, null));

        // a web link opens through the action the editor registers for it
        List<Object> opened = new ArrayList<Object>();
        // The anonymous action takes the open-URI id, so the launch lands here and its first
        // parameter is recorded instead of anything being opened; the assertion below expects a
        // java.net.URI equal to the link's address.
        canvas.actions.addAction(new AbstractAction() {
            public String getId() {
                return "com.callavo.gaia.actions.open.OpenURIAction";
            }

            public void runAction(Object... parameters) {
                opened.add(parameters[0]);
            }

            public void systemStateChanged(ISystemState state) {
            }
        });
        HyperLink link = new HyperLink("https://example.org/plan", null, HyperLinkType.WEB);
        canvas.edt(() -> {
            // The link is stored as a property list under the hyperlinks key and read back through
            // mmUtils.getLinks, so launchLink receives the link as the map itself returns it.
            branch.setPropertyList("com.callavo.gaia.cell.hyperlinks", List.<IProperty>of(link));
            canvas.component.launchLink(mmUtils.getLinks(branch).get(0), branch);
            return null;
        });
        assertEquals(List.of(new URI("https://example.org/plan")), opened);

        // the task tooltip names its resources
        Task task = new Task();
        // The two resources are added in this order, and the check below expects them joined with
        // a comma and a space, as "Ann, Bob".
        task.getResources().add(new Resource("Ann"));
        task.getResources().add(new Resource("Bob"));
        canvas.edt(() -> {
            branch.setProperty("com.callavo.gaia.cell.task", task);
            return null;
        });
        // The tooltip text is also passed as the assertion message, so a failure shows what was
        // actually produced.
        assertTrue(TooltipFactory.getTaskTooltip(branch).contains("Ann, Bob"), TooltipFactory.getTaskTooltip(branch));

        // icon ids on a cell are read from the icon library
        File icons = new File(canvas.folder, "icons");
        icons.mkdirs();
        // A blank 16 by 16 PNG named after the id "star" is written into the icons folder;
        // "missing" has no file, so only one of the two ids should yield an icon.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", new File(icons, "star.png"));
        canvas.edt(() -> {
            branch.setPropertyStringList("com.callavo.gaia.cell.icons", List.of("star", "missing"));
            return null;
        });
        assertEquals(1, canvas.edt(() -> mmUtils.getIcons(branch).size()));
    }

    @Test
    void taskDurationAcrossDaylightSaving() throws Exception {
        // The JVM default zone is saved here and restored in finally, because TimeZone.setDefault
        // is process wide and would otherwise leak into later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // 28 to 30 March 2026, the clocks going forward on the 29th: three days
            Task task = new Task();
            // GregorianCalendar months count from zero, so 2 is March; 28 March 00:00 to 30 March
            // 00:00 is 24 + 23 = 47 hours, and dividing by 24 gives 1, or 2 counted inclusively,
            // while the assertion expects 3 days.
            task.setStartDate(new GregorianCalendar(2026, 2, 28).getTime());
            task.setDueDate(new GregorianCalendar(2026, 2, 30).getTime());
            mmCell idea = canvas.edt(() -> (mmCell) canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(),
                    null, new CellProperties("Plan"), 250, 250, 120, 60));
            idea.setProperty("com.callavo.gaia.cell.task", task);
            assertTrue(TooltipFactory.getTaskTooltip(idea).contains(":  3 "), TooltipFactory.getTaskTooltip(idea));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
