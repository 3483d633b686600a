package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.view.html.SimpleHTMLEditorKit;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.shape.mxRectangleShape;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.MindMapImage;
import com.callavo.gaia.entities.Notes;
import com.callavo.gaia.graphlayout.utils.BranchVerticalPositionComparator;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.model.SketchModel;
import com.callavo.pascal.sketch.shape.SketchShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.osgi.framework.Version;

/**
 * This class has static utility methods for mindmaps
 *
 */
public class mmUtils {

	/**
	 * Returns a comparator to sort things by order property. 
	 */
	public static final Comparator<Object> ORDER_COMPARATOR = createOrderComparator();

	private static final Logger LOGGER = Logger.getLogger(mmUtils.class);

	/**
	 * One editor shared by getSizeForHtml and getVariantHtmlLabel. Both hold its lock while they
	 * set text, font and size and read results back.
	 */
	private static final mmLightweightEditor SHARED_RENDERER = new mmLightweightEditor();

	/**
	 * This order is the order nextBoxShapeStyle cycles through.
	 */
	public static final transient List<String> BOX_SHAPE_STYLES =
		new ArrayList<String>();

	static {
		BOX_SHAPE_STYLES.add("rectangle");
		BOX_SHAPE_STYLES.add("boxBracket");
		BOX_SHAPE_STYLES.add("boxCallout");
		BOX_SHAPE_STYLES.add("boxCloud");
		BOX_SHAPE_STYLES.add("boxEllipse");
		BOX_SHAPE_STYLES.add("boxExplosion");
		BOX_SHAPE_STYLES.add("boxFiveStar");
		BOX_SHAPE_STYLES.add("boxStar");
		BOX_SHAPE_STYLES.add("boxWaveRectangle");
		BOX_SHAPE_STYLES.add("boxCurlyBracket");
		BOX_SHAPE_STYLES.add("boxArrowLeft");
		BOX_SHAPE_STYLES.add("boxArrowRight");
		BOX_SHAPE_STYLES.add("boxPointedLeft");
		BOX_SHAPE_STYLES.add("boxPointedRight");
		BOX_SHAPE_STYLES.add("boxBulletLeft");
		BOX_SHAPE_STYLES.add("boxBulletRight");
	}

	/**
	 * Sort a list in order
	 * @param cells a list of cells to be sorted
	 */
	public static void sortByOrder(List<? extends mmIStructureCell> cells) {

		// Empty lists return early without sorting.
		if (cells.isEmpty()) return;

		Collections.sort(cells, ORDER_COMPARATOR);
	}

	private static Comparator<Object> createOrderComparator() {

		return new Comparator<Object>() {

			// A stored order of -1 cannot be told apart from a missing order.
			private int NO_ORDER = -1;

			// Cells with an order sort ascending ahead of cells without one. Unordered siblings
			// keep their position in the parent's child list, and unordered cells with no parent
			// compare by id.
			public final int compare(Object a, Object b) {

				if (a instanceof mmIStructureCell && b instanceof mmIStructureCell) {

					int aOrder = getOrder((mmIStructureCell) a);
					int bOrder = getOrder((mmIStructureCell) b);

					if (aOrder == NO_ORDER) {

						if (bOrder == NO_ORDER) {

							return bothHaveNoOrder(a, b);
						}
						else {

							return onlyBHasOrder();
						}
					}
					else {
						if (bOrder == NO_ORDER) {

							return onlyAHasOrder();
						}
						else {

							return bothHaveOrder(aOrder, bOrder);
						}
					}
				}
				else {

					//a or b is not a structure cell, so a is placed first
					return onlyAHasOrder();
				}
			}

			private int bothHaveOrder(int aOrder, int bOrder) {

				return aOrder - bOrder;
			}

			private int onlyAHasOrder() {

				return -1;
			}

			private int onlyBHasOrder() {

				return 1;
			}

			private int bothHaveNoOrder(Object a, Object b) {

				mmIStructureCell aParent = ((mmIStructureCell) a).getParentStructure();
				mmIStructureCell bParent = ((mmIStructureCell) b).getParentStructure();

				if (aParent == bParent) {

					if (aParent == null) {

						String aId = ((mmIStructureCell) a).getId();
						String bId = ((mmIStructureCell) b).getId();

						if (aId == null || bId == null) {

							return onlyAHasOrder();
						}
						else {

							return aId.compareTo(bId);
						}
					}

					List<mmIStructureCell> parentsChildren = aParent.getChildStructures();

					// indexOf gives -1 for a cell not in the list, which places it ahead of the
					// listed siblings.
					return parentsChildren.indexOf(a) - parentsChildren.indexOf(b);
				}
				else {

					// Unordered cells under different parents have no defined relation, so a is
					// placed first after logging.
					LOGGER.warn("Expected a and b to have the same parent structure");
					return onlyAHasOrder();
				}
			}

			private int getOrder(mmIStructureCell structure) {

				// A missing or non-integer order property counts as no order, so "3" gives 3 and
				// "3.5" gives NO_ORDER.
				String orderString = PropertyUtilities
								.getPropertyString(structure, "com.callavo.gaia.cell.order");
				int order;

				if (orderString == null) {

					order = NO_ORDER;
				}
				else {
					try {
						order = Integer.parseInt(orderString);
					}
					catch (NumberFormatException exception) {

						order = NO_ORDER;
					}
				}

				return order;
			}
		};
	}

	public static void sortByVerticalPosition(List<mmIStructureCell> cells) {

		if (cells.isEmpty()) return;

		List<mmIStructureCell> floatingIdeas = new ArrayList<mmIStructureCell>();
		List<mmBranchCell> branches = new ArrayList<mmBranchCell>();

		for (mmIStructureCell cell : cells) {

			if (cell instanceof mmFloatingIdeaCell) {

				floatingIdeas.add(cell);
			}
			else if (cell instanceof mmBranchCell) {

				branches.add((mmBranchCell) cell);

				((mmBranchCell) cell).getCellLayout().setEndLocation(null);
			}
			else {
				// Only floating ideas and branches are accepted. Any other type throws before the
				// list is cleared.
				throw new IllegalArgumentException("uknown cell type " + cell);
			}
		}

		mmUtils.sortByOrder(floatingIdeas);

		Collections.sort(branches, new BranchVerticalPositionComparator());

		// The list is rebuilt in place: floating ideas by order first, then branches by vertical
		// position.
		cells.clear();
		cells.addAll(floatingIdeas);
		cells.addAll(branches);
	}

	public static String getStyle(String style, String key) {
		// Returns null when the key is absent.
		return getStyle(style, key, null);
	}

	/**
	 * Gets the notes associated with this cell as a tooltip
	 * @param cell the cell
	 * @return the notes tooltip
	 */
	public static String getNotesTooltip(mxICell cell) {
		// Returns null unless the cell is an mmICell that carries notes.
		if (cell instanceof mmICell) {
			Notes notes = PropertyUtilities.getProperty((mmICell) cell,
							"com.callavo.gaia.cell.notes", Notes.class);
			if (notes != null) {
				return notes.getNotes();
			}
		}
		return null;
	}

