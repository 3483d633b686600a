package com.mxgraph.mindmap.swing.util;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraphView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * An mxGraphTransferable in which we have extra information that we need to import
 * cells into the graph. Additional features include retention of the identity (id) of the
 * source graph editor.
 */
public class mmGraphTransferable extends mxGraphTransferable {
	private static final long serialVersionUID = -4925802744742836166L;

	private static final Logger LOGGER = Logger.getLogger(mmGraphTransferable.class);

	private String htmlData;
	private String plainData;
	private String editorId;
	private SerializableImage cellPreview;
	private mxRectangle cellPreviewBounds;


	private final Map<Object, List<mxPoint>> absolutePoints = new HashMap<Object, List<mxPoint>>();

	private double scale;
	private mxPoint translate;

	private Transferable customRichTransferable;
	private boolean previewIgnoresBox;
	private boolean customPreview;
	private boolean isSnippet;

	private mxRectangle[] cellBounds;


	/**
	 * Records the view scale and translate at copy time, so the stored absolute points, which are
	 * in that view's coordinates, can be mapped again when pasting.
	 */
	public mmGraphTransferable(final mmGraphComponent component, final Object[] cellsIn) {
		super(cellsIn, null);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating mmGraphTransferable " + Arrays.toString(cellsIn));
		}
		final mmGraph graph = (mmGraph) component.getGraph();
		final mxGraphView view = graph.getView();
		this.scale = view.getScale();
		this.translate = view.getTranslate();

