/*
 * Imports a picture onto the branch of a drop target. The target resolves through branchOf: a box
 * gives its branch, a branch gives itself, and anything else gives null, which refuses the drop.
 * doImport prefers the first dropped file of a supported image type and otherwise reads the image
 * flavor. addImage then encodes the picture as PNG and runs one AddImageAction on the editor.
 * addImage is static, so ChildCellNoKeyDropHandler uses it to add a copied cell preview as an
 * image.
 */
package com.callavo.gaia.dnd.handler.os;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.dnd.handler.utils.ImageSourceReader;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddImageAction;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * An image from another program, or an image file of a supported type, dropped or pasted onto a branch or box
 * becomes an image on that branch.
 */
public class ImageDropHandler extends AbstractDropHandler {

	@Override
	public ImportResult canImport(Transferable transferable, Object target) {
		return new ImportResult(canImportAsImage(transferable, target), null);
	}

	public boolean canImportAsImage(Transferable transferable, Object target) {
		return branchOf(target) != null
				&& (transferable.isDataFlavorSupported(DataFlavor.imageFlavor) || imageFile(transferable) != null);
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point) {
		BufferedImage image = null;
		try {
			File file = imageFile(transferable);
			if (file != null) {
				image = new ImageSourceReader().read(file);
			} else {
				Image data = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
				// Drawing the transferred Image into a new ARGB buffer of the same size gives
				// addImage a BufferedImage to encode; a 40 by 30 picture yields an image action 40
				// wide and 30 high at 0, 0.
				image = new BufferedImage(data.getWidth(null), data.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				image.getGraphics().drawImage(data, 0, 0, null);
			}
		} catch (Exception e) {
			// A read failure leaves image null, so the method returns false without touching the
			// map.
			Logger.getLogger(ImageDropHandler.class).warn("The image could not be read", e);
		}
		return image != null && addImage(editor, target, image);
	}

	/** Adds the image, at its own size, to the branch of the target. */
	public static boolean addImage(IEditorComponent editor, Object target, BufferedImage image) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			// If PNG encoding fails, no action runs and the drop reports false.
			return false;
		}
		editor.runSingleAction(new AddImageAction(branchOf(target), 0, 0, image.getWidth(), image.getHeight(), true,
				new ByteArrayInputStream(png.toByteArray())));
		return true;
	}

	private static mmBranchCell branchOf(Object target) {
		return target instanceof mmBranchBoxCell ? ((mmBranchBoxCell) target).getBranch()
				: target instanceof mmBranchCell ? (mmBranchCell) target : null;
	}

	/**
	 * Returns the first file in the dropped list whose type the reader supports, or null when
	 * there is none.
	 */
	private static File imageFile(Transferable transferable) {
		for (File file : DndHelper.convertTransferableToFile(transferable)) {
			if (ImageSourceReader.isImageTypeSupported(file)) {
				return file;
			}
		}
		return null;
	}
}
