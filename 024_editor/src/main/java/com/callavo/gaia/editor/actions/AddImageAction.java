package com.callavo.gaia.editor.actions;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.MindMapImage;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;
import com.mxgraph.mindmap.model.mmBranchCell;

/**
 * Adds an image to a branch: the picture is kept in the map's storage and shown by a new image cell of the given size
 * (the picture fitted into it when its aspect ratio is kept).
 */
public class AddImageAction extends AbstractEditorAction {

    private final mmBranchCell branch;
    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final boolean keepAspectRatio;
    private final InputStream picture;

    public AddImageAction(mmBranchCell branchIn, MindMapImage image) {
        this(branchIn, 0, 0, image.getWidth(), image.getHeight(), true, image.getImageStream());
    }

    public AddImageAction(mmBranchCell branchIn, double xIn, double yIn, double widthIn, double heightIn,
            boolean keepAspectRatioIn, InputStream pictureIn) {
        branch = branchIn;
        x = xIn;
        y = yIn;
        width = widthIn;
        height = heightIn;
        keepAspectRatio = keepAspectRatioIn;
        picture = pictureIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        return insert(editor, getLabelCell(branch), x, y, width, height, keepAspectRatio, picture);
    }

    /** Stores the picture with the map and adds its image cell to the parent cell. */
    static Object insert(IEditorComponent editor, Object parent, double x, double y, double width, double height,
            boolean keepAspectRatio, InputStream picture) {
        MapStorage storage = editor.getMapStorage();
        String name;
        double w = width;
        double h = height;
        storage.lock();
        try {
            name = storage.addData(IMMFileType.DATA, picture);
            BufferedImage image = keepAspectRatio ? ImageIO.read(storage.readFile(name, IMMFileType.DATA)) : null;
            if (image != null) {
                double scale = Math.min(w / image.getWidth(), h / image.getHeight());
                w = image.getWidth() * scale;
                h = image.getHeight() * scale;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            storage.unlock();
        }
        return getGraph(editor).insertImage(parent, null, null, x, y, Math.max(10, w), Math.max(10, h), false,
                "shape=image;image=" + name + ";");
    }
}