		// With null cells, no points, preview or bounds are set, and bounds stays null as passed
		// to super.
		if(cellsIn != null) {
			//Store the absolute points of all branches and relationships in the copied subtrees
			for (final Object cell : cellsIn) {
				// Each selected cell is expanded to its whole subtree, so connectors inside a
				// copied branch keep their routing. Cells with no view state are skipped.
				final Collection<Object> subtree = mmUtils.getDescendantsWithChildren(cell);
				for (final Object object : subtree) {
					final mxCellState state = view.getState(object);
					if(state != null) {
						if(object instanceof mmBranchCell ||
								object instanceof mmRelationshipCell) {
							absolutePoints.put(object,state.getAbsolutePoints());
						}
					}
				}
			}

			//We don't want to grab the preview of the last (top) node, we want the first image from the first section
			//An exception is if we're a floating idea on its own or an image
			if(cellsIn.length > 1) {
				// This sorts the caller's array in place, so the caller sees the reordered cells
				// after construction.
				Arrays.sort(cellsIn,mmUtils.ORDER_COMPARATOR);
			}
			//Grab the first cell that is an image or floating idea
			for(int i = 0;i<cellsIn.length;i++) {
				if (cellsIn[i] instanceof mmFloatingIdeaCell || cellsIn[i] instanceof mmImageCell) {
					this.cellPreview = new SerializableImage(component.getImage(cellsIn[i]));
					this.cellPreviewBounds = ((mmCell) cellsIn[i]).getGeometry();
					break;
				} else if (cellsIn[i] instanceof mmBranchCell) {
					final mmBranchCell branch = (mmBranchCell)cellsIn[i];
					List<mmImageCell> imageCells;
					// A branch with a box branch takes its preview images from the box branch, not
					// from its own children.
					if(branch.getBoxBranch() != null) {
						imageCells = branch.getBoxBranch().getChildImages();
					} else {
						imageCells = branch.getChildImages();
					}
					if(imageCells != null && imageCells.size() > 0) {
						this.cellPreview = new SerializableImage(component.getImage(imageCells.get(0)));
						this.cellPreviewBounds = ((mmCell) imageCells.get(0)).getGeometry();
						break;
					}
				}
			}
			// Replaces the bounds of the super constructor with the paint bounds of the selected
			// cells and all their descendants.
			this.bounds = graph.getPaintBounds(mmUtils.getDescendantsWithChildren(cellsIn).toArray());
		}
	}

	/**
	 * Leaves scale at 0, translate null and absolutePoints empty, so code that rescales absolute
	 * points gets nothing usable from instances made here.
	 */
	@Deprecated
	public mmGraphTransferable(final Object[] cells, final mxRectangle[] cellBounds,
							   final mxRectangle bounds, final ImageIcon imageIn) {
		super(cells, bounds, imageIn);
		this.cellBounds = cellBounds;
	}


	/**
	 * Getter for property 'cellBounds'.
	 *
	 * @return Value for property 'cellBounds'.
	 */
	public final mxRectangle[] getCellBounds() {
		return cellBounds;
	}

	/**
	 * Getter for property 'absolutePoints'.
	 *
	 * @return Value for property 'absolutePoints'.
	 */
	public final Map<Object, List<mxPoint>> getAbsolutePoints() {
		// Returns the live map rather than a copy, so changes by the caller alter this
		// transferable.
		return this.absolutePoints;
	}

	public final double getScale() {
		return this.scale;
	}

	public final mxPoint getTranslate() {
		return this.translate;
	}

	public final void setPlainData(final String plainDataIn) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setting plain data " + plainDataIn);
		}
		this.plainData = plainDataIn;
	}

	public final void setHtmlData(final String htmlDataIn) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setting html data " + htmlDataIn);
		}
		this.htmlData = htmlDataIn;
	}

	public final void setImage(final ImageIcon imageIn) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setting image data " + imageIn);
		}
		// Sets the image field inherited from the superclass.
		this.image = imageIn;
	}

	/* (non-Javadoc)
		 * @see com.mxgraph.swing.util.mxGraphTransferable#isPlainSupported()
		 */
	@Override
	protected final boolean isPlainSupported() {
		// The plain flavour is offered only after setPlainData is given a non-null string.
		return plainData != null;
	}

	/* (non-Javadoc)
		 * @see com.mxgraph.swing.util.mxGraphTransferable#getPlainData()
		 */
	@Override
	public final String getPlainData() {
		return plainData;
	}

	/* (non-Javadoc)
		 * @see com.mxgraph.swing.util.mxGraphTransferable#getHtmlData()
		 */
	@Override
	public final String getHtmlData() {
		return htmlData;
	}

	/* (non-Javadoc)
		 * @see com.mxgraph.swing.util.mxGraphTransferable#isHtmlSupported()
		 */
	@Override
	protected final boolean isHtmlSupported() {
		// The HTML flavour is offered only after setHtmlData is given a non-null string.
		return htmlData != null;
	}

	public static void init() {
		//Intentionally registers no flavours
	}

	/**
	 * Getter for property 'editorId'.
	 *
	 * @return Value for property 'editorId'.
	 */
	public final String getEditorId() {
		return editorId;
	}

	/**
	 * Setter for property 'editorId'.
	 *
	 * @param id Value to set for property 'editorId'.
	 */
	public final void setEditorId(final UUID id) {
		// A null id throws NullPointerException. The id is kept as its string form.
		this.editorId = id.toString();
	}

	/**
	 * Sets a custom image to replace the image created from cells being dragged.
	 *
	 * The image is wrapped so that it can be serialized.
	 */
	public final void setCellPreview(final BufferedImage cellPreviewIn) {
		if (cellPreviewIn != null) {
			this.cellPreview = new SerializableImage(cellPreviewIn);
		} else {
			this.cellPreview = null;
		}
	}

	/**
	 * Returns the custom preview image, or null if none is set.
	 */
	public final BufferedImage getCellPreview() {
		if(this.cellPreview != null) {
			return this.cellPreview.getImage();
		} else {
			return null;
		}
	}

	public final mxRectangle getCellPreviewBounds() {
		return cellPreviewBounds;
	}

	/**
	 * Setter for property 'customRichTransferable'.
	 *
	 * The custom rich transferable is the contents of the paste we're going to wrap
	 *
	 * @param transferable Value to set for property 'customRichTransferable'.
	 */
	public final void setCustomRichTransferable(final Transferable transferable) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("setting custom rich transferable " + transferable);
		}
		this.customRichTransferable = transferable;
	}

	/**
	 * Getter for property 'customRichTransferable'.
	 *
	 * The custom rich transferable is the contents of the paste we're going to wrap
	 *
	 * @return Value for property 'customRichTransferable'.
	 */
	public final Transferable getCustomRichTransferable() {
		return this.customRichTransferable;
	}

	/**
	 * Are we a custom rich transferable wrapper around something else to be edited/pasted
	 *
	 */
	public final boolean isCustomRichTransferableWrapper() {
		return this.customRichTransferable != null;
	}
	/**
	 * Setter for property 'previewIgnoresBoxSection'.
	 *
	 * Whether the preview should leave out the box section.
	 *
	 * @param ignoreBox Value to set for property 'previewIgnoresBoxSection'.
	 */
	public final void setPreviewIgnoresBoxSection(final boolean ignoreBox) {
		this.previewIgnoresBox = ignoreBox;
	}

	/**
	 * Getter for property 'previewIgnoresBoxSection'.
	 *
	 * @return Value for property 'previewIgnoresBoxSection'.
	 */
	public final boolean isPreviewIgnoresBoxSection() {
		return this.previewIgnoresBox;
	}

	/* (non-Javadoc)
	 * @see com.mxgraph.swing.util.mxGraphTransferable#getRicherFlavors()
	 */
	@Override
	protected final DataFlavor[] getRicherFlavors() {
		final DataFlavor[] defaultFlavor = super.getRicherFlavors();

		final DataFlavor[] richerFlavors;
		if (this.customRichTransferable == null) {
			richerFlavors = defaultFlavor;
		} else {
			// The wrapped content's flavours are listed before this graph's own, so receivers that
			// pick the first match prefer them. Duplicates are not removed.
			final DataFlavor[] richer = this.customRichTransferable.getTransferDataFlavors();
			if (richer == null) {
				richerFlavors = defaultFlavor;
			} else {
				final List<DataFlavor> flavs = new ArrayList<>();
				for (final DataFlavor flav : richer) {
					flavs.add(flav);
				}
				for (final DataFlavor flav : defaultFlavor) {
					flavs.add(flav);
				}
				richerFlavors = new DataFlavor[flavs.size()];
				flavs.toArray(richerFlavors);
			}
		}

		return richerFlavors;
	}

	/* (non-Javadoc)
	 * @see com.mxgraph.swing.util.mxGraphTransferable#getRicherData(DataFlavor)
	 */
	@Override
	public final Object getRicherData(final DataFlavor flavor) throws UnsupportedFlavorException {
		// Our own graph flavour always returns this object, even when wrapping other content.
		if (flavor.equals(dataFlavor)) {
			return this;
		} else if (this.customRichTransferable != null) {
			try {
				return this.customRichTransferable.getTransferData(flavor);
			} catch (final IOException e) {
				// A read failure in the wrapped content is reported as an unsupported flavour, and
				// the IOException is dropped.
				throw new UnsupportedFlavorException(flavor);
			}
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public final void setCustomCellPreview(final boolean customCellPreview) {
		this.customPreview = customCellPreview;
	}

	public final boolean isCustomPreview() {
		return this.customPreview;
	}

	public final void setSnippet(final boolean snippet) {
		this.isSnippet = snippet;
	}

	public final boolean isSnippet() {
		return this.isSnippet;
	}

}