	/**
	 * Parses a style string in the form key1=value1;key2=value2 and returns
	 * the value for the first occurrence of the given key or defaultValue, if
	 * there is no such key.
	 * 
	 * @param style string with style description
	 * @param key key of the value
	 * @param defaultValue default value if key not present
	 * @return Returns the value for key in style or defaultValue
	 */
	public static String getStyle(String style, String key, String defaultValue)
	{
		if (style != null && style.length() > 0)
		{
			String[] pairs = style.split(";");

			for (int i = 0; i < pairs.length; i++)
			{
				String tmp = pairs[i];
				// Only the first '=' splits a pair, so "image=a=b" yields "a=b" for key image.
				// Pairs without '=' are skipped, and the first match wins over later duplicates.
				// key must be non-null once style is non-empty.
				int c = tmp.indexOf('=');

				if (c >= 0)
				{
					String ckey = tmp.substring(0, c);
					String cvalue = tmp.substring(c + 1);

					if (key.equals(ckey))
					{
						return cvalue;
					}
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Convert the style string to a map
	 * @param style a string representation of the various key value pairs 
	 * @return a map of the various key value pairs
	 */
	public static Map<String, Object> convertStyleToMap(String style) {
		Map<String, Object> result = new HashMap<String, Object>();

		if (style != null && style.length() > 0) {
			String[] pairs = style.split(";");

			for (int i = 0; i < pairs.length; i++) {
				String tmp = pairs[i];
				int c = tmp.indexOf('=');

				if (c >= 0) {
					String ckey = tmp.substring(0, c);
					String cvalue = tmp.substring(c + 1);
					
					// A value of "none" removes any earlier entry for the key and stores nothing,
					// so "fillColor=red;fillColor=none" maps to no fillColor. Otherwise later
					// duplicates overwrite earlier ones.
					if (cvalue.equals(mxConstants.NONE)){
						result.remove(ckey);
					} else{
						result.put(ckey, cvalue);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Convert a map of styles in to a string
	 * @param styleMap a map of the styles
	 * @return a string representation of the styles as they are found in 
	 * file format
	 */
	public static String styleMapToString(Map<String, Object> styleMap){
		if (styleMap == null){
			return null;
		}
		String string = "";
		Set<String> keys = styleMap.keySet();
		
		// Every value must be non-null, because each is turned into text with toString. Keys are
		// written in the map's iteration order.
		for(String key : keys){
			string = mxUtils.setStyle(string, key, styleMap.get(key).toString());
		}
		
		return string;
	}
	
	/**
	 * Gets the parent branch
	 * @param model the graph model
	 * @param node the branch child whose parent we want
	 * @return the parent object
	 */

	public static Object getParentBranch(mxIGraphModel model, Object node) {
		// Returns the first incoming edge itself, which is the branch and not the node at its
		// source. Returns null when there are no incoming edges.
		Object[] parentEdges = mxGraphModel.getIncomingEdges(model, node);
		if (parentEdges != null) {
			if (parentEdges.length > 0) {
				return parentEdges[0];
			}
		}
	
		return null;
	}

	/**
	 * Forwards call to RECTANGLE_SHAPE
	 * @return the default arc size expected by rectangular shapes
	 */
	public static int getArcSize(int w, int h)
	{
		return RECTANGLE_SHAPE.getArcSize(w, h);
	}

	/**
	 * Uses the supplied graphComponent to insert a floating image in to the
	 * mindmap. The supplied parent object sets the preferred position for the
	 * image creation, but suitable positioning will be calculated even if this
	 * parent is incorrect for the image.
	 * @param graphComponent the graph component to add the image to
	 * @param image the image to add
	 * @param parent the parent cell, which may be currently selected prior to the image
	 * creation.
	 */
	public static void insertFloatingImage(mmGraphComponent graphComponent, RenderedImage image, Object parent) {
		MapStorage storage = graphComponent.getStorage();

		String name = null;

		// Name generation, writing and insertion all happen under one storage lock.
		storage.lock();

		try {
			name = storage.generateUniqueName(IMMFileType.DATA);
			OutputStream out = storage.add(name, IMMFileType.DATA);
			try {
				ImageIO.write(image, "png", out);
			}
			catch (IOException e) {
				e.printStackTrace();
				name = null;
			}
			finally {
				IOUtils.closeQuietly(out);
			}

			// Sides below 10 are raised to 10, so a 3x5 image is inserted as 10x10.
			int width = Math.max(10, image.getWidth());
			int height = Math.max(10, image.getHeight());

			// When encoding failed, the name was cleared and no cell is inserted.
			if (name != null) {
				((mmGraph) graphComponent.getGraph()).insertImage(parent, null, null, 0, 0, width, height, false,
					"zIndex=2;shape=image;image=" + name + ";");
			}
		}
		finally {
			storage.unlock();
		}

	}

	/**
	 * Finds a cell in the graph that matches a clone by first testing the id and then sanity checking it
	 * by looking at uuid.
	 * @param graph the graph to look in
	 * @param clone the clone to find a cell for
	 * @return the matching cell, or null if none is found
	 */
	public static mmCell findCellFromCopy(mmGraph graph, mmCell clone) {
		mmGraphModel model = (mmGraphModel) graph.getModel();

		// The id lookup is confirmed by UUID. A clone whose UUID is null never matches.
		Object cell = model.getCell(clone.getId());

		if (    cell != null
			 && cell instanceof mmCell
			 && clone.getUUID() != null
			 && clone.getUUID().equals(((mmCell) cell).getUUID())) {

			return (mmCell) cell;
		}

		return null;
	}

	/**
	 * @param cellValue the cell value to get icons from
	 * @return a list of the icon ids stored on the cell value, or an empty list if no icons can be found.
	 */
	private static List<String> getIcons(CellProperties cellValue) {
		Object value = cellValue.get("com.callavo.gaia.cell.icons");

		// Any List is accepted, and its elements are taken to be icon id strings. Anything else
		// gives a new empty list.
		if (value instanceof List) {
			return (List<String>) value;
		}
		return new ArrayList<String>();
	}

	/**
	 * Retrieves icons for the supplied cell. If the cell represents a branch that has an attached box then the box
	 * is used to retrieve the icons. The is due to the fact that the icons belong to the box and not the branch.
	 * @param cell the cell to get icons for
	 * @return a list of images
	 */
	public static List<Icon> getIcons(mxCell cell) {
		mxCell realCell = cell;

		// A branch with a box keeps its icons on the box.
		if (cell instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) cell;

			mmBranchBoxCell boxBranch = branch.getBoxBranch();

			if (boxBranch != null) {
				realCell = boxBranch;
			}
		}

		// The value must be CellProperties or this cast throws. Ids the icon manager doesn't
		// return are skipped.
		List<String> iconIds = getIcons((CellProperties) realCell.getValue());
		List<Icon> icons = new ArrayList<Icon>();

		for (String iconId : iconIds) {
			CachedIcon icon = ServiceManager.getIconManager().getIcon(iconId);

			if (icon != null) {
				icons.add(new ImageIcon(icon.getImage()));
			}
		}
		return icons;
	}

	/**
	 * This method performs the same operation as the {@link #getIcons(mxCell)}
	 * However this method returns a list of CachedIcon's rather than just the images
	 */
	public static List<CachedIcon> getCachedIcons(mxCell cell) {
		mxCell realCell = cell;

		if (cell instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) cell;

			mmBranchBoxCell boxBranch = branch.getBoxBranch();

			if (boxBranch != null) {
				realCell = boxBranch;
			}
		}

		List<String> iconIds = getIcons((CellProperties) realCell.getValue());
		List<CachedIcon> icons = new ArrayList<CachedIcon>();

		for (String iconId : iconIds) {
			CachedIcon icon = ServiceManager.getIconManager().getIcon(iconId);

			if (icon != null) {
				icons.add(icon);
			}
		}
		return icons;
	}

	/**
	 * Offsets the given node contents and all associated nodes attached below
	 * it by the supplied values.
	 * @param graph the mindmap graph.
	 * @param cell the cell to be moved into this subtree.
	 * @param dx the horizontal offset
	 * @param dy the vertical offset
	 * @param invert if true then the offset is applied as a reflection around x0.
	 * @param x0 the point at which the reflection occurs.
	 */
	public static void moveSubtree(mmGraph graph, Object cell, double dx, double dy,
		boolean invert, double x0) {

		int edgeCount = graph.getModel().getEdgeCount(cell);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = graph.getModel().getEdgeAt(cell, i);

			// Only outgoing branch edges are followed, so the walk goes down the tree and leaves
			// incoming branches and other edges alone.
			if (  graph.getModel().getTerminal(edge, true) == cell
				&& graph.isBranchCell(edge)) {

				Object branchNode = graph.getModel().getTerminal(edge, false);
				mxGeometry nodeGeo = graph.getCellGeometry(branchNode);

				if (nodeGeo != null) {
					mxGeometry clone = (mxGeometry) nodeGeo.clone();

					if (invert) {

						// Reflection about x0 is x' = 2*x0 - x, so x 150 with x0 100 gives 50, and
						// dx is added afterwards. It acts on the geometry's left edge, and y is
						// only offset.
						clone.setX(nodeGeo.getX() - 2*(nodeGeo.getX() - x0));
					}

					clone.setX(clone.getX() + dx);
					clone.setY(nodeGeo.getY() + dy);

					// The clone goes through the model, so the change is recorded there rather
					// than made on the live geometry.
					graph.getModel().setGeometry(branchNode, clone);
				}

				// Recursion runs even when a node has no geometry, so its children still move.
				moveSubtree(graph, branchNode, dx, dy, invert, x0);
			}
		}
	}

	/**
	 * This method is intended to offset a branch terminal (and all associated nodes attached to it)
	 * @param graphComponent the mindmap graph.
	 * @param cell the cell to be moved into this subtree.
	 * @param dx the horizontal offset
	 * @param dy the vertical offset
	 * @param invert if true then the offset is applied as a reflection around x0.
	 * @param x0 the point at which the reflection occurs.
	 */
	public static void moveSubtree(mxGraphComponent graphComponent, Object cell, double dx,
		double dy, boolean invert, double x0) {

		mmGraph graph = (mmGraph) graphComponent.getGraph();

		moveSubtree(graph, cell, dx, dy, invert, x0);
	}

	/**
	 * A branch could actually be a box. A branch with a box as the terminal is
	 * used to denote this.
	 * @param branch the branch to check
	 * @return true, is the branch contains a box instead of a normal terminal.
	 */
	public static boolean isBoxBranch(mmCell branch) {

		return (    branch instanceof mmBranchCell
			     && branch.getTarget() instanceof mmBranchBoxCell);
	}

	/**
	 * Retrieves/extract a MindMapImage instance from a given image cell.
	 * @param graphComponent the graph component to extract the data from.
	 * @param imageCell the image cell containing the image
	 * @return a MindMapImage instance.
	 */
	public static MindMapImage getMindMapImageFromImageCell(mmGraphComponent graphComponent,
		mmImageCell imageCell) {

		MindMapImage image = null;

		String imageFilename = getStyle(imageCell.getStyle(), mxConstants.STYLE_IMAGE);

		if (imageFilename == null) {

			return null;
		}

		MapStorage storage = graphComponent.getStorage();

		storage.lock();

		try {
			// The stream is handed to MindMapImage and is not closed here. The method returns null
			// when the style names no image or storage has no such entry.
			InputStream imageInputStream = storage.read(imageFilename, IMMFileType.DATA);

			if (imageInputStream == null) {

				return null;
			}

			double width = imageCell.getGeometry().getWidth();
			double height = imageCell.getGeometry().getHeight();

			image = new MindMapImage(imageInputStream, width, height);
		}
		finally {
			storage.unlock();
		}

		return image;
	}

	/**
	 * Retrieves the image for a floating idea. 
	 * @param graphComponent the graph component containing the mindmap the idea is contained within.
	 * @param floatingIdea the floating idea.
	 * @return the image belonging to the floating idea.
	 */
    public static BufferedImage getImageFromFloatingIdea(mmGraphComponent graphComponent,
    	mmFloatingIdeaCell floatingIdea) {

		mmGraph graph = (mmGraph) graphComponent.getGraph();
        mmGraphics2DCanvas canvas = (mmGraphics2DCanvas) graphComponent.getCanvas();

        Map<String, Object> style = graph.getCellStyle(floatingIdea);

        String imageFilename = canvas.getImageForStyle(style);

        BufferedImage bufferedImage = canvas.loadImage(imageFilename);

	    return bufferedImage;
	}

	/**
	 * Two values a and b give "[ (a),(b),] ".
	 */
	public static String toString(List<mmIStructureCell> children) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		for(mmIStructureCell cell: children) {
			sb.append("(");
			sb.append(cell.getValue());
			sb.append("),");
		}
		sb.append("] ");
		return sb.toString();
		
	}

	/**
	 * An undoable image style change.
	 */
	public static final class ImageChange extends mxGraphModel.mxStyleChange {

		private final mxGraphComponent graphComponent;
		private final String image;

		public ImageChange(mxGraphComponent component, mmCell cell, String image) {
			super((mxGraphModel)component.getGraph().getModel(), cell,
				mxUtils.setStyle(cell.getStyle(), "image", image));
			graphComponent = component;
			this.image = image;
		}

		/**
		 * mxStyleChange.execute also serves undo and redo by swapping styles. So each run drops
		 * the canvas cache entry for this image name before the style is applied.
		 */
		@Override
		public void execute() {
			( (mmGraphics2DCanvas) graphComponent.getCanvas()).clearImage(image);
			super.execute();
		}
	}

	public static void setImage(RenderedImage thumbnail, mmGraphComponent graphComponent, mmCell cell) {
		MapStorage storage = graphComponent.getStorage();

		String image;

		storage.lock();

		try {
			image = storage.generateUniqueName(IMMFileType.DATA);
			OutputStream out = storage.add(image, IMMFileType.DATA);
			try {
				ImageIO.write(thumbnail, "png", out);
			}
			catch (IOException exc) {
				exc.printStackTrace();
				IOUtils.closeQuietly(out);
				return;
			}
			IOUtils.closeQuietly(out);
		}
		finally {
			storage.unlock();
		}

		// Forced undo history here
		((mxGraphModel) graphComponent.getGraph().getModel()).
		    execute(new ImageChange(graphComponent, cell, image));
	}

	public static Image getImage(mmGraphComponent graphComponent, mmCell cell) {
		String style = getStyle(cell.getStyle(), "image");
		return ((mmGraphics2DCanvas) graphComponent.getCanvas()).getImage(style);
	}

	public static Map<mmCell, Image> getChildImages(mmGraphComponent graphComponent,
		mmBranchCell branch) {

		List<mmImageCell> childImages = branch.getChildImages();
		List<mmCell> images = new ArrayList<mmCell>(childImages);
		
		return getImages(graphComponent, images);
		
	}

	private static Map<mmCell, Image> getImages(mmGraphComponent graphComponent,
		List<mmCell> cells) {

		Map<mmCell, Image> result = new HashMap<mmCell, Image>();

		for(mmCell imageCell : cells) {
			Image image = getImage(graphComponent, imageCell);
			result.put(imageCell, image);
		}
		return result;
	}
	

	public static Color calculateSelectionColor(Color normalColor) {
		// Two darkening steps, one more than the mouse-over colour, so selection reads darker than
		// hover.
		return normalColor.darker().darker();
	}

	public static Color calculateMouseOverColor(Color normalColor) {
		return normalColor.darker();
	}
	
	public static void setCellStylesNoTransaction(mxIGraphModel model, Object[] cells,
		String key, String value) {

		for (int i = 0; i < cells.length; i++) {
			// The style is set on the cell object, not through the model, so no change event or
			// undo entry is created. Null entries are skipped.
			if (cells[i] != null) {
				String style = mxUtils.setStyle(model.getStyle(cells[i]), key, value);
				mxICell cell = (mxICell) cells[i];
				cell.setStyle(style);
			}
		}
	}

	private static final mxRectangleShape RECTANGLE_SHAPE = new mxRectangleShape();

	/**
	 * @param scale current scale of the map.
	 * @return a new stroke for selection
	 */
	public static BasicStroke createSelectionStroke(double scale) {

		// Width is at least 8, and the dash is 8*scale on and 8*scale off. At scale 0.5 a width-8
		// line is drawn with 4-unit dashes.
		float width = (float) getSelectionStrokeWidth(scale);

		BasicStroke selectionStroke =
			new BasicStroke(width,
			    BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER,
				10,
				new float[] {
					(float) (scale * 8.0),
					(float) (scale * 8.0) },
				0);

		return selectionStroke;
	}

	/**
	 * The max here ensures that strokes are either 8 or larger than 8, hence
	 * the min possible value returned is 8.
	 *
	 * @return the stroke width for selection based on current scale and default width.
	 */
	public static double getSelectionStrokeWidth(double scale) {

		// Scales below 1 are raised to 1, so 0.5 gives 8 and 2 gives 16.
		scale = Math.max(1.0D, scale);
		return (float) (mmConstants.SELECTED_STROKE_WIDTH * scale);
	}

	/**
	 * Calculates where an icon is painted along the label curve of an edge.
	 * @param scale current scale of the map
	 * @param state The cell state of the curve
	 * @param offset the offset of another icon if present
	 * @return The location that the given icon needs to be painted at.
	 */
	public static mxPoint getLocationForIcon(double scale, mxCellState state, int offset) {

		if (state instanceof mmCellState) {
			mxCurveShape curveShape = ((mmCellState) state).getEdgeShape();
			if (curveShape != null) {
				mxCurve curve = curveShape.getCurve();
				double curveLength = curve.getCurveLength(mxCurve.LABEL_CURVE);
				double iconWidth = 32.0 * scale;
				double iconPadding = 4.0 * scale;
				// At scale 1 on a 200-long curve, the first icon sits at 200 - 16 - 4 = 180. The
				// next (offset 1) sits at 180 - 32 - 4 = 144. Each is then reduced by half the end
				// width.
				double position = curveLength - iconWidth/2 - iconPadding;

				if (offset > 0) {
					position -= iconWidth * offset;
					position -= iconPadding * offset;
				}

				double endWidth = mxUtils.getDouble(state.getStyle(),
					mmConstants.STYLE_ENDWIDTH, mmConstants.DEFAULT_ENDWIDTH);
				//take off half of the end width as we now work from the centre of the line
				//rather than the actual end point of the line
				position -= (endWidth/2);

				// On a reversed label curve the distance is measured from the other end.
				if (curve.isLabelReversed()) {
					position = (curveLength - position);
				}

				// The distance becomes a fraction of the curve length. Outside 0..1, the icon does
				// not fit on the curve and no location is returned.
				position /= curveLength;
				if (position < 0 || position > 1) {

					return null;
				}

				mxLine parallel = curve.getCurveParallel(mxCurve.LABEL_CURVE, position);
				// Finds the right vector in the perpendicular
				double normalX = parallel.getEndPoint().getY();
				double normalY = -parallel.getEndPoint().getX();
				int iconSize = Math.max(32, 32);
				// Small offset subtracted from half the icon size when placing the icon
				// beside the curve.
				int magicOffset = 5;
				// This code gives the distance that you need to repaint the location from the
				// curve
				int distanceFromCurve = (int) (scale * (iconSize/2 - magicOffset));
				// At scale 1 the icon is placed 11 units off the curve (32/2 - 5) along the
				// perpendicular.
				double x = parallel.getX() + (distanceFromCurve * normalX);
				double y = parallel.getY() + (distanceFromCurve * normalY);

				return new mxPoint(x,y);
			}
		}
		return null;
	}

	/**
	 * Returns the given object, its terminal if it is a branch, and all outgoing
	 * branches with their subtrees.
	 */
	public static List<Object> getSubtree(Object object)
	{
		List<Object> result = new ArrayList<Object>();
		result.add(object);

		// For a branch, both the branch and its target node are listed, and the walk continues
		// from the node.
		if (object instanceof mmBranchCell) {
			object = ((mmBranchCell) object).getTerminal(false);
			result.add(object);
		}

		if (object instanceof mxCell)
		{
			mxCell cell = (mxCell) object;
			int edgeCount = cell.getEdgeCount();

			for (int i = 0; i < edgeCount; i++)
			{
				mxICell edge = cell.getEdgeAt(i);

				// Each outgoing branch adds itself and then the subtree of its target.
				if (edge instanceof mmBranchCell && edge.getTerminal(true) == cell)
				{
					result.add(edge);
					result.addAll(getSubtree(edge.getTerminal(false)));
				}
			}
		}

		return result;
	}
	
	/**
	 * Returns the a list of descendants of a particular cell, optionally with
	 * their children, the arrows within the subtree and their boundaries.
	 */
	public static List<Object> getDescendants(Object obj, boolean includeChildren,
		boolean includeArrows, boolean includeBoundaries) {

		List<Object> subtree = getSubtree(obj);

		Set<Object> arrows = new HashSet<Object>();
		if(includeArrows){
			for(Object object : subtree){
				if(object instanceof mmBranchCell){
					List<mmRelationshipCell> relationships = ((mmBranchCell)object).getRelationships();
					for(mmRelationshipCell relationship : relationships){
						mmIStructureCell source = relationship.getSourceStructure();
						mmIStructureCell target = relationship.getTargetStructure();
						// An arrow is kept only when both ends lie in the subtree. The set drops
						// arrows reached from both ends.
						if(subtree.contains(source) && subtree.contains(target)){
							arrows.add(relationship);
						}
					}
				}
			}
		}
	
		List<Object> childItems = new ArrayList<Object>();
		// Only direct children of subtree cells are added, not their own children.
		if(includeChildren){
			for(Object object: subtree){
				if(object instanceof mxCell){
					mxCell cell = (mxCell)object;
					int count = cell.getChildCount();
					for(int i = 0 ; i < count ; i++){
						childItems.add(cell.getChildAt(i));
					}
				}
			}
		}

		Set<mmBoundaryCell> boundaries = new HashSet<mmBoundaryCell>();
		if(includeBoundaries){
			for(Object object: subtree){
				if(object instanceof mmBranchCell){
					List<mmBoundaryCell> tmp = ((mmBranchCell)object).getBoundaries();
					
					boundaries.addAll(tmp);
				}
			}
		}
		// Result order is subtree first, then boundaries, arrows and child cells.
		subtree.addAll(boundaries);
		subtree.addAll(arrows);
		subtree.addAll(childItems);

		return subtree;
	}
	
	/**
	 * Gets the descendants and their children if applicable for a given cell
	 * @param obj the cell to work from
	 * @return a list of cells
	 */
	public static List<Object> getDescendantsWithChildren(Object obj) {

		List<Object> subtree = getSubtree(obj);
		List<Object> childItems = new ArrayList<Object>();

		for (Object object : subtree) {

			if (object instanceof mxCell) {

				mxCell cell = (mxCell) object;
				int count = cell.getChildCount();
				for (int i = 0; i < count; i++) {
					childItems.add(cell.getChildAt(i));
				}
			}
		}
		subtree.addAll(childItems);


		return subtree;
	}

	/**
	 * Returns the a list of descendants of a particular cells, and their children
	 */
	public static List<Object> getDescendantsWithChildren(Object[] objects) {

		List<Object> subtree = new ArrayList<Object>();

		if (objects == null) return subtree;

		for (Object object : objects) {


			subtree.addAll(getDescendantsWithChildren(object));
		}

		return subtree;
	}

	/**
	 * Determines if cell is included in or is a descendant of any of the items in cells.
	 * Uses getDescendantsWithChildren() to determine this.
	 * 
	 * @param cells the collection of cells to search
	 *
	 * @param cell the cell to check against whether it is one of the
	 * descendants of cells
	 * @return true if cell is in cells or is a descendant of one of them
	 */
	public static boolean isDescendant(List<Object> cells, mxICell cell) {

		// Each call rebuilds the descendants of every entry in cells, so the cost grows with the
		// total subtree size.
		if (cells.contains(cell)) return true;

		Set<Object> items = new HashSet<Object>();

		for (Object object : cells) {

			items.addAll(getDescendantsWithChildren(object));

		}
		return items.contains(cell);
	}

	/**
	 * Adds a cell and everything hanging off it: the target node before the edge that needs it,
	 * then outgoing edges and children. Relationship arrows are only collected, so the caller can
	 * add them once visibility is known.
	 */
	private static void importCellImpl(mxGraph graph, mxICell cell, Object terminal, List<mmRelationshipCell> arrows) {
		Object realTerminal = terminal;
		if (realTerminal == null) {
			realTerminal = cell.getTerminal(true);
		}
	
		if (cell instanceof mmRelationshipCell) {
			cell.setTerminal((mxICell) realTerminal, true);
			arrows.add((mmRelationshipCell) cell);
			return;
		}

		// The Task entry is removed from each imported cell's properties.
		if (cell.getValue() instanceof CellProperties && 
			((CellProperties)cell.getValue()).getProperties().containsKey("Task"))
		{
			((CellProperties)cell.getValue()).getProperties().remove("Task");	
		}
		
		

		// Edges and children are copied out before any cell is added, so adding and connecting
		// cells below doesn't alter the lists being walked.
		List<mxICell> outgoingEdges = new ArrayList<mxICell>();

		int edgeCount = cell.getEdgeCount();

		for (int i = 0; i < edgeCount; i++) {

			mxICell edge = cell.getEdgeAt(i);

			if (edge.getTerminal(true) == cell) {

				outgoingEdges.add(edge);
			}
		}

		List<mxICell> children = new ArrayList<mxICell>();

		int childCount = cell.getChildCount();

		for (int i = 0; i < childCount; i++) {

			children.add(cell.getChildAt(i));
		}

		// The target terminal is added first, so addCell can connect the edge to a node already in
		// the model.
		if (cell.getTerminal(false) != null) {
			importCellImpl(graph, cell.getTerminal(false), null, arrows);
		}
		graph.addCell(cell, cell.getParent(), null, realTerminal, cell.getTerminal(false));

		for (mxICell object : outgoingEdges) {

			importCellImpl(graph, object, null, arrows);
		}

		for (mxICell child : children) {

			importCellImpl(graph, child, null, arrows);
		}
	}

	private static void importCellImpl(mxGraph graph, mxICell cell, Object terminal) {
		Object realTerminal = terminal;
		if (realTerminal == null) {
			realTerminal = cell.getTerminal(true);
		}

		graph.addCell(cell, cell.getParent(), null, realTerminal, cell.getTerminal(false));
	}

	public static void importCell(mxGraph graph, mxICell cell, Object terminal) {
		Object realTerminal = terminal;
		if (realTerminal == null) {
			realTerminal = cell.getTerminal(true);
		}
		else {
			
			// A branch given as terminal stands for its target node, which is what new content
			// attaches to.
			if (realTerminal instanceof mmBranchCell) {

				realTerminal = ((mmBranchCell)realTerminal).getTarget();
			}
		}

		// Flow cells and connectors are added alone, without the recursive walk or the visibility
		// pass.
		if (cell instanceof mmFlowCell || cell instanceof mmFlowConnectorCell) {

			importCellImpl(graph, cell, realTerminal);

		} else {

			List<mmRelationshipCell> arrows = new ArrayList<mmRelationshipCell>();
	
			importCellImpl(graph, cell, realTerminal, arrows);
	
			// Visibility is settled before arrows are added, so collapsed subtrees are already
			// hidden.
			if (cell instanceof mmBranchCell) {
	
				validateVisibility((mmGraph) graph, (mmBranchCell) cell);
	
			} else if (cell instanceof mmFloatingIdeaCell) {
	
				for (mmIStructureCell child : ((mmFloatingIdeaCell) cell).getChildStructures()) {
	
					if (child instanceof mmBranchCell) {
	
						validateVisibility((mmGraph) graph, (mmBranchCell) child);
					}
				}
			}
	
			for (mmRelationshipCell arrow : arrows) {
	
				// An arrow is added only when both ends are visible, so arrows into collapsed
				// subtrees are left out.
				if (    graph.getModel().isVisible(arrow.getTerminal(true))
					&& graph.getModel().isVisible(arrow.getTerminal(false))) {
	
					graph.addCell(arrow, arrow.getParent(), null,
						arrow.getTerminal(true), arrow.getTerminal(false));
				}
			}

		}
	}

	public static void importCell(mxGraph graph, mxICell cell) {

		importCell(graph, cell, null);
	}

	/**
	 * @param cell the cell to get links from
	 * @return a list of the links that are attached to the cell, or an empty list if no links can be found.
	 */
	@Deprecated
	public static List<HyperLink> getLinks(Object cell) {
    	// Anything that isn't an mmCell gives an empty list.
    	if (!(cell instanceof mmCell)) return new LinkedList<HyperLink>();
    	return PropertyUtilities.getPropertyList((mmICell)cell,
               "com.callavo.gaia.cell.hyperlinks",
               HyperLink.class);
    }

	public static Point2D calculateImageInsertSize(mmICell cell, MindMapImage mindMapImage) {

		if (cell instanceof mmBranchCell || cell instanceof mmBranchBoxCell) {

			return calculateBranchImageInsertSize(mindMapImage.getWidth(),
					 							  mindMapImage.getHeight());
		}
		else {

			return calculateCentralIdeaImageInsertSize(mindMapImage.getWidth(),
					 							  	   mindMapImage.getHeight());
		}
	}

	public static Point2D calculateBranchImageInsertSize(MindMapImage mindMapImage) {

		return calculateBranchImageInsertSize(mindMapImage.getWidth(),
				 							  mindMapImage.getHeight());
	}

	public static Point2D calculateCentralIdeaImageInsertSize(MindMapImage mindMapImage) {

		return calculateCentralIdeaImageInsertSize(mindMapImage.getWidth(),
				 							  	   mindMapImage.getHeight());
	}

	public static Point2D calculateImageInsertSize(mmICell cell,
							double imageWidth, double imageHeight) {

		if (cell instanceof mmBranchCell || cell instanceof mmBranchBoxCell) {

			return calculateBranchImageInsertSize(imageWidth,
					 							  imageHeight);
		}
		else {

			return calculateCentralIdeaImageInsertSize(imageWidth,
					 							  	   imageHeight);
		}
	}

	public static Point2D calculateBranchImageInsertSize(double imageWidth, double imageHeight) {

		return calculateImageInsertSize(imageWidth, imageHeight, mmConstants.MAXIMUM_BRANCH_IMAGE_SIZE);
	}

	public static Point2D calculateCentralIdeaImageInsertSize(double imageWidth, double imageHeight) {

		return calculateImageInsertSize(imageWidth, imageHeight, mmConstants.MAXIMUM_CENTRAL_IDEA_IMAGE_SIZE);
	}

	/**
	 * Scales the longer side down to the limit and keeps the aspect ratio, so 512x256 with limit
	 * 128 gives 128x64. Images within the limit keep their size. Branches use 128 and everything
	 * else uses 256.
	 */
	private static Point2D calculateImageInsertSize(double imageWidth, double imageHeight, double maximumImageSize) {

		Point2D insertSize = new Point2D.Double();

		double imageSize = Math.max(imageWidth, imageHeight);

		if (imageSize > maximumImageSize) {
	
			double scale = (maximumImageSize/imageSize);

			insertSize.setLocation(imageWidth * scale, imageHeight * scale);
		}
		else {
	
			insertSize.setLocation(imageWidth, imageHeight);
		}

		return insertSize;
	}

	/**
	 * This method flips a branch to the other side of its parent.
	 *
	 * @param graphComponent the graph component containing the branch.
	 * @param targetCell the target cell to flip.
	 */
	public static void performBranchFlip(mmGraphComponent graphComponent,
		mxICell targetCell) {

		if(targetCell instanceof mmBranchNodeCell || targetCell instanceof mmBranchBoxCell) {

			Object edge = ((mmGraph)graphComponent.getGraph()).getIncomingBranch(targetCell);
			mxCell parentCell = (mxCell)((mxCell) edge).getSource();

			double scale = graphComponent.getGraph().getView().getScale();
			// Taken once before anything moves, so every moveBranches call gets the same view
			// point.
			Point viewPoint = new Point(
				(int)(targetCell.getGeometry().getCenterX()*scale),
				(int)(targetCell.getGeometry().getCenterY()*scale));

			List<mxCell> toFlip = new ArrayList<mxCell>();

			// move box and children if applicable
			for(Object subCell :
				((mmGraph)graphComponent.getGraph()).getSubtree(targetCell)) {

				if(subCell instanceof mmBranchBoxCell ||
				   subCell instanceof mmBranchNodeCell) {

					toFlip.add((mxCell)subCell);
				}
			}

			//If the target cell is not in the subtree list then add it here
			if (!toFlip.contains(targetCell)) {

				toFlip.add((mxCell) targetCell);
			}


			for (mxCell subCell : toFlip) {

				// Each cell is mirrored around its own parent, which is looked up again on each
				// pass.
				edge = ((mmGraph)graphComponent.getGraph()).getIncomingBranch(subCell);
				parentCell = (mxCell)((mxCell) edge).getSource();

				//Need to double the distance to the parent for the relative positions of subcells
				double horizontalDisplacement = 2*(parentCell.getGeometry().getCenterX() - subCell.getGeometry().getCenterX());
				// With the parent centre at 100 and the node centre at 160, the displacement is
				// -120, so the node lands at 40, the mirror position.
				graphComponent.moveBranches(new Object[]{subCell}, horizontalDisplacement, 0, viewPoint);

				//Mirror the control points of the incoming branch
				if(		(graphComponent.getGraph().getModel().isEdge(edge))
					  &&(((mxCell)edge).getGeometry()!=null)
					  &&(((mxCell)edge).getGeometry().getPoints() != null) ) {

					for (mxPoint pt : ((mxCell) edge).getGeometry().getPoints()) {

						pt.setY(-pt.getY());
					}

				}

				//If we have moved a boxBranch then we want to flip the shape
				if (subCell instanceof mmBranchBoxCell) {

					flipBoxBranchShape((mmBranchBoxCell) subCell, graphComponent.getGraph());
				}
			}
		}
	}

	public static List<mmBranchCell> getSortedChildBranches(mmIStructureCell structure) {

		List<mmIStructureCell> childStructures = structure.getChildStructures();

		mmUtils.sortByOrder(childStructures);

		List<mmBranchCell> childBranches = new ArrayList<mmBranchCell>();

		for (mmIStructureCell childStructure : childStructures) {

			if (childStructure instanceof mmBranchCell) {

				childBranches.add((mmBranchCell) childStructure);
			}
		}

		return childBranches;
	}

	/**
	 * Gets the font of the given style string.
	 * @param style the style of the cell
	 * @param text the text to be displayed, if the font can't display it Serif is used
	 * @param fontIn the font whose size is used if the style has no font size
	 * @param scale scale of the item to calculate.
	 */
	/**
	 * The style's font at the scale; a font that cannot show the text gives Serif, as in
	 * {@link #getFont(String, String, Font, double)}.
	 */
	public static Font getFont(Map<String, Object> style, double scale, String text) {
		Font font = mxUtils.getFont(style, scale);
		if (text != null && font.canDisplayUpTo(text) != -1) {
			return new Font("Serif", font.getStyle(), font.getSize());
		}
		return font;
	}

	public static Font getFont(Map<String, Object> style, String text) {
		return getFont(style, 1, text);
	}

	public static Font getFont(String style, String text, Font fontIn, double scale) {
		String fontFamily = getStyle(style, mxConstants.STYLE_FONTFAMILY);
		String fontSize = getStyle(style, mxConstants.STYLE_FONTSIZE);
		String fontStyle = getStyle(style, mxConstants.STYLE_FONTSTYLE);
		int swingFontStyle = 0;
		// Bits in fontStyle map to Swing styles: 1 is bold, 2 is italic and 3 is both. The value
		// must be an integer, or NumberFormatException is thrown.
		if (fontStyle != null) {
			swingFontStyle = (Integer.parseInt(fontStyle) & mxConstants.FONT_BOLD) ==
							  mxConstants.FONT_BOLD ? Font.BOLD : 0;
			swingFontStyle += (Integer.parseInt(fontStyle) & mxConstants.FONT_ITALIC) ==
							  mxConstants.FONT_ITALIC ? Font.ITALIC : 0;
		}

		int fSize;

		// Size comes from the style first, then fontIn, then the default. It is scaled and
		// truncated, so 11 at scale 1.5 gives 16.
		if (fontSize != null) {
			fSize = Integer.parseInt(fontSize);
		}
		else if (fontIn != null) {
			fSize = fontIn.getSize();
		}
		else {
			fSize = mxConstants.DEFAULT_FONTSIZE;
		}

		Font font = new Font(fontFamily, swingFontStyle, (int)(fSize*scale));

		if(text != null) {

			// canDisplayUpTo returns -1 only when every character can be shown. Otherwise Serif is
			// used at the same style and size. A null family gives Font's default family.
			if (font.canDisplayUpTo(text) != -1) {

				return new Font("Serif",
					swingFontStyle, (int)(fSize*scale));
			}
		}

		return font;
	}

	/**
	 * Ensures that the html doc contains the correct internal state for what a mindmap html
	 * representation should, 
	 * @param cell the cell to work from
	 * @invariant the html text for the cell should be available from the properties as the 
	 * text.
	 * 
	 */
	public static HTMLDocument createHTMLDoc(mmCell cell) {
		return createHTMLDoc(cell, null);
	}

	/**
	 * Ensures that the html doc contains the correct internal state for what a mindmap html
	 * representation should, 
	 * @param cell the cell to work from
	 * @invariant the html text for the cell should be available from the properties as the 
	 * text.
	 * 
	 */
	public static HTMLDocument createHTMLDoc(mmCell cell, String forcedAlignment) {
		// The label is built from the plain text property, not from a stored HTML label.
		String htmlLabel = createHTMLLabel(cell);

		// create a string reader for the html
		Reader stringReader = new StringReader(htmlLabel);

		SimpleHTMLEditorKit htmlKit = new SimpleHTMLEditorKit();

		// create the document to show in the label component
		HTMLDocument htmlDoc = createHtmlDocumentObject(cell.getStyle(), forcedAlignment);
		try {
			// Parse errors are logged, and the partly filled document is still returned.
			htmlKit.read(stringReader, htmlDoc, 0);

		} catch (Exception e) {
			LOGGER.warn("Problem reading html doc " + e);
		}
		return htmlDoc;
	}

	public static HTMLDocument getHTMLDoc(mmCell cell) {
		return getHTMLDoc(cell, null);
	}

	public static HTMLDocument getHTMLDoc(mmCell cell, String forcedAlignment) {
		HTMLDocument htmlDoc = null;
		// Returns null when the cell has no HTML label.
		if (PropertyUtilities.hasHtmlLabel(cell)){
			HTMLLabel label = PropertyUtilities.getProperty(cell , "com.callavo.gaia.entities.HTMLLabel", HTMLLabel.class);
			// create a string reader for the html
			Reader stringReader = new StringReader(label.getHTML());

			SimpleHTMLEditorKit htmlKit = new SimpleHTMLEditorKit();

			// create the document to show in the label component
			htmlDoc = createHtmlDocumentObject(cell.getStyle(), forcedAlignment);
			try {
				htmlKit.read(stringReader, htmlDoc, 0);

			} catch (Exception e) {
				LOGGER.warn("Problem reading html doc " + e);
			}
		}
		return htmlDoc;
	}

	public static HTMLDocument createHtmlDocumentObject(String style){
		return createHtmlDocumentObject(style, null );
	}
	
	/**
	 * Takes a cell's style and makes a HTML doc from it.
	 * @return a new blank HTML Doc ready for the completed HTML
	 */
	public static HTMLDocument createHtmlDocumentObject(String style , String forcedAlignment)
	{
		HTMLDocument d = new HTMLDocument();
		StringBuffer rule = new StringBuffer("body {");
		// Style values become a stylesheet rule for body. The colour is added only when the style
		// sets one.
		rule.append(" font-family: " + getStyle(style, mxConstants.STYLE_FONTFAMILY, mxConstants.DEFAULT_FONTFAMILIES) + " ; ");
		rule.append(" font-size: " + getStyle(style, mxConstants.STYLE_FONTSIZE, "" + mxConstants.DEFAULT_FONTSIZE)+ " pt ;");
		String color = getStyle(style, mxConstants.STYLE_FONTCOLOR);
		if (color != null) {
			rule.append("color: " +  color + " ; ");
		}
		if ( forcedAlignment != null ){
			rule.append(" text-align: " + forcedAlignment + " ; ");
		}
		rule.append(" } ");
		d.getStyleSheet().addRule(rule.toString());
		return d;
	}

	/**
	 * Takes a cell's style and makes a HTML label with the correct attributes set from it.
	 * @param cell the cell for which we want the html string.
	 * @return a string that can be displayed as html in the display component.
	 */
	public static String createHTMLLabel(mmCell cell) {
		String style = cell.getStyle();
		StringBuffer htmlLabel = new StringBuffer();
		htmlLabel.append("<html><body><span style=\"");
		// Black goes through hex and back so the default is written in the same form as style
		// colours.
		Color defaultColour = mxUtils.parseColor(mxUtils.hexString(Color.black));
		String color = getStyle(style, mxConstants.STYLE_FONTCOLOR);
		if (color==null) {
			htmlLabel.append("color: " + mxUtils.hexString(defaultColour) + " ; ");
		}
		else {
			htmlLabel.append("color: " + color + " ; ");
		}
		htmlLabel.append("font-size: "	+ getStyle(style, mxConstants.STYLE_FONTSIZE, String.valueOf(mxConstants.DEFAULT_FONTSIZE)) + "pt; ");
		htmlLabel.append("font-family: " + getStyle(style, mxConstants.STYLE_FONTFAMILY, mxConstants.DEFAULT_FONTFAMILY) + "; ");
		htmlLabel.append("\">");
		String label = PropertyUtilities.getPropertyString(cell, "com.callavo.gaia.cell.text");

		if (label != null) {
			// The text is appended as is, so any markup it holds becomes part of the label.
			htmlLabel.append(label);
		}
		htmlLabel.append("</span></body></html>");
		return htmlLabel.toString();
	}

	/**
	 * This method parses through an html formatted text string and breaks it into a
	 * string array list where each string has its own style also associated with it.
	 * All formatting styles which are available in an html text string is not yet implemented.
	 * These formatting styles are not applied to different text parts of an html file.
	 * @param htmlText the html text string to be parsed via breaking it down into a list of strings.
	 * @param style the styles to associate that are already available from gui.
	 * @return A list of string arrays where each string has its own style assigned to it.
	 * which ultimately needs to be added to a MindmapTextCell for adding the html text into the map.
	 */
	public static List<String[]> parseHtmlString(String htmlText, String style, double scale) {

		List<String[]> stringStyleMap = new ArrayList<String[]>();

		// create a string reader for the html
		Reader stringReader = new StringReader(htmlText);
		SimpleHTMLEditorKit htmlKit = new SimpleHTMLEditorKit();
		HTMLDocument htmlDoc = createHtmlDocumentObject(style);

		try {
			htmlKit.read(stringReader, htmlDoc, 0);
		} catch (Exception e) {
			LOGGER.warn("Problem reading html doc " + e);
		}
		
		// Each entry is {text, style string}, collected from top-level elements in document order.
		int count = htmlDoc.getDefaultRootElement().getElementCount();
		for(int i = 0; i < count; i++) {
			
			Element element = htmlDoc.getDefaultRootElement().getElement(i);
			AttributeSet attributes = element.getAttributes();
			// The displayability check sees the raw markup, tags included.
			Font defaultfont = getFont(style, htmlText, null,  scale);
			String defaultColorString = getStyle(style, mxConstants.STYLE_FONTCOLOR, mxUtils.hexString(Color.black));
			
			parseChildElements(htmlDoc, element, attributes, stringStyleMap, defaultfont, defaultColorString, scale);
		}

		String variant = getStyle(style, "fontVariant", "default_case");

		// Case variants are applied to the collected text after parsing, so the styles are
		// unaffected.
		if (!variant.equalsIgnoreCase("default_case")) {

			for (int i=0; i<stringStyleMap.size(); i++) {

				stringStyleMap.get(i)[0] = getVariantText(stringStyleMap.get(i)[0], variant);
			}
		}

		return stringStyleMap;
	}

	/**
	 * Transverses the document structure combining sub elements with the font details
	 * @param htmlDoc the document to poll for the details
	 * @param element the element to use
	 * @param attributes attributes to use
	 * @param stringStyleMap the output style map
	 * @param defaultFont the default font to apply at this level if not changed
	 */
	private static void parseChildElements(HTMLDocument htmlDoc, Element element,
		AttributeSet attributes, List<String[]> stringStyleMap,
		Font defaultFont, String defaultColorString, double scale) {

		if (attributes.getAttribute(StyleConstants.NameAttribute) instanceof HTML.Tag) {

			if (attributes.getAttribute(StyleConstants.NameAttribute).toString().equals(HTML.Tag.BR.toString())) {

				// A br adds "\n" to the last piece of text. A br before any text is dropped.
				if (stringStyleMap.size() > 0) {

					String[] current = stringStyleMap.get(stringStyleMap.size() - 1);
					current[0] = current[0] + "\n";

					stringStyleMap.remove(stringStyleMap.size() - 1);

					stringStyleMap.add(current);
				}
			}

			int childCount = element.getElementCount();

			for (int j = 0; j < childCount; j++) {

				Element child = element.getElement(j);
				AttributeSet childAttributes = child.getAttributes();
				Enumeration<?> attrNames = childAttributes.getAttributeNames();

				boolean isBold = false;
				boolean isItalic = false;
				// Each child starts from the parent's font and colour, so nested spans inherit
				// them unless they override.
				Font font = defaultFont;
				
				String[] textStyle = new String[2];
				String style =
					mxUtils.setStyle("",
						mxConstants.STYLE_FONTFAMILY,
						font.getName());
				style = mxUtils.setStyle(style,
					mxConstants.STYLE_FONTSIZE, String.valueOf(font.getSize()));
				style = mxUtils.setStyle(style, mxConstants.STYLE_FONTCOLOR, defaultColorString);

				while (attrNames.hasMoreElements()) {

					Object nm = attrNames.nextElement();
					
					if (nm.toString().equals(HTML.Tag.SPAN.toString())) {
						
						Object spanTag = childAttributes.getAttribute(nm);
						
						if (spanTag instanceof SimpleAttributeSet) {
							
							Enumeration<?> spanNames = ((SimpleAttributeSet) spanTag).getAttributeNames();
							
							while (spanNames.hasMoreElements() ) {
								
								Object sm = spanNames.nextElement();
								
								if ("font-family".equalsIgnoreCase(sm.toString())) {
									
									String family =
										((SimpleAttributeSet) spanTag).getAttribute(sm).toString();
									
									style = mxUtils.setStyle(style, mxConstants.STYLE_FONTFAMILY, family);
									font = new Font(family, font.getStyle(), font.getSize());
								} else if ("font-size".equalsIgnoreCase(sm.toString())){
									
									String size = ((SimpleAttributeSet) spanTag).getAttribute(sm).toString();
									
									// Only point sizes are handled: "12pt" gives 12 and a bare
									// "12" stays as is. Other units make parseInt throw.
									if (size.contains("pt")) {

										size = size.substring(0, size.indexOf("pt"));
									} else {
										size = size.substring(0, size.length());
									}
									
									style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSIZE, size);
									font = new Font(font.getName(), font.getStyle(),  Integer.parseInt(size));
									
								} else if ("color".equalsIgnoreCase(sm.toString())) {
									
									Object colorAttribute = ((SimpleAttributeSet) spanTag).getAttribute(sm);
									Color color = htmlDoc.getStyleSheet().stringToColor(colorAttribute.toString());
									// getRGB includes alpha, so opaque red becomes "ffff0000".
									// parseColour strips such a prefix.
									String hexString = Integer.toHexString(color.getRGB());
									style = 
										mxUtils.setStyle(style, mxConstants.STYLE_FONTCOLOR, hexString);
									
								}
							}
						}
					} else if (nm == HTML.Tag.B) {

						isBold = true;
					} else if (nm == HTML.Tag.I) {

						isItalic = true;
					} else if (nm == CSS.Attribute.COLOR) {

						Object colorAttribute = childAttributes.getAttribute(nm);
						Color color = htmlDoc.getStyleSheet().stringToColor(colorAttribute.toString());
						String hexString = Integer.toHexString(color.getRGB());
						style = mxUtils.setStyle(style, mxConstants.STYLE_FONTCOLOR, hexString);
					} else if (    nm == StyleConstants.NameAttribute
								&& childAttributes.getAttribute(nm) == HTML.Tag.CONTENT) {

						int startOffset = child.getStartOffset();
						int endOffset = child.getEndOffset();
 						int length = endOffset - startOffset;

						try {
							
							textStyle[0] = htmlDoc.getText(startOffset, length);
							
						} catch (BadLocationException e) {
							
							textStyle[0] = "";
						}
					}
				}

				if (isBold && isItalic) {
					
					style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSTYLE,
						String.valueOf(Font.BOLD + Font.ITALIC));
					font = new Font(font.getName(), Font.BOLD + Font.ITALIC, font.getSize());
				} else if (isBold) {
					
					style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSTYLE,
						String.valueOf(Font.BOLD));
					font = new Font(font.getName(), Font.BOLD, font.getSize());
				} else if (isItalic) {
					
					style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSTYLE,
						String.valueOf(Font.ITALIC));
					font = new Font(font.getName(), Font.ITALIC, font.getSize());
				}

				textStyle[1] = style;
				if (textStyle[0] != null && textStyle[0].length() > 0) {
					
					// Leading whitespace-only text is dropped. Later whitespace-only text
					// collapses to a single space.
					if (stringStyleMap.isEmpty()) {
						//Leading whitespace-only text is not added
						if (textStyle[0].trim().length() > 0) {
							stringStyleMap.add(textStyle);
						}
					} else if (textStyle[0].trim().length() == 0) {
						
						textStyle[0] = " ";
						stringStyleMap.add(textStyle);
					} else {
						
						stringStyleMap.add(textStyle);
					}
				}

				// Recursion passes this child's font and colour on as the new defaults.
				parseChildElements(htmlDoc, child, childAttributes, stringStyleMap, font, getStyle(style, mxConstants.STYLE_FONTCOLOR), scale);
			}
		}
	}

	/**
	 * Gets the label's paint bounds.
	 *
	 * @param label String that represents the label.
	 * @param style Contains the information required for styling, for example,
	 *            what font is to be used when rendering the label.
	 * @param isHtml Specifies if a HTML representation of the label should
	 *            be rendered.
	 * @param offset Position of the top left corner of the rectangle.
	 * @param vertexBounds the bounds of the cell
	 * @param cachedLabelBounds Stored size of the label.
	 * @param scale scale of the item
	 * @return the new label bounds rectangle
	 */
	public static mxRectangle getLabelPaintBounds(String label, String plainTextLabel, Map<String, Object> style,	boolean isHtml,
			mxPoint offset, mxRectangle vertexBounds, mxRectangle cachedLabelBounds, double scale) {

		mxRectangle size;
		// Without vertex bounds the label is measured unwrapped. Cached bounds are used only when
		// vertex bounds exist.
		if (vertexBounds == null) {
			size = getLabelSize(label, plainTextLabel, style, isHtml, scale, 0);
		} else if (cachedLabelBounds == null) {
			size = getLabelSize(label, plainTextLabel, style, isHtml, scale, vertexBounds.getWidth());
		} else {
			size = new mxRectangle(cachedLabelBounds);
		}

		// Sizes arrive scaled and are brought back to unscaled units here.
		size.setWidth(size.getWidth() / scale);
		size.setHeight(size.getHeight() / scale);

		double x = offset.getX();
		double y = offset.getY();
		double width = 0;
		double height = 0;

		if (vertexBounds != null) {
			x += vertexBounds.getX();
			y += vertexBounds.getY();

			// A swimlane label spans only its start area: full width by start size when
			// horizontal, otherwise start size by full height.
			if (mxUtils.getString(style, mxConstants.STYLE_SHAPE, "").equals("swimlane")) {
				boolean horizontal = mxUtils.isTrue(style, mxConstants.STYLE_HORIZONTAL, true);
				double start =
					mxUtils.getDouble(style, mxConstants.STYLE_STARTSIZE, mxConstants.DEFAULT_STARTSIZE)
					* scale;

				if (horizontal) {
					width += vertexBounds.getWidth();
					height += start;
				} else {
					width += start;
					height += vertexBounds.getHeight();
				}
			} else {
				width += vertexBounds.getWidth();
				height += vertexBounds.getHeight();
			}
		}

		return mxUtils.getScaledLabelBounds(x, y, size, width, height, style, scale);
	}

	/**
	 * Gets the size for the given string that represents the HTML.
	 *
	 * @param markup String that represents the label.
	 * @param style Contains the information required for styling, for example,
	 *            what font is to be used when rendering the label.
	 * @return the size for the given string when rendered
	 */
	public static mxRectangle getSizeForHtml(String markup, String plainTextLabel, Map<String, Object> style, double scale, double maxWidth) {
		synchronized (SHARED_RENDERER) {
			try {
				Font font = getFont(style, plainTextLabel);
				SHARED_RENDERER.setFont(font);
				SHARED_RENDERER.setText(markup);
	
				verifyFontSupport(font, (HTMLDocument) SHARED_RENDERER.getDocument());
	
				SHARED_RENDERER.applyStyleToEditor(SHARED_RENDERER.getFont(), style);
				// maxWidth is in scaled units and the renderer lays out unscaled, so 200 at scale
				// 2 lays out in 100.
				int width = (int) (maxWidth / scale);
	
				Dimension lineDim = SHARED_RENDERER.getMaxLineWidth();
				// A line longer than the wrap width widens it to that line plus 5, so a 130-wide
				// line with width 100 gives 135. With maxWidth 0 the width always comes from the
				// longest line.
				if (lineDim.width > width) {
					int maxLineBuffer = 5;
					width = lineDim.width + maxLineBuffer;
					//TODO: need to check once this limit is reached and insert another '\n'
				}
	
				SHARED_RENDERER.revalidate();
				// Height is left unbounded so the preferred size reflects the full wrapped text.
				SHARED_RENDERER.setSize(width, Integer.MAX_VALUE);
				// Clearing the preferred size first makes the editor compute it again from the new
				// text and width, instead of returning the value set earlier.
				SHARED_RENDERER.setPreferredSize(null);
				SHARED_RENDERER.setPreferredSize(SHARED_RENDERER.getPreferredSize());
				Dimension size = SHARED_RENDERER.getPreferredSize();
	
				// A clamped result is exactly the wrap width. An unclamped one gets 10 units of
				// padding, and both are scaled back up.
				if (width > 0 && size.width > width) {
					size.width = width;
					return new mxRectangle(0, 0, size.width * scale, size.height * scale);
				} else {
					return new mxRectangle(0, 0, (size.width + 10) * scale, size.height * scale);
				}
			} catch (Exception exc) {
				LOGGER.error(String.format("Caught Exception in getSizeForHtml. markup=[%s], plainTextLabel=[%s]", markup, plainTextLabel), exc);
				// Any failure yields an empty rectangle rather than an exception, so callers
				// always get a size.
				return new mxRectangle(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Gets the label's size.
	 *
	 * @param label String that represents the label.
	 * @param style Contains the information required for styling, for example,
	 *            what font is to be used when rendering the label.
	 * @param isHtml Specifies if a HTML representation of the label should
	 *            be rendered.
	 * @param scale scale of the item
	 * @param maxWidth max width
	 * @return the label size, whether it is HTML or not.
	 */
	public static mxRectangle getLabelSize(String label, String plainTextLabel, Map<String, Object> style, boolean isHtml,
			double scale, double maxWidth) {

		mxRectangle size;

		if (isHtml) {
			size = getSizeForHtml(label, plainTextLabel, style, scale, maxWidth);
		} else if (label != null) {

			size = mxUtils.getSizeForString(label, getFont(style, label), scale);
		} else {
			size = new mxRectangle(0, 0, 0, 0);
		}

		return size;
	}

	public static String replaceHTMLStylesForKey(String html, String styleKey, String value){
		
		String updatedHtml = html;
		
		if (styleKey.equals(mxConstants.STYLE_FONTSTYLE)){
			SimpleAttributeSet sas = new SimpleAttributeSet();
			// Existing bold and italic tags are stripped first, so the paragraph attributes set
			// below are the only source of those styles.
			updatedHtml = updatedHtml.replace("<b>", "");
			updatedHtml = updatedHtml.replace("</b>", "");
			updatedHtml = updatedHtml.replace("<i>", "");
			updatedHtml = updatedHtml.replace("</i>", "");
			
			// Values follow the bit form of fontStyle: 1 is bold, 2 is italic and 3 is both. Any
			// other integer clears both, and a non-numeric value throws NumberFormatException.
			if (Integer.valueOf(value) == 1){
				StyleConstants.setBold(sas, true);
			} else if (Integer.valueOf(value) == 2){
				StyleConstants.setItalic(sas, true);
			} else if (Integer.valueOf(value) == 3){
				StyleConstants.setBold(sas, true);
				StyleConstants.setItalic(sas, true);
			} else {
				StyleConstants.setBold(sas, false);
				StyleConstants.setItalic(sas, false);
			}
			
			// create a string reader for the html
			Reader stringReader = new StringReader(updatedHtml);

			SimpleHTMLEditorKit htmlKit = new SimpleHTMLEditorKit();

			// create the document to show in the label component
			HTMLDocument htmlDoc = new HTMLDocument();
			try {
				
				htmlKit.read(stringReader, htmlDoc, 0);
			} catch (Exception e) {
				
				LOGGER.warn("Problem reading html doc " + e);
			}
			// Replace mode swaps out the earlier paragraph attributes across the whole document
			// instead of merging with them.
			htmlDoc.setParagraphAttributes(0, htmlDoc.getLength(), sas, true);
			
			Writer stringWriter = new StringWriter();
			try {
				
				htmlKit.write(stringWriter, htmlDoc, 0, htmlDoc.getLength());
			} catch (Exception e) {
				
				LOGGER.warn("Problem writing html doc " + e);
			}
			
			updatedHtml = stringWriter.toString();
		} else {
			
			String append = "";
			
			String splitString;
			if ( styleKey.equals(mxConstants.STYLE_FONTSIZE)) {
				splitString = "font-size";
				append = "pt";
			} else if ( styleKey.equals(mxConstants.STYLE_FONTCOLOR)) {
				splitString = "color";
			} else if (styleKey.equals(mxConstants.STYLE_FONTFAMILY)) {
				splitString = "font-family";
			} else {
				
				splitString = null;
			}
			
			if (splitString != null) {
				int fromIndex = 0;
				int next = updatedHtml.indexOf(splitString, fromIndex);
				// The end of a declaration is the nearer of ';' and '"'. When either is missing,
				// its -1 wins the min, so the fallback takes whichever one exists. For key
				// fontSize, value 14 and the text font-size: 12pt; color, the segment "font-size:
				// 12pt" becomes "font-size: 14pt".
				int toIndex = Math.min(updatedHtml.indexOf(';', next), updatedHtml.indexOf('"', next));
				if (toIndex < 0) {
					
					toIndex = updatedHtml.indexOf(';', next);
					if (toIndex < 0) {
						
						toIndex = updatedHtml.indexOf('"', next);
					}
				}
	
				// The loop stops when the key is not found or has no terminator, and a match at
				// index 0 also stops it. Each pass replaces every copy of the old segment in the
				// string, not just the one at next.
				while(next > 0 && toIndex > 0) {
					
					String oldKeyVal = updatedHtml.substring(next, toIndex);
					String newKeyVal = splitString + ": " + value + append;
					updatedHtml = updatedHtml.replace(oldKeyVal, newKeyVal);
					fromIndex = next + 1;
					next = updatedHtml.indexOf(splitString, fromIndex);
					toIndex = Math.min(updatedHtml.indexOf(';', next), updatedHtml.indexOf('"', next));
					if (toIndex < 0) {
						
						toIndex = updatedHtml.indexOf(';', next);
						if (toIndex < 0) {
							
							toIndex = updatedHtml.indexOf('"', next);
						}
					}
				}
			}
		}
		
		return updatedHtml;
	}

	/**
	 * This removes the HTML tags from a given string and returns the xtra plain text string.
	 * @param string the input string to be stripped of HTML tags.
	 * @return plain text string with html tags stripped off from it.
	 */
	public static String removeHTML(String string) {
		// The lazy match removes each tag up to its first '>', so "<b>a</b>" gives "a". Entities
		// such as "&amp;" stay.
		return string.replaceAll("\\<.*?>","");
	}

	private static List<mmCell> filterCells(List<mmCell> cells,
		List<Class<? extends mmCell>> filter) {

		List<mmCell> filteredCells = new ArrayList<mmCell>();

		if (cells == null) {

			LOGGER.warn("Did not expect cells to be null");
		}
		else {

			for (mmCell cell : cells) {

				if (cell == null) {

					LOGGER.warn("Did not expect cell to be null");
					continue;
				}

				// Matching is by exact class, so subclasses of a listed class are excluded.
				if (filter.contains(cell.getClass())) {

					filteredCells.add(cell);
				}
			}
		}

		return filteredCells;
	}

	/**
	 * Filters the selected cells to the know list of cells for branch colour changes.
	 * @param cells the array of cells to check.
	 * @return a list of cells that will receive changes to branch colour.
	 */
	public static List<mmCell> filterBranchColorCells(List<mmCell> cells) {

		return filterCells(cells, mmConstants.VALID_BRANCH_COLOR_CELLS);
	}

	/**
	 * Filters the selected cells to the know list of cells for font changes.
	 * @param cells the array of cells to check.
	 * @return a list of cells that will receive changes to the font
	 */
	public static List<mmCell> filterFontChangeCells(List<mmCell> cells) {

		return filterCells(cells, mmConstants.VALID_FONT_CHANGE_CELLS);
	}

	/**
	 * Filters the selected cells to the known list of cells for fill colour changes.
	 * @param cells the array of cells to check.
	 * @return a list of cells that will receive changes to their fill colour
	 */
	public static List<mmCell> filterFillColorCells(List<mmCell> cells) {

		return filterCells(cells, mmConstants.VALID_FILL_COLOR_CELLS);
	}

	/**
	 * Returns true if the supplied model version is newer than version 9.0.0 otherwise false.
	 *
	 * @param versionString Is the clients model version.
	 * @return true if the supplied model version is newer than version 9.0.0 otherwise false.
	 */
	public static boolean isNewerModelVersion(String versionString) {

		boolean newer = false;

		Version mapVersion = null;

		if (versionString != null) {

			mapVersion = Version.parseVersion(versionString);
		}

		Version modelVersion = Version.parseVersion("9.0.0");

		// A null version counts as newer. "9.0.0" itself is not newer, but "9.0.1" is. Malformed
		// strings make parseVersion throw IllegalArgumentException.
		if (    mapVersion == null
		     || compareVersions(mapVersion, modelVersion) > 0) {

			newer = true;
		}

		return newer;
	}

	private static int compareVersions(Version v1, Version other) {

		if (other == v1) {
			return 0;
		}
		int result = v1.getMajor() - other.getMajor();
		if (result != 0) {
			return result;
		}
		result = v1.getMinor() - other.getMinor();
		if (result != 0) {
			return result;
		}
		result = v1.getMicro() - other.getMicro();
		if (result != 0) {
			return result;
		}
		// Qualifiers compare as strings, and a missing qualifier is the empty string, so "9.0.0.a"
		// comes after "9.0.0".
		return v1.getQualifier().compareTo(other.getQualifier());
	}

	public static void verifyFontSupport(Font font, HTMLDocument htmlDoc) {

		String plaintext = getPlainText(htmlDoc);

		for (int i=0; i<plaintext.length(); i++) {

			if (!font.canDisplay(plaintext.charAt(i))) {

				// Characters the font can't show are grouped into runs, and each run gets Serif in
				// one call. If only offsets 2 and 3 fail, start is 2, end becomes 4 and two
				// characters change. Non-replace mode keeps their other attributes.
				int start = i;
				int end = i;

				for (int j=start+1; j<plaintext.length() && !font.canDisplay(plaintext.charAt(j)); j++) {

					end = j;
					// Moving i to the end of the run lets the outer loop resume at the first
					// character after it.
					i = j;
				}

				end++;

				SimpleAttributeSet sas = new SimpleAttributeSet();

				StyleConstants.setFontFamily(sas, "Serif");

				htmlDoc.setCharacterAttributes(start, end-start, sas, false);
			}
		}
	}

	private static String getVariantText(String text, String variant) {

		// Same case rules as applyVariant, but applied to a plain string, for example "hello
		// WORLD" becomes "Hello World".
		if ("camel_case".equals(variant)) {

			StringBuilder sb = new StringBuilder();

			boolean previousWhiteSpace = true;

			for (int i=0; i<text.length(); i++) {

				char charAt = text.charAt(i);

				if (previousWhiteSpace) {

					sb.append(Character.toUpperCase(charAt));
				}
				else {

					sb.append(Character.toLowerCase(charAt));
				}

				previousWhiteSpace = Character.isWhitespace(charAt);
			}

			return sb.toString();
		}
		else if ("lower_case".equals(variant)) {

			return text.toLowerCase();
		}
		else if ("upper_case".equals(variant)) {

			return text.toUpperCase();
		}

		return text;
	}

	public static void applyVariant(Map<String, Object> style, HTMLDocument htmlDoc) {

		Object object = style.get("fontVariant");

		if (    object instanceof String && ((String) object).trim().length() > 0
			 && !"default_case".equalsIgnoreCase((String) object)) {

			String variant = object.toString();

			String plaintext = getPlainText(htmlDoc);

			// camel_case upper-cases the first character at the start or after whitespace and
			// lower-cases the rest, so "hello WORLD" becomes "Hello World". Whitespace itself is
			// never replaced.
			if ("camel_case".equals(variant)) {

				boolean previousWhiteSpace = true;

				for (int i=0; i<plaintext.length(); i++) {

					char charAt = plaintext.charAt(i);

					if (previousWhiteSpace) {

						toUpperCase(htmlDoc, i, charAt);
					}
					else {

						toLowerCase(htmlDoc, i, charAt);
					}

					previousWhiteSpace = Character.isWhitespace(charAt);
				}
			}
			else if ("lower_case".equals(variant)) {

				for (int i=0; i<plaintext.length(); i++) {

					char charAt = plaintext.charAt(i);

					toLowerCase(htmlDoc, i, charAt);
				}
			}
			else if ("upper_case".equals(variant)) {
	
				for (int i=0; i<plaintext.length(); i++) {

					char charAt = plaintext.charAt(i);

					toUpperCase(htmlDoc, i, charAt);
				}
			}
		}
	}

	private static String getPlainText(HTMLDocument htmlDoc) {

		String plaintext = "";

		try {

			plaintext = htmlDoc.getText(htmlDoc.getStartPosition().getOffset(), htmlDoc.getEndPosition().getOffset());
		}
		catch (BadLocationException ble) {

			LOGGER.warn("Problem reading html doc " + ble);
		}
		return plaintext;
	}

	private static void toLowerCase(HTMLDocument htmlDoc, int index, char charAt) {

		if (!Character.isWhitespace(charAt)) {

			try {

				// Replacing one char with one char keeps the document offsets aligned with the
				// plain-text snapshot. Reusing the character element's attributes keeps its font
				// and colour.
				htmlDoc.replace(index, 1, String.valueOf(Character.toLowerCase(charAt)), 
					htmlDoc.getCharacterElement(index).getAttributes());
			}
			catch (BadLocationException ble) {

				LOGGER.warn("Problem reading html doc " + ble);
			}
		}
	}
	
	private static void toUpperCase(HTMLDocument htmlDoc, int index, char charAt) {

		if (!Character.isWhitespace(charAt)) {

			try {
	
				htmlDoc.replace(index, 1, String.valueOf(Character.toUpperCase(charAt)), 
					htmlDoc.getCharacterElement(index).getAttributes());
			}
			catch (BadLocationException ble) {

				LOGGER.warn("Problem reading html doc " + ble);
			}
		}
	}
	
	public static int getMaxFontSizeFromHTML(HTMLDocument htmlDoc, Font defaultFont) {

		// The result never falls below the default size. Only content elements directly under body
		// that have a FontSize and no CR attribute count, and unreadable sizes are skipped.
		int maxFontSize = defaultFont.getSize();

		ElementIterator iterator = new ElementIterator(htmlDoc);

		Element element;

		while ((element = iterator.next()) != null) {

			AttributeSet attributes = element.getAttributes();
			
			Object name = attributes.getAttribute(StyleConstants.NameAttribute);
		
			if (name instanceof HTML.Tag && name == HTML.Tag.BODY) {

				int count = element.getElementCount();

				for (int i=0; i<count; i++) {

					Element child = element.getElement(i);
					AttributeSet childAttributes = child.getAttributes();

					if (    childAttributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.CONTENT
						 && childAttributes.getAttribute(StyleConstants.FontSize) != null
						 && childAttributes.getAttribute("CR") == null ) {

						String size = childAttributes.getAttribute(StyleConstants.FontSize).toString();
						
						if (size != null) {
							
							if (size.contains("pt")) {

								size = size.substring(0, size.indexOf("pt"));
							} else {
								size = size.substring(0, size.length());
							}
							
							try
							{
								maxFontSize = Math.max(maxFontSize, Integer.parseInt(size.trim()));
							}
							catch (NumberFormatException nfe)
							{
								LOGGER.debug("Failed to read number from string " + nfe) ;
							}
						}
					}
				}
			}
		}

		return maxFontSize;
	}

	private static SimpleAttributeSet getSimpleAttributeSet(Element element) {

		int count = element.getElementCount();

		for (int i=0; i<count; i++) {

			Element child = element.getElement(i);
			AttributeSet childAttributes = child.getAttributes();
			Enumeration<?> attrNames = childAttributes.getAttributeNames();

			while (attrNames.hasMoreElements()) {

				Object nm = attrNames.nextElement();

				if (    nm.toString().equals(HTML.Tag.SPAN.toString())
					 || nm.toString().equals(HTML.Tag.CONTENT.toString())) {

					Object spanTag = childAttributes.getAttribute(nm);

					if (spanTag instanceof SimpleAttributeSet) {

						return (SimpleAttributeSet) spanTag;
					}
				}
			}
		}

		return null;
	}

	public static String nextBoxShapeStyle(String shapeStyle) {

		int index = BOX_SHAPE_STYLES.indexOf(shapeStyle);

		if (index == -1) {

			String message = "Did not expect index to be -1 (The shape style \"%s\" doesn't exist " +
				"in the list %s)";

			LOGGER.warn(String.format(message, shapeStyle, BOX_SHAPE_STYLES));

			return "rectangle";
		}

		// Styles cycle in list order, and the last one wraps to "rectangle". An unknown style
		// resets to "rectangle".
		index = (index + 1)%BOX_SHAPE_STYLES.size();

		return BOX_SHAPE_STYLES.get(index);
	}

	public static String getVariantHtmlLabel(mmICell cell, Map<String, Object> style) {
		synchronized (SHARED_RENDERER) {
			try {
				CellProperties props = PropertyUtilities.getCellProperties(cell);
	
				HTMLLabel htmlLabel = (HTMLLabel) props.get("com.callavo.gaia.entities.HTMLLabel");
	
				if (htmlLabel == null) {
	
					return null;
				}
	
				String text = htmlLabel.getHTML();
				Font definedFont = getFont(style, text);
				String styledText = mxUtils.createHtmlDocument(style, text);
				SHARED_RENDERER.setText(styledText);
	
				// Font fallback runs before the case variant. Both edit the renderer's document
				// before its text is read back.
				verifyFontSupport(definedFont, (HTMLDocument) SHARED_RENDERER.getDocument());

				applyVariant(style, (HTMLDocument) SHARED_RENDERER.getDocument());
	
				return SHARED_RENDERER.getText();
			} catch (Exception exc) {
				LOGGER.error(String.format("Caught Exception in getVariantHtmlLabel. cell=[%s], style=[%s]", cell, style), exc);
				return null;
			}
		}
	}

	/**
	 * Check is mac gesture support is available
	 * @return true if gesture support is available and thus we can do gesture related stuff
	 */
	public static boolean isMacGestureSupportAvailable(){
		// Classes are looked up by name so this class still loads where they are absent. Any
		// missing class or method gives false.
		try
		{
			//check the gesture event is there and has the consume method
			Class<?> gestureEvent = Class.forName("com.apple.eawt.event.GesturePhaseEvent");
			//just get and discard this, all we want to do is test that it is there.
			gestureEvent.getMethod("consume");
			//check the gesture phase listener is there and has the gestureBegan method
			Class<?> gesturePhaseListener = Class.forName("com.apple.eawt.event.GesturePhaseListener");
			gesturePhaseListener.getMethod("gestureBegan", gestureEvent);
			//check the gesture listener class is there
			Class<?> gestureListener = Class.forName("com.apple.eawt.event.GestureListener");
			//check that the gesture utilities class is here and has our addGestureListenerTo method
			Class<?> gestureUtil = Class.forName("com.apple.eawt.event.GestureUtilities");
			gestureUtil.getMethod("addGestureListenerTo", JComponent.class, gestureListener);

			return true;
		}
		catch (Exception exc)
		{
			LOGGER.warn("Gesture support unavailable " + exc);
			return false;
		}
	}

	/**
	 * Determine if the colour is a 'dark' colour, using a weighted brightness.
	 * @param newValue the candidate colour
	 * @return true if the colour is deemed 'dark'
	 */
    public static boolean isColourDark(Color newValue) {

        // The weights add up to 1, so brightness runs 0..255. Pure red scores 76.5 and is dark,
        // while pure green scores about 150 and isn't.
        return (
        	  0.3*newValue.getRed()
        	+ 0.59*newValue.getGreen()
        	+ 0.11*newValue.getBlue() ) < 127;

    }

    /**
     * Blends two colours together.
     *
     * @param c1 the first colour
     * @param c2 the second colour
     * @param alpha the blend strength
     * @return a combined colour.
     */
	public static Color combine(Color c1, Color c2, double alpha ) {

        // alpha 1 gives c1 and 0 gives c2, so white over black at 0.25 gives 63 per channel. alpha
        // must stay in 0..1, or a channel can leave 0..255 and Color throws.
        int r = (int)(alpha * c1.getRed()   + (1-alpha) * c2.getRed());
        int g = (int)(alpha * c1.getGreen() + (1-alpha) * c2.getGreen());
        int b = (int)(alpha * c1.getBlue()  + (1-alpha) * c2.getBlue());

        return new Color(r,g,b);
    }

	/**
	 * Hides the subtree of a collapsed branch, or makes the children of an expanded
	 * branch visible and validates them in turn.
	 * @param graph the mmgraph to perform the actual changes to
	 * @param branchToCopy the branch to validate
	 */
	public static void validateVisibility(mmGraph graph, mmBranchCell branchToCopy) {

	    // A collapsed branch hides everything in its target's subtree except the target. An
	    // expanded one shows its children and checks each in turn, so collapsed grandchildren stay
	    // hidden.
	    if (branchToCopy.isCollapsedBranch()) {

	        for (Object child : graph.getSubtree(branchToCopy.getTarget())) {

				if (child instanceof mxICell) {

	              	if (!branchToCopy.getTarget().equals((mxICell) child)) {

		               	graph.getModel().setVisible(child, false);
	              	}
	           	}
	        }
	    }
	    else {

            for (mmIStructureCell child : branchToCopy.getChildStructures()) {

               	graph.getModel().setVisible(child, true);

               	if (child instanceof mmBranchCell) {

               		graph.getModel().setVisible(((mmBranchCell) child).getTarget(), true);
               		validateVisibility(graph, (mmBranchCell) child);
       	        }
          	}
          }
	}

	/**
	 * Provided a mmBranchBoxCell containing one of the left/right arrow, pointed or bullet shapes,
	 * Flip the shape used.
	 * @param box The box to flip.
	 * @param graph the graph where the shapes will flip
	 */
	public static void flipBoxBranchShape(mmBranchBoxCell box, mxGraph graph) {

		if (box != null && graph != null) {

	        String currentShape = mxUtils.getString(graph.getCellStyle(box), mxConstants.STYLE_SHAPE);
	        String newShape = null;

	    	// Only the left/right shapes swap; any other shape is left as is.
	    	if ("boxArrowLeft".equals(currentShape)) {
	    		newShape = "boxArrowRight";
	    	}
	    	else if ("boxArrowRight".equals(currentShape)) {
	    		newShape = "boxArrowLeft";
	    	}
	    	else if ("boxPointedLeft".equals(currentShape)) {
	    		newShape = "boxPointedRight";
	    	}
	    	else if ("boxPointedRight".equals(currentShape)) {
	    		newShape = "boxPointedLeft";
	    	}
			else if ("boxBulletLeft".equals(currentShape)) {
				newShape = "boxBulletRight";
			}
			else if ("boxBulletRight".equals(currentShape)) {
				newShape = "boxBulletLeft";
			}

		    if (newShape != null) {

		    	graph.setCellStyles(mxConstants.STYLE_SHAPE, newShape, new Object[]{box});
		    }
		}
    }

    /**
     * Returns a brighter version of the given colour.
     *
     * @param colorIn Color to brighten.
     * @return the brighter colour.
     */
	public static Color brighter(Color colorIn)
	{
		int full = 0xFF;
		double start = 0.8;
		double inc = 0.2D;
		double factor = 0.8D;

		int r = colorIn.getRed();
		int g = colorIn.getGreen();
		int b = colorIn.getBlue();

		// Each channel at 0 or 255 lowers the divisor by 0.2. (100,150,200) has none, so factor
		// stays 0.8 and the result is (125,187,250).
		if (r == 0 || r == full) factor -= inc;
		if (g == 0 || g == full) factor -= inc;
		if (b == 0 || b == full) factor -= inc;

		int i = (int) (1.0 / (1.0 - factor));

		// Black can't be brightened by division, so a fixed near-black is returned.
		if ( r == 0 && g == 0 && b == 0) {

			return new Color(10, 10, 10);
		}

		// Small non-zero channels are raised to i before dividing, so they change visibly.
		if ( r > 0 && r < i ) r = i;
		if ( g > 0 && g < i ) g = i;
		if ( b > 0 && b < i ) b = i;

		return new Color(Math.min((int)(r/factor), 0xFF),
			             Math.min((int)(g/factor), 0xFF),
			             Math.min((int)(b/factor), 0xFF));
	}

    /**
     * Returns a darker version of the given colour.
     *
     * @param colorIn Colour to darken.
     * @return the darker colour.
     */
	public static Color darker(Color colorIn)
	{
		int full = 0xFF;
		double start = 0.9;
		double inc = 0.1;
		double factor = 0.9D;

		int r = colorIn.getRed();
		int g = colorIn.getGreen();
		int b = colorIn.getBlue();

		// Each channel at 0 or 255 lowers the factor by 0.1. (255,128,0) gets 0.7 and becomes
		// (178,89,0). White gets 0.6 and becomes 153 grey.
		if (r == 0 || r == full) factor -= inc;
		if (g == 0 || g == full) factor -= inc;
		if (b == 0 || b == full) factor -= inc;

		return new Color( Math.max((int) (colorIn.getRed()*factor), 0),
						  Math.max((int) (colorIn.getGreen()*factor), 0),
						  Math.max((int) (colorIn.getBlue()*factor), 0));
	}

	public static double getImageInsertYOffest(mmICell cell) {

		double offset = 20D;

		if (cell != null) {

			String label = PropertyUtilities.getText(cell);

			// A non-blank label moves the image further down, 28 instead of 20.
			if (label != null && !"".equals(label.trim())) {

				offset = 28D;
			}
		}

		return offset;
	}

	private static String emptyHintText = null;

	private static Map<String, Object> emptyHintStyle = null;

	public static String getEmptyLabelHintText() {

		// Looked up once and kept for the life of the class.
		if (emptyHintText == null) {

			emptyHintText = Messages.getLocalizedText("com.callavo.i18n.common.emptylabeltext");
		}

		return emptyHintText;
	}

	public static Map<String, Object> getEmptyLabelHintStyle() {

		if (emptyHintStyle == null) {

			// fontStyle 2 is italic, and the colour carries an alpha prefix.
			emptyHintStyle = mmUtils.convertStyleToMap(
				"fontFamily=Arial;fontSize=16;fontColor=ff808080;fontStyle=2");
		}

		return emptyHintStyle;
	}

	/**
	 * Matches a cellId, to a cell in the map and returns that cell to the layout process.
	 * This is achieved through checking floating ideas and their structures, floating
	 * texts, floating images and flowchart cells individually.
	 *
	 * @param cellID find a unique cell by its id
	 *
	 * @param graph in current scope to be checked
	 */
	public static mmCell getCellById(String cellID, mmGraph graph) {

		if(graph != null && cellID != null) {

			// Search order is floating idea trees, floating texts, floating images, flowchart
			// cells, then connectors, and the first match wins. A null graph or id gives null.
			for(mmFloatingIdeaCell idea : graph.getFloatingIdeaCells()) {

				mmCell cell = getCellById(cellID, idea);
				if(cell != null) {

					return cell;
				}
			}

			for(mmFloatingTextCell textCell : graph.getFloatingTexts()) {

				if(isMatch(textCell, cellID)) {

					return textCell;
				}
			}

			for(mmImageCell imageCell : graph.getFloatingImages()) {

				if(isMatch(imageCell, cellID)) {

					return imageCell;
				}
			}

			for (mmFlowCell flowCell : graph.getFlowchartCells()) {

				if (isMatch(flowCell, cellID)) {

					return flowCell;
				}
			}

			for (mmFlowConnectorCell flowCell : graph.getFlowchartConnectorCells()) {

				if (isMatch(flowCell, cellID)) {

					return flowCell;
				}
			}

			return null;
		}
		else {

			return null;
		}
	}

	private static mmCell getCellById(String cellID, mmIStructureCell structure) {

		if(isMatch((mmCell)structure, cellID)){

			return (mmCell) structure;
		}

		//Check the child cells of the structure
		for(mmCell child : getChildCells((mmCell)structure, false)) {

			if(isMatch(child, cellID)) {

				return child;
			}
		}

		for(mmIStructureCell child : structure.getChildStructures()) {

			mmCell cell = getCellById(cellID, child);
			if(cell != null) {

				return cell;
			}
		}

		return null;
	}

	/**
	 * Checks whether the cell has the given cell ID.
	 */
	private static boolean isMatch(mmCell cell, String cellID) {

		boolean match = false;

		if(cell != null && cell.getId().equals(cellID)) {

			match = true;
		}

		return match;
	}

	public static List<mmCell> getChildCells(mmCell cell, boolean includeBoundaries) {

		List<mmCell> cells = new LinkedList<mmCell>();

		// Order is box, branch images, images inside the box, relationships, then boundaries when
		// asked for. Non-branch cells give an empty list.
		if (cell instanceof mmBranchCell) {

			mmBranchCell branch = (mmBranchCell) cell;

			mmBranchBoxCell boxBranch = branch.getBoxBranch();

			if (boxBranch != null) {

				cells.add(boxBranch);
			}

			List<mmImageCell> images = branch.getImages();

			for (mmImageCell imageCell : images) {

				cells.add(imageCell);
			}

			if (boxBranch != null) {

				List<mmImageCell> children = new ArrayList<mmImageCell>();

				for (int i=0; i<boxBranch.getChildCount(); i++) {

					mxICell child = boxBranch.getChildAt(i);

					if (child instanceof mmImageCell) {

						children.add((mmImageCell)child);
					}
				}

				cells.addAll(children);
			}

			List<mmRelationshipCell> relationships = branch.getRelationships();

			for (mmRelationshipCell relationship : relationships) {

				cells.add(relationship);
			}

			if (includeBoundaries) {

				List<mmBoundaryCell> boundaries = branch.getBoundaries();

				if (boundaries != null) {

					for (mmBoundaryCell boundary : boundaries) {

						cells.add(boundary);
					}
				}
			}
		}

		return cells;
	}

	/**
	 * Given a Sketch model and that current cell has been identified,
	 * Generate an image and insert it in to new content.
	 *
	 * @param graphComponent the current active graphComponent
	 * @param model the sketch modal to use
	 * @param cell the cell to generate an image for
	 */
	public static void generateSketchImage(mmGraphComponent graphComponent, SketchModel model, mxICell cell) {
		// test on the current size. If larger than 2000px scale down to 2000
		double testScale = Math.max(4.0, graphComponent.getGraph().getView().getScale());
		int testWidth = (int)(cell.getGeometry().getWidth() * testScale);
		int testHeight = (int)(cell.getGeometry().getHeight() * testScale);
		int maxSize = 2000;
		int newWidth, newHeight;
		double newScale;
		// A 300x200 cell at scale 4 gives 1200x800 and keeps scale 4. An 800x400 cell would be
		// 3200x1600, so width becomes 2000, scale 2000/3200*4 = 2.5 and height 1000. A side under
		// a quarter unit gives 0 pixels, which BufferedImage rejects.
		if(testWidth <= maxSize && testHeight <= maxSize){
			newScale = testScale;
			newWidth = (int)(cell.getGeometry().getWidth() * newScale);
			newHeight = (int)(cell.getGeometry().getHeight() * newScale);
		} else if (testWidth > testHeight){
			newWidth = maxSize;
			newScale = ((double)maxSize)/(testWidth) * testScale;
			newHeight = (int)(cell.getGeometry().getHeight() * newScale);
		} else {
			newHeight = maxSize;
			newScale = ((double)maxSize)/(testHeight) * testScale;
			newWidth = (int)(cell.getGeometry().getWidth() * newScale);
		}
		BufferedImage image =	new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = image.createGraphics();

		/**
		 * While we normally have it via the mmGraphics2dCanvas, we need to make sure we
		 * leave the canvas in the same state for the case of rendering the application.
		 **/
		mmGraphics2DCanvas canvas = (mmGraphics2DCanvas) graphComponent.getCanvas();
		Graphics2D previousGraphics = graphComponent.getCanvas().getGraphics();
		double oldCanvasScale = canvas.getScale();

		// The canvas graphics and scale are swapped for painting and restored in finally. This
		// happens under the canvas lock so other painting doesn't see the swapped state.
		synchronized(canvas)
		{
			try
			{
				mxUtils.setAntiAlias(g2d, true, false);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				graphComponent.getCanvas().setGraphics(g2d);
				mxPoint translate = graphComponent.getGraph().getView().getTranslate();

				// The translation puts the cell's top-left corner, view translate included, at the
				// image origin.
				g2d.translate(-(cell.getGeometry().getX() + translate.getX())*newScale, -(cell.getGeometry().getY() + translate.getY())*newScale);
				canvas.setScale(newScale);

				for (SketchChild sketch : model.getChildren())
				{
					new SketchShape().paintShape(g2d, sketch, newScale, translate, true);
				}
				g2d.dispose();
			}
			catch (Exception ex)
			{
				Logger.getLogger(mmUtils.class).warn("Could not generate image", ex);
			}
			finally
			{
				graphComponent.getCanvas().setGraphics(previousGraphics);
				canvas.setScale(oldCanvasScale);
			}
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		boolean written = false;
		try
		{
			ImageIO.write(image, "png", outputStream);
			written = true;
		}
		catch (IOException ex)
		{
			Logger.getLogger(mmUtils.class).warn("Could not write image to output stream", ex);
		}

		/**
		 * If necessary, manage data
		 **/
		graphComponent.getGraph().getModel().beginUpdate();
		try
		{
			if (written)
			{
				// Update the image
				ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
				IOUtils.closeQuietly(outputStream);
				String storeId = graphComponent.getStorage().addData(IMMFileType.DATA, inputStream);
				String style = mxUtils.setStyle(cell.getStyle(), mxConstants.STYLE_IMAGE, storeId);
				// The cell becomes an image shape pointing at the stored data.
				style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, mxConstants.STYLE_IMAGE);
				graphComponent.getGraph().getModel().setStyle(cell, style);
			}
		}
		catch (Exception exc)
		{
			Logger.getLogger(mmUtils.class).warn("Failed to add image cell ", exc);
		}
		finally
		{
			graphComponent.getGraph().getModel().endUpdate();
		}
	}

	/**
	 * Converts the various enums to a string contained in the style.
	 *
	 * @param sketch the mode to convert
	 *
	 * @return a string for use in the style
	 */
	public static String getStyleForTool(SketchMode sketch) {

		String style;

		switch (sketch) {

			case LINE:
				style = "line";
				break;

			case RECTANGLE:
				style = mxConstants.SHAPE_RECTANGLE;
				break;

			case ELLIPSE:
				style = mxConstants.SHAPE_ELLIPSE;
				break;

			case SPRAY_CAN:
				style = "scatter";
				break;

			case ERASER:
				style = "eraser";
				break;

			case TEXT:
				style = "text";
				break;

			// Any other mode is stored as "poly", which getToolForStyle reads back as POLYGON.
			default:
				style = "poly";
				break;
		}

		return style;
	}

	/**
	 * Taking a style we extract which tool it applies to.
	 * This allows us to hold this state even in file format
	 *
	 * @param style contains the sketch tools to check
	 *
	 * @return the correct mode
	 */
	public static SketchMode getToolForStyle(String style) {

		SketchMode mode;

		// Matching is by substring, so order matters. "line" is tested first, so a "polyline"
		// style gives LINE, and "image" is tested before "text". style must be non-null.
		if (style.contains("line")) {

			mode = SketchMode.LINE;
		} else if (style.contains(mxConstants.SHAPE_RECTANGLE)) {

			mode = SketchMode.RECTANGLE;
		} else if (style.contains(mxConstants.SHAPE_ELLIPSE)) {

			mode = SketchMode.ELLIPSE;
		} else if (style.contains("scatter")) {

			mode = SketchMode.SPRAY_CAN;
		} else if (style.contains("eraser")) {

			mode = SketchMode.ERASER;
		}
		else if(style.contains("poly")) {

			mode = SketchMode.POLYGON;
		}
		else if (style.contains(mxConstants.STYLE_IMAGE)) {

			mode = SketchMode.IMAGE;
		}
		else if (style.contains("text")) {

			mode = SketchMode.TEXT;
		}
		else {

			//default to pencil in case this doesn't make any sense.
			mode = SketchMode.PENCIL;
		}

		return mode;
	}

	/**
	 * Generate the bezier quadratic path that for a polyline with three points.
	 * Bezier curves only require 3 points to model a curve.
	 *
	 * @param start the 1st point to pass to the algorithm
	 * @param center the 2nd point to pass to the algorithm
	 * @param end the 3rd point to pass to the algorithm
	 *
	 * @return a list of points to join each of the line segments.
	 */
	public static List<mxPoint> quadraticBezier(mxPoint start, mxPoint center, mxPoint end) {
		List<mxPoint> p = new ArrayList<mxPoint>();

		// this number increases the smoothness at the slight cost of performance.
		for(int j=0; j<11; j++) {

			p.add(bezierFunc(start, center, end, (double) j / 10));
		}

		return p;
	}

	private static mxPoint bezierFunc(mxPoint start, mxPoint center, mxPoint end, double t) {

		// B(t) = (1-t)^2 P0 + 2t(1-t) P1 + t^2 P2. At t 0.5 the weights are 0.25, 0.5 and 0.25.
		double t2 = t*t;

		//x
		double dx = dot(
			new double[] {
				start.getX(),
				center.getX(),
				end.getX()
			},
			new double[] {
				(1.0 - t)*(1.0 - t),
				2.0*t *(1.0 - t),
				t2
			});
		//y
		double dy = dot(
			new double[] {
				start.getY(),
				center.getY(),
				end.getY()
			},
			new double[] {
				(1.0 - t)*(1.0 - t),
				2*t *(1.0 - t),
				t2
			});

		return new mxPoint(dx,dy);
	}

	/**
	 * Function for computing DOT product of 3 component vectors
	 *
	 * @param v1 the 1st point to pass to the algorithm
	 * @param v2 the 2nd point to pass to the algorithm
	 *
	 * @return the dot product.
	 */
	private static double dot(double[] v1, double[] v2) {
	
		double sum = 0.0;

		// v2 must be at least as long as v1.
		for (int i=0; i<v1.length; i++) {

			sum = sum + (v1[i]*v2[i]);
		}

		return sum;
	}

	/**
	 * Distance between 2 points
	 *
	 * @param start is the start point 
	 * @param end is the end point
	 *
	 * @return the distance between the two points
	 */
	public static double distance(mxPoint start, mxPoint end) {

		return Math.sqrt(Math.pow(end.getY() - start.getY(), 2) + Math.pow(end.getX() - start.getX(), 2));
	}
	/**
	 * Some colour strings do not parse correctly to a color. so we have to strip off the 
	 * beginning portion and parse that to a color anyway.
	 *
	 * @param strokeColor is the string to parse
	 *
	 * @return a valid colour
	 */
	public static Color parseColour(String strokeColor) {

		String toParse = strokeColor;

		Color decoded = Color.WHITE;
		
		if(toParse != null) {

			// An 8-character string starting "ff" loses that prefix, so "ff336699" parses as
			// "336699". Null or unparsable input gives white.
			if (toParse.length() == 8 && toParse.startsWith("ff")) {

				toParse = toParse.substring(2);
			}

			try {

				decoded = mxUtils.parseColor(toParse);
			}
			catch (Exception ex) {

				LOGGER.warn("couldn't parse colour " + strokeColor + " > " + toParse);
			}
		}

		return decoded;
	}

	/**
	 * Sorts a collection of cells based on their order property
	 * @param cells the collection of cells to sort
	 */
	public static void sortCellsByOrder(List<Object> cells) {

		if (cells.isEmpty()) return;

		Collections.sort(cells, ORDER_COMPARATOR);

	}

}
