/*
 * Works out the model point that puts an idea at the centre of the viewport. It may first ask the
 * user for an image, and then inserts the idea, themes it and adds its image cell, all inside one
 * model update. Selection of the new idea happens after the update has closed. The image passed in
 * (or the one chosen) is used at its own pixel size, placed at the idea's origin.
 */
package com.callavo.gaia.editor.actions;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.MindMapImage;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxPoint;

/**
 * Adds a floating idea with a text and an image in the middle of the visible map, and selects it. With the image
 * chooser shown, the user picks the image of an idea that has none.
 */
public class AddFloatingIdeaAction extends AbstractEditorAction {

    private final String text;
    /**
     * Not final, because run may fill it from the chooser.
     */
    private MindMapImage image;
    private boolean showImageChooser;

    public AddFloatingIdeaAction() {
        this("");
    }

    public AddFloatingIdeaAction(String textIn) {
        this(textIn, null);
    }

    public AddFloatingIdeaAction(String textIn, MindMapImage imageIn) {
        text = textIn;
        image = imageIn;
    }

    public void setShowImageChooser(boolean show) {
        showImageChooser = show;
    }

    @Override
    public Object run(IEditorComponent editor) {
        mmGraph graph = getGraph(editor);
        Rectangle visible = editor.getGraphComponent().getViewport().getViewRect();
        double scale = graph.getView().getScale();
        mxPoint translate = graph.getView().getTranslate();
        double width = mmConstants.DEFAULT_CENTRAL_IDEA_WIDTH;
        double height = mmConstants.DEFAULT_CENTRAL_IDEA_HEIGHT;
        // Converts the viewport centre from screen pixels to model units (divide by scale,
        // subtract translate), then moves back half the width so the idea is centred. For example,
        // centre 600, scale 2, translate 50 and width 100 give 300 - 50 - 50 = 200.
        double x = visible.getCenterX() / scale - translate.getX() - width / 2;
        double y = visible.getCenterY() / scale - translate.getY() - height / 2;
        // The chooser runs only when no image was given, the flag is set and a display exists.
        // Because this happens before the update opens, the model is not in the middle of a change
        // while the modal dialog waits.
        if (image == null && showImageChooser && !GraphicsEnvironment.isHeadless()) {
            image = chooseImage(editor);
        }
        Object idea;
        graph.getModel().beginUpdate();
        try {
            idea = graph.insertFloatingIdea(graph.getDefaultParent(), null, new CellProperties(text), x, y, width, height);
            applyTheme(editor, idea);
            // If there is no image (none given, the user cancelled, or the file was unreadable),
            // the idea is added without one.
            if (image != null) {
                AddImageAction.insert(editor, idea, 0, 0, image.getWidth(), image.getHeight(), true, image.getImageStream());
            }
        } finally {
            graph.getModel().endUpdate();
        }
        graph.setSelectionCell(idea);
        return idea;
    }

    private static MindMapImage chooseImage(IEditorComponent editor) {
        JFileChooser chooser = new JFileChooser();
        // Accepts only the suffixes that ImageIO has readers for.
        chooser.setFileFilter(new FileNameExtensionFilter("Images", ImageIO.getReaderFileSuffixes()));
        if (chooser.showOpenDialog(editor.getGraphComponent()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        try {
            // ImageIO.read is used only to learn the size. It returns null when no reader can
            // decode the file, and then no image is used.
            java.awt.image.BufferedImage picture = ImageIO.read(file);
            return picture == null ? null
                    : new MindMapImage(new FileInputStream(file), picture.getWidth(), picture.getHeight());
        } catch (IOException e) {
            // A read failure is shown to the user, and the idea is still added, just without a
            // picture.
            JOptionPane.showMessageDialog(editor.getGraphComponent(), "Cannot read image " + file.getName() + ": "
                    + e.getMessage(), "Image", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
}
