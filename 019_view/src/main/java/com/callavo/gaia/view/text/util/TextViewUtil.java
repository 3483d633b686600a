/*
 * Builds the node tree behind a tree table from an editor's graph. convertEditorComponent hangs
 * each floating idea, sorted by order, under a root whose user object is null, and
 * convertStructure recurses through child structures sorted the same way. Every node's user object
 * is a TextViewDataModel that getDataFromCell fills from several sources: the cell's text, its
 * link, audio note, notes and task properties, its cached icons, and the images of its image child
 * cells, shrunk so neither side exceeds 128 pixels.
 */
package com.callavo.gaia.view.text.util;

import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;
import com.callavo.gaia.view.text.datamodel.TextViewDataModel;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public final class TextViewUtil {

    // maximum size of an embedded image
    private static final int MAX_IMAGE_SIZE = 128;

    private TextViewUtil() {
    }

    /**
     * Create new TextViewDataModel from a mmCell
     * 
     * @param cell
     *            mmCell to create from
     * @return TextViewDataModel
     */
    @SuppressWarnings("unchecked")
    public static TextViewDataModel getDataFromCell(final mmCell cell, final IEditorComponent editorComponent) {
        // The model wraps the cell itself; editorComponent is needed only to find and render image
        // children.
        TextViewDataModel subTextView = new TextViewDataModel(cell);

        String text = PropertyUtilities.getText(cell);
        subTextView.setText(text);
        
        subTextView.setLinks(getLinks(cell));
        
        List<AudioNote> audioNotes = PropertyUtilities.getPropertyList(cell,
                "com.callavo.gaia.cell.audionotes2", AudioNote.class);
        subTextView.setAudioNotes(audioNotes);
        
        Notes notes = PropertyUtilities.getProperty(cell,
                "com.callavo.gaia.cell.notes", Notes.class);
        subTextView.setNotes(notes);

        subTextView.setImages(getImages(editorComponent, cell));

        List<CachedIcon> icons = mmUtils.getCachedIcons(cell);
        subTextView.setIcons(icons);

        Task task = PropertyUtilities.getProperty(cell,
                "com.callavo.gaia.cell.task", Task.class);
        subTextView.setTask(task);

        return subTextView;
    }
    
    private static List<HyperLink> getLinks(final mmCell cell) {
        return PropertyUtilities.getPropertyList(cell,
                "com.callavo.gaia.cell.hyperlinks", HyperLink.class);
    }
    
    /**
     * Images come only from direct children that the graph marks as image cells; when the cell has
     * a branch box child, that child's children are scanned instead of the cell's own.
     */
    private static List<BufferedImage> getImages(final IEditorComponent editorComponent, final mmCell acell) {
        List<BufferedImage> images = new LinkedList<>();
        mmGraphComponent component = editorComponent.getGraphComponent();
        mmGraph graph = (mmGraph) component.getGraph();
        mmCell cell = acell;
        if (graph.getBranchBoxChild(cell) != null) {
            cell = (mmCell) graph.getBranchBoxChild(cell);
        }

        int childCount = cell.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mxICell child = cell.getChildAt(i);
            if (graph.isImageCell(child)) {
                BufferedImage image = component.getImage(child);
                // Image cells for which the component returns null are skipped, so the list can be
                // shorter than the number of image children.
                if (image != null) {
                    images.add(getScaledImage(image, MAX_IMAGE_SIZE));
                }
            }
        }
        return images;
    }

    private static BufferedImage getScaledImage(BufferedImage image, int maxSize) {
        // The longer side sets the scale: 512x256 gives 0.25 and a 128x64 result; 1000x1 gives
        // 0.128 on the short side, which Math.max raises to 1 so the new image never has a zero
        // dimension.
        double max = Math.max(image.getWidth(), image.getHeight());
        if (max > maxSize) {
            double scale = (maxSize / max);
            int width = (int) Math.max(1, image.getWidth() * scale);
            int height = (int) Math.max(1, image.getHeight() * scale);
            // ARGB keeps any transparency of the source image.
            BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics2D = scaledImage.createGraphics();
            try {
                graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics2D.drawImage(image, 0, 0, width, height, null);
            } finally {
                graphics2D.dispose();
            }
            return scaledImage;
        }
        // Images within the limit are returned as the same object, unscaled.
        return image;
    }
    
    /**
     * Takes the structure cells of an Editors graph and converts them into a
     * DefaultMutableTreeNode for use in the TreeTableModel
     * 
     * @param editorComponent
     *            the IEditorComponent to convert
     * @return DefaultMutableTreeNode with children of all the child mmCells and
     *         their children and so on.
     */
    public static DefaultMutableTreeNode convertEditorComponent(
            final IEditorComponent editorComponent) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(null);

        // Sorting is done on a copy, so the collection from getFloatingIdeas is never handed to
        // sortByOrder.
        final List<mmIStructureCell> floatingIdeas = new ArrayList<mmIStructureCell>();
        floatingIdeas.addAll(editorComponent.getFloatingIdeas());
        mmUtils.sortByOrder(floatingIdeas);

        for (mmIStructureCell floatingIdea : floatingIdeas) {
            rootNode.add(convertStructure(floatingIdea, editorComponent));
        }
        return rootNode;
    }

    /**
     * Takes a mmIStructureCell and creates a DefaultMutableTreeNode used in
     * TreeTableModel
     * 
     * @param structure
     *            the mmIStructureCell to convert
     * @return DefaultMutableTreeNode
     */
    public static DefaultMutableTreeNode convertStructure(
            final mmIStructureCell structure,
            final IEditorComponent editor) {
        // The cast requires every structure to be an mmCell; any other implementation throws
        // ClassCastException here. Recursion depth equals the nesting depth of the structures.
        DefaultMutableTreeNode structureNode = new DefaultMutableTreeNode(
                getDataFromCell((mmCell) structure, editor));
        List<mmIStructureCell> children = structure.getChildStructures();
        // Unlike floating ideas, child structures are sorted in the list getChildStructures
        // returns, without a copy.
        mmUtils.sortByOrder(children);
        for (mmIStructureCell child : children) {
            structureNode.add(convertStructure(child, editor));
        }
        return structureNode;
    }

}
