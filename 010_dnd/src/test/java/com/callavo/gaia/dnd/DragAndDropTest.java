/*
 * Tests the drop handlers directly on a fresh map built in map(): a floating idea titled Plan with
 * branches A and B. One test moves and copies branches and moves the idea through AppDropHandler.
 * The others feed tab-indented text to TextDropHandler, a file list to FileDropHandler and a
 * picture to ImageDropHandler, then check the resulting children, hyperlinks and child images.
 * Transferables come from dragged for cells of the map and from offering for one flavor from
 * outside.
 */
package com.callavo.gaia.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.dnd.handler.AppDropHandler;
import com.callavo.gaia.dnd.handler.FileDropHandler;
import com.callavo.gaia.dnd.handler.os.ImageDropHandler;
import com.callavo.gaia.dnd.handler.os.TextDropHandler;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/**
 * Drag and drop through the drop handlers, as the controller runs them on a drop or paste (drops from other programs are
 * licensed: these tests call the handlers themselves).
 */
class DragAndDropTest {

    private EditorComponent editor;
    private mmGraph graph;
    private mmFloatingIdeaCell idea;
    private mmBranchCell a;
    private mmBranchCell b;

    @BeforeEach
    void map() throws Exception {
        File folder = Files.createTempDirectory("dnd").toFile();
        // Each test gets its own temporary folder as the instance area, with the icon library in
        // its icons subfolder.
        System.setProperty("osgi.instance.area", folder.getPath());
        ServiceManager.setIconManager(new IconLibrary(new File(folder, "icons")));
        ServiceManager.setPreferencesService(new PreferencesService(new FileAccessService()));
        editor = new MapFiles(null, new ActionManager()).newMap();
        graph = (mmGraph) editor.getGraphComponent().getGraph();
        idea = (mmFloatingIdeaCell) graph.insertFloatingIdea(graph.getDefaultParent(), null, new CellProperties("Plan"), 250, 250, 120, 60);
        a = (mmBranchCell) editor.runSingleAction(new AddBranchAction(idea, BranchType.BRANCH, "A"));
        b = (mmBranchCell) editor.runSingleAction(new AddBranchAction(idea, BranchType.BRANCH, "B"));
    }

    private Transferable dragged(Object cell) {
        return new mmGraphTransferable(editor.getGraphComponent(), new Object[] { cell });
    }

    private static Transferable offering(DataFlavor flavor, Object data) {
        // The anonymous transferable returns the same data for whatever flavor is asked.
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { flavor };
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return flavor.equals(f);
            }

            public Object getTransferData(DataFlavor f) {
                return data;
            }
        };
    }

    private List<mmIStructureCell> children(mmIStructureCell cell) {
        return cell.getChildStructures();
    }

    @Test
    void branchesAndIdeasMoveAndCopyInsideTheMap() {
        AppDropHandler app = new AppDropHandler();
        app.doImport(dragged(a), editor, b, new Point(400, 300));
        assertSame(b, a.getParentCell());
        // a is now a child of b, so dropping b onto a is refused.
        assertFalse(app.canImport(dragged(b), a).isCanImport());
        // a branch put onto the empty canvas with no point has no place to go
        assertFalse(app.doImport(dragged(a), editor, null, null));
        assertSame(b, a.getParentCell());

        // A key event with the control mask is what doImport takes as the copy key here.
        KeyEvent copyKey = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
        app.doImport(dragged(a), editor, idea, new Point(400, 300), copyKey);
        assertSame(b, a.getParentCell());
        // The idea had A and B. A moved under B, leaving one child, so the copy makes two and sits
        // at index 1, while the original stays under B.
        assertEquals(2, children(idea).size());
        assertEquals("A", PropertyUtilities.getText(children(idea).get(1)));

        // With no target, the idea's centre goes to the drop point converted to model coordinates,
        // point divided by scale minus translate. At scale 2 with no translation, (600, 500) gives
        // a centre of (300, 250); the delta of 1 allows for rounding.
        app.doImport(dragged(idea), editor, null, new Point(600, 500));
        double scale = graph.getView().getScale();
        assertEquals(600 / scale - graph.getView().getTranslate().getX(), idea.getGeometry().getCenterX(), 1);
        assertEquals(500 / scale - graph.getView().getTranslate().getY(), idea.getGeometry().getCenterY(), 1);
    }

    @Test
    void pastedLinesBecomeASubTree() {
        // Tab depth sets the level: one tab makes Step a child of A, two tabs make Detail a child
        // of Step. The texts are compared after trimming.
        new TextDropHandler().doImport(new StringSelection("\tStep\n\t\tDetail"), editor, a);
        mmIStructureCell step = children(a).get(0);
        assertEquals("Step", PropertyUtilities.getText(step).trim());
        assertEquals("Detail", PropertyUtilities.getText(children(step).get(0)).trim());
    }

    @Test
    void droppedFilesBecomeLinks() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Transferable files = offering(DataFlavor.javaFileListFlavor, List.of(file));
        new FileDropHandler().doImport(files, editor, b);
        // The link is read from B's hyperlink list property and must equal the file's absolute
        // path.
        List<HyperLink> links = PropertyUtilities.getPropertyList(b, "com.callavo.gaia.cell.hyperlinks", HyperLink.class);
        assertEquals(file.getAbsolutePath(), links.get(0).getLink());
    }

    @Test
    void pastedImageGoesOntoTheBranch() {
        Transferable picture = offering(DataFlavor.imageFlavor, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
        ImageDropHandler images = new ImageDropHandler();
        // branchOf(null) is null, so a target without a branch is refused before any import.
        assertFalse(images.canImportAsImage(picture, null));
        images.doImport(picture, editor, b);
        // A 40 by 30 picture dropped on B becomes exactly one child image.
        assertEquals(1, b.getChildImages().size());
    }
}
