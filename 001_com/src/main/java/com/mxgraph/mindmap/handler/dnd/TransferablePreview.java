package com.mxgraph.mindmap.handler.dnd;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Preview of a transferable drawn while it is dragged over the graph.
 */
public class TransferablePreview
{

	/**
	 * Indicates that dragged transferable can be dropped on an underlying idea
	 */
	private static final Image DROP_ON_BRANCH_INDICATION = new ImageIcon(
			DnDHandler.class
					.getResource("/com/mxgraph/examples/swing/images/special.png")).getImage();

	/**
	 * Current/start location of dragged ideas.
	 */
	private mxPoint currLocation;

	private final mmGraph graph;

	/**
	 * Original scale value taken from {@link mmGraphTransferable}
	 */
	private final double originalScale;

	/**
	 * Offset of top-left point of preview bounds in comparison with coordinates
	 * found in cache.
	 */
	private final mxPoint translate;

	private static class BranchDefinition
	{
		public GeneralPath path;
		public double startWidth;
		public double endWidth;
	}

	/**
	 * Direction (left or right) of dragged branch compared to drop one. 1 -
	 * point to right, -1 - to left.
	 */
	private double branchDirection = 1.0;

	/**
	 * Preview bounds of starting dragged branch shapes. Calculated just once in
	 * constructor.
	 */
	private Rectangle branchPreviewBounds = null;

	/**
	 * Polygonal paths of dragged branches and with correspondent width.
	 * Calculated just once in constructor.
	 */
	private final Map<mmIStructureCell, BranchDefinition> branchPreviewCache = new HashMap<mmIStructureCell, BranchDefinition>();

	/**
	 * Rectangles of boxes related to this cells. Calculated just once in
	 * constructor.
	 */
	private final Map<mmIStructureCell, Rectangle2D> branchBoxes = new HashMap<mmIStructureCell, Rectangle2D>();

	/**
	 * Bounds of ideas preview.
	 */
	private Rectangle ideaPreviewBounds = null;

	/**
	 * Bounds of floating text ideas preview.
	 */
	private Rectangle textPreviewBounds = null;

	/**
	 * Cells of the dragged transferable.
	 */
	private final Object[] cells;

	/**
	 * Preview scale, taken from the scale of the graph view.
	 */
	private final double previewScale;

	private final String label;

	/**
	 * Front image of preview, usually image of floating idea.
	 */
	private Image cellPreview;

	/**
	 * Style of front idea used for calculating label bounds etc.
	 */
	private Map<String, Object> previewStyle;

	/**
	 * Bounds of image. Used mainly when floating idea is dragged
	 */
	private Rectangle imageBounds = null;

	/**
	 * Text bounds of text dragged cell. Null otherwise
	 */
	private Rectangle textBounds = null;

	/**
	 * Label paint bounds
	 */
	private mxRectangle labelPaintBounds;

	/**
	 * Transparency level of drawn preview.
	 */
	private static final float TRANSPARENCY = 0.25f;

	/**
	 * Scale applied to preview of starting dragged branch shapes.
	 */
	private static final double BRANCH_PREVIEW_SCALE = 0.3;

	private final int ovalRadius;

	/**
	 * Default preview image of a dragged branch that has no preview of its
	 * own.
	 */
	private final Image DEFAULT_FLOATING_IDEA = new ImageIcon(
			mmGraphComponent.class
					.getResource("/com/mxgraph/examples/swing/images/mindmap_3.png"))
					.getImage();

	/**
	 * Padding added to the bounds of a dragged flow cell preview.
	 */
	public static final int FLOW_PREVIEW_PADDING = 8;

	/**
	 * The initially dragged branch or null if not applicable
	 */
	private mmBranchCell branch;

	/**
	 * The initially dragged idea or null if not applicable
	 */
	private mmFloatingIdeaCell floatingIdea = null;

	/**
	 * The initially dragged text cell or null if not applicable
	 */
	private mmFloatingTextCell floatingText = null;

	private mmFlowCell flowCell = null;

	private mmCell dropCell;

	private final int[] thickness;

	private boolean visible;

	/**
	 * Bounds of the dragged custom rich transferable. Not null when such a
	 * transferable with a preview image is dragged.
	 */
	private Rectangle customTransferableBounds;

	private boolean previewIgnoresBox;

	private boolean isCustomPreview;

	public TransferablePreview(mmGraphComponent mgraph,
			mxPoint location, mmGraphTransferable graphTransferable)
	{
		currLocation = location;
		graph = (mmGraph) mgraph.getGraph();
		thickness = graph.getBranchThickness();
		// Radius of the start oval and also the extra margin in getBounds.
		ovalRadius = thickness[0] / 2;
		cells = graphTransferable.getCells();
		translate = graphTransferable.getTranslate();
		originalScale = graphTransferable.getScale();
		previewScale = graph.getView().getScale();
		String transLabel = graphTransferable.getPlainData();

		previewIgnoresBox = graphTransferable.isPreviewIgnoresBoxSection();

		if (cells != null)
		{
			// The last recognised cell decides the kind. Floating text and flow cells clear every
			// other kind. A floating idea and a branch do not clear each other, so both can stay
			// set, and drawPreview then draws the idea instead of the structure.
			for (int i = 0; i < cells.length; i++)
			{
				Object cell = cells[i];
				if (cell instanceof mmFloatingIdeaCell)
				{
					floatingIdea = (mmFloatingIdeaCell) cell;
					floatingText = null;
					flowCell = null;
					transLabel = ((mmFloatingIdeaCell) cell).getLabel();
				}
				else if (cell instanceof mmBranchCell)
				{
					branch = (mmBranchCell) cells[i];
					floatingText = null;
					flowCell = null;
					transLabel = ((mmBranchCell) cell).getLabel();
				}
				else if (cell instanceof mmFloatingTextCell)
				{
					floatingText = (mmFloatingTextCell) cell;
					floatingIdea = null;
					branch = null;
					flowCell = null;
					transLabel = mgraph.getGraph().getLabel(cell);
				}
				else if (cell instanceof mmFlowCell)
				{
					flowCell = (mmFlowCell) cell;
					floatingIdea = null;
					branch = null;
					floatingText = null;
					transLabel = mgraph.getGraph().getLabel(cell);
				}
			}
		}
		// The label belongs to the last recognised cell. It falls back to the transferable's plain
		// data when no cell is recognised.
		label = transLabel;
		Map<Object, List<mxPoint>> absolutePoints = graphTransferable
				.getAbsolutePoints();
		if (branch != null)
		{
			// The branch's first absolute point becomes the origin of every cached path and box.
			// It defaults to (0,0) when the branch has no points.
			mxPoint offset = new mxPoint();
			List<mxPoint> points = absolutePoints.get(branch);
			if (points != null && points.size() > 0)
			{
				offset = points.get(0);
			}
			createCache(branch, offset, thickness[0], absolutePoints,
					branchPreviewCache, false);
			populateBoxCache(branch, offset, branchBoxes);
			branchDirection = getDirection(branch);
		}
		if (floatingIdea != null && floatingText != null)
		{
			branchDirection = 1.0;
		}

		cellPreview = graphTransferable.getCellPreview();

		if (cellPreview != null
				&& graphTransferable.getCustomRichTransferable() != null)
		{
			customTransferableBounds = new Rectangle(
					cellPreview.getWidth(null), cellPreview.getHeight(null));
			imageBounds = new Rectangle(cellPreview.getWidth(null),
					cellPreview.getHeight(null));
		}

		// This overrides any image bounds set above with bounds centred on the origin. The int
		// casts drop fractions, so 40.7 x 20.2 gives (-20,-10,40,20).
		mxRectangle cellPreviewBounds = graphTransferable
				.getCellPreviewBounds();
		if (cellPreviewBounds != null)
		{
			double width = (int) cellPreviewBounds.getWidth();
			double height = (int) cellPreviewBounds.getHeight();
			imageBounds = new Rectangle2D.Double(-width / 2, -height / 2, width,
					height).getBounds();
		}

		isCustomPreview = graphTransferable.isCustomPreview();

		// For a branch, the image bounds are always replaced here. The default icon is centred on
		// the origin, while a supplied preview keeps its top-left corner at the origin.
		if (branch != null)
		{
			if (cellPreview == null)
			{
				cellPreview = DEFAULT_FLOATING_IDEA;
				double w = cellPreview.getWidth(null);
				double h = cellPreview.getHeight(null);
				imageBounds = new Rectangle2D.Double(-w / 2, -h / 2, w, h)
						.getBounds();
			}
			else
			{
				imageBounds = new Rectangle(cellPreview.getWidth(null),
						cellPreview.getHeight(null));
			}
		}

		if (floatingIdea != null)
		{

			// calculate label preview bounds
			previewStyle = graph.getCellStyle(floatingIdea);
			if (previewStyle != null && label != null)
			{
				labelPaintBounds = mxUtils.getLabelPaintBounds(label,
						previewStyle, false, new mxPoint(0, 0),
						new mxRectangle(imageBounds), 1);
			}
			else
			{
				double width = (int) floatingIdea.getGeometry().getWidth();
				double height = (int) floatingIdea.getGeometry().getHeight();
				textBounds = new Rectangle2D.Double(-width / 2, -height / 2,
						width, height).getBounds();
			}
		}

		if (floatingText != null)
		{
			// calculate label preview bounds
			textBounds = (Rectangle) floatingText.getGeometry().getRectangle()
					.clone();
			// Centres the text rectangle on the origin, the same way the image bounds are centred.
			textBounds.setLocation((int) (-textBounds.getWidth() / 2),
					(int) (-textBounds.getHeight() / 2));

			previewStyle = graph.getCellStyle(floatingText);
			if (previewStyle != null && label != null)
			{
				labelPaintBounds = mxUtils.getLabelPaintBounds(label,
						previewStyle, false, new mxPoint(0, 0),
						new mxRectangle(textBounds), 1);
			}
		}

		if (flowCell != null)
		{
			previewStyle = graph.getCellStyle(flowCell);
			// Padding widens both sides. A 100x40 flow cell gives (-54,-24,108,48).
			double width = flowCell.getGeometry().getWidth()
					+ FLOW_PREVIEW_PADDING;
			double height = flowCell.getGeometry().getHeight()
					+ FLOW_PREVIEW_PADDING;
			imageBounds = new Rectangle2D.Double(-width / 2, -height / 2, width,
					height).getBounds();
		}

		// calculate branch+box bounds
		branchPreviewBounds = calculateBounds(branchPreviewCache, branchBoxes,
				1.0);

		// ideaPreviewBounds
		ideaPreviewBounds = null;
		if (textBounds != null)
		{
			if (textPreviewBounds != null)
			{
				textPreviewBounds.add(textBounds);
			}
			else
			{
				textPreviewBounds = textBounds.getBounds();
			}

			if (labelPaintBounds != null)
			{
				mxRectangle tmp = new mxRectangle(textPreviewBounds);
				tmp.add(labelPaintBounds);
				textPreviewBounds = tmp.getRectangle();
			}
		}
		if (imageBounds != null)
		{
			if (ideaPreviewBounds != null)
			{
				ideaPreviewBounds.add(imageBounds);
			}
			else
			{
				ideaPreviewBounds = imageBounds.getBounds();
			}
		}
		if (labelPaintBounds != null)
		{
			if (ideaPreviewBounds != null)
			{
				ideaPreviewBounds.add(labelPaintBounds.getRectangle());
			}
			else
			{
				ideaPreviewBounds = labelPaintBounds.getRectangle();
			}
		}
	}

	/**
	 * Calculates bounds of shapes from caches. Scale is applied to the bounds
	 * of the branch paths.
	 */
	private Rectangle calculateBounds(
			final Map<mmIStructureCell, BranchDefinition> branchPreviewCache,
			final Map<mmIStructureCell, Rectangle2D> boxCache, double scale)
	{
		Rectangle result = null;

		for (Map.Entry<mmIStructureCell, BranchDefinition> entry : branchPreviewCache
				.entrySet())
		{

			Rectangle bounds = entry.getValue().path.getBounds();

			if (result == null)
			{
				result = bounds;
			}
			else
			{
				result.add(bounds);
			}
		}

		if (result != null)
		{
			// Only the union of the branch paths is scaled. Boxes added below keep their own size.
			// The scaled union grows by one unit per side, so (10,20,30,40) at scale 1 becomes
			// (9,19,32,42).
			result = new Rectangle2D.Double(result.getX() * scale - 1,
					result.getY() * scale - 1, result.getWidth() * scale + 2,
					result.getHeight() * scale + 2).getBounds();
		}

		for (Map.Entry<mmIStructureCell, Rectangle2D> entry : boxCache.entrySet())
		{
			Rectangle bounds = entry.getValue().getBounds();

			if (result == null)
			{
				result = bounds;
			}
			else
			{
				result.add(bounds);
			}
		}

		return result;
	}

	/**
	 * Traverses through tree structure and populates boxCache {
	 * {@link Rectangle2D} , {@link mmIStructureCell}> by boxes related to the
	 * passed cell.
	 * 
	 * @param cell
	 * @param offset
	 * @param boxCache
	 */
	private void populateBoxCache(mmIStructureCell cell, mxPoint offset,
			Map<mmIStructureCell, Rectangle2D> boxCache)
	{
		if (cell instanceof mmBranchCell)
		{
			if (((mmBranchCell) cell).getBoxBranch() != null)
			{
				mmBranchBoxCell boxBranch = ((mmBranchCell) cell)
						.getBoxBranch();
				mxGeometry box = boxBranch.getGeometry();
				double width = box.getWidth();
				double height = box.getHeight();
				// The box is moved into absolute coordinates like the branch points, shifted by
				// the offset, and brought back to unscaled units. With x=50, a translate of 10,
				// scale 2 and an offset of 40, the result is (60*2-40)/2 = 40. Width and height
				// are not scaled.
				double x = (box.getX() + translate.getX()) * originalScale;
				double y = (box.getY() + translate.getY()) * originalScale;
				boxCache.put(cell,
						new Rectangle2D.Double((x - offset.getX())
								/ originalScale,
								(y - offset.getY()) / originalScale, width,
								height));
			}
		}
		// Only visible children are visited, so collapsed subtrees add no boxes.
		List<mmIStructureCell> childStructures = cell.getVisibleChildStructures();
		for (mmIStructureCell child : childStructures)
		{
			populateBoxCache(child, offset, boxCache);
		}
	}

	/**
	 * @param location
	 *            the currLocation to set
	 */
	public final void setStartLocation(mxPoint location)
	{
		currLocation = location;
	}

	/**
	 * @return the currLocation
	 */
	public final mxPoint getStartLocation()
	{
		return currLocation;
	}

	/**
	 * @return the imageBounds
	 */
	public final Rectangle getImageBounds()
	{
		return imageBounds;
	}

	public final Rectangle getTextBounds()
	{
		return textBounds;
	}

	/**
	 * Returns true if snappable object has been dragged, false otherwise.
	 */
	public final boolean isSnappableCell()
	{
		// Only floating text and flow cells count as snappable.
		return floatingText != null || flowCell != null;
	}

	/**
	 * Prints floating idea preview.
	 * 
	 * @param g2d
	 */
	private void drawFloatingIdea(Graphics2D g2d)
	{
		if (cellPreview != null)
		{
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Rotation applies only when exactly one image cell is dragged. The style holds
			// degrees, and a missing value defaults to "0".
			if (cells != null && cells.length == 1
					&& cells[0] instanceof mmImageCell)
			{
				double rotation = Math.toRadians(Double.valueOf(mmUtils.getStyle(
						((mmImageCell) cells[0]).getStyle(),
						mxConstants.STYLE_ROTATION, "0")));

				drawImage(g2d, cellPreview, imageBounds, rotation);
			}
			else
			{
				drawImage(g2d, cellPreview, imageBounds);
			}
		}
		else if (textBounds != null)
		{
			// for now draw just a rectangle
			drawBoundsMarker(g2d, textBounds.getBounds());
		}

		// draw shade of the label
		if (label != null && previewStyle != null)
		{
			drawLabel(g2d, previewStyle, 1.0, imageBounds.getBounds(), label);
		}
	}

	private void drawFloatingText(Graphics2D g2d)
	{
		if (label != null && previewStyle != null)
		{
			drawLabel(g2d, previewStyle, 1.0, textBounds.getBounds(), label);
		}
		else if (textBounds != null)
		{
			// for now draw just a rectangle
			drawBoundsMarker(g2d, textBounds.getBounds());
		}
	}

	/**
	 * Draws the one dragged flow cell
	 * 
	 * @param g2d
	 */
	private void drawFlowCell(Graphics2D g2d)
	{
		if (previewStyle != null && cellPreview != null)
		{
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.5f));

			drawImage(g2d, cellPreview, imageBounds);
		}
	}

	/**
	 * Draws a dashed rectangle marking the given bounds.
	 * 
	 * @param g2d
	 * @param bounds
	 */
	private void drawBoundsMarker(Graphics2D g2d, Rectangle bounds)
	{
		Stroke oldStroke = g2d.getStroke();

		Stroke newStroke = new BasicStroke(1F, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10,
				mmConstants.DEFAULT_SPELLING_PATTERN, 0F);

		g2d.setStroke(newStroke);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.5f));

		g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		
		g2d.setStroke(oldStroke);
	}

	/**
	 * Draws preview in current location with calculated scale and specified
	 * transparency level.
	 */
	public final void drawPreview(Graphics2D graphics)
	{
		// Works on a copy so that translate, scale, composite and hints never leak into the
		// caller's graphics. The copy is disposed in finally even if drawing throws.
		Graphics2D g2d = (Graphics2D) graphics.create();
		try
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			// Everything is drawn at 25% opacity unless a step resets the composite: flow cells
			// and bounds markers use 50%, and the drop indicator uses 100%.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					TRANSPARENCY));
			// The origin moves to the cursor and then the view scale applies. Cached shapes are
			// therefore in unscaled units relative to the branch's first point.
			g2d.translate(currLocation.getX(), currLocation.getY());
			g2d.scale(previewScale, previewScale);

			// has Oval
			if (branch != null && !isCustomPreview)
			{
				// Branch previews shrink to 30% on top of the view scale. A 100-unit branch is
				// drawn 30 units long at view scale 1. The oval at the origin marks the branch
				// start at the cursor.
				g2d.scale(BRANCH_PREVIEW_SCALE, BRANCH_PREVIEW_SCALE);
				int ovalRad = ovalRadius;
				g2d.fillOval(-ovalRad, -ovalRad, 2 * ovalRad, 2 * ovalRad);
				if (dropCell != null)
					if (dropCell instanceof mmBranchCell
							|| dropCell instanceof mmBranchBoxCell)
					{
						// Mirrors the preview horizontally when the dragged branch and the drop
						// branch point in opposite directions. For example, 1 * -1 gives an x
						// scale of -1. This is applied after the oval, which is symmetric about
						// the origin.
						g2d.scale(branchDirection * getDirection(dropCell),
								1.0);
					}
				if (floatingText != null)
				{
					drawFloatingText(g2d);
				}
				else if (flowCell != null)
				{
					drawFlowCell(g2d);
				}
				else if (floatingIdea != null)
				{
					drawFloatingIdea(g2d);
				}
				else
				{
					drawStructure(g2d, branch, thickness[1], branchPreviewCache,
							branchBoxes, false);
				}
			}
			else
			{
				if (floatingText != null)
				{
					drawFloatingText(g2d);
				}
				else if (flowCell != null)
				{
					drawFlowCell(g2d);
				}
				else if (customTransferableBounds != null)
				{
					drawImage(g2d, cellPreview, customTransferableBounds);
				}
				else
				{
					drawFloatingIdea(g2d);
				}
			}

			// Bottom right recources (image) indication
			if (dropCell instanceof mmIStructureCell
					|| dropCell instanceof mmBranchBoxCell)
			{
				Image image = DROP_ON_BRANCH_INDICATION;
				g2d.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 1f));
				if (isFloatingTextDragged())
				{
					drawImage(
							g2d,
							image,
							new Rectangle((int) textBounds.getMaxX()
									- image.getWidth(null), (int) textBounds
									.getMaxY() - image.getHeight(null), image
									.getWidth(null), image.getHeight(null)));
				}
				else if (isImageCellDragged())
				{
					drawImage(
							g2d,
							image,
							new Rectangle((int) imageBounds.getMaxX()
									- image.getWidth(null), (int) imageBounds
									.getMaxY() - image.getHeight(null), image
									.getWidth(null), image.getHeight(null)));
				}
			}
		}
		finally
		{
			g2d.dispose();
		}
	}

	/**
	 * @param dropCell
	 * @return direction of passed objects. Perform null checks. 1 means that
	 *         cell points to right, -1 - to left
	 */
	private static double getDirection(Object dropCell)
	{
		// Compares the centres of source and target. A target further right gives 1, and equal or
		// smaller gives -1. Any non-branch cell, or a branch missing either end, counts as
		// pointing right.
		mmBranchCell branch = null;
		if (dropCell instanceof mmBranchCell)
		{
			branch = (mmBranchCell) dropCell;
		}
		else if (dropCell instanceof mmBranchBoxCell)
		{
			branch = ((mmBranchBoxCell) dropCell).getBranch();
		}

		if (branch == null)
			return 1.0;

		mxICell source = branch.getSource();
		mxICell target = branch.getTarget();
		if (source != null && target != null)
		{
			if (source.getGeometry().getCenterX() < target.getGeometry()
					.getCenterX())
				return 1;
			else
				return -1;
		}
		return 1.0;
	}

	/**
	 * Draws an image scaled into the given bounds.
	 * 
	 * @param g2d
	 * @param image
	 * @param bounds
	 */
	public final void drawImage(Graphics2D g2d, Image image,
			Rectangle bounds)
	{
		g2d.drawImage(image, (int) bounds.getX(), (int) bounds.getY(),
				(int) bounds.getWidth(), (int) bounds.getHeight(), null);
	}

	private void drawImage(Graphics2D g2d, Image image, Rectangle bounds,
			double rotation)
	{
		// Rotates a copy of the current transform, so the rotation pivots on the cursor origin,
		// not on the image centre. The original transform is restored afterwards.
		AffineTransform original = g2d.getTransform();
		AffineTransform transform = g2d.getTransform();
		transform.rotate(rotation);
		g2d.setTransform(transform);
		g2d.translate(bounds.getX(), bounds.getY());
		g2d.drawImage(image, 0, 0, (int) bounds.getWidth(),
				(int) bounds.getHeight(), null);
		g2d.setTransform(original);
	}

	/**
	 * Paints the given label into the label paint bounds.
	 * 
	 * @param g
	 *            Graphics to paint the label on.
	 * @param style
	 *            style of the label.
	 * @param scale
	 * @param bounds
	 * @param text
	 *            text of the label.
	 */
	private void drawLabel(Graphics2D g, Map<String, Object> style,
			double scale, Rectangle bounds, String text)
	{
		if (text != null && !"".equals(text))
		{
			Rectangle rect;

			{
				// Without label paint bounds nothing is drawn. The text is positioned from those
				// bounds.
				if (labelPaintBounds == null)
				{
					return;
				}
				rect = labelPaintBounds.getRectangle();
			}

			mxUtils.setAntiAlias(g, false, true);
			boolean horizontal = mxUtils.isTrue(style,
					mxConstants.STYLE_HORIZONTAL, true);
			int x = rect.x;
			int y = rect.y;
			int w = rect.width;
			int h = rect.height;

			if (!horizontal)
			{
				// A vertical label is turned -90° about the rect centre, then shifted so it fills
				// the same box. With w=100 and h=20 the shift is (40,-40).
				g.rotate(-Math.PI / 2, x + w / 2, y + h / 2);
				g.translate(w / 2 - h / 2, h / 2 - w / 2);
			}

			Color fontColor = mxUtils.getColor(style,
					mxConstants.STYLE_FONTCOLOR, Color.black);
			g.setColor(fontColor);
			Font scaledFont = mmUtils.getFont(style, scale, text);
			g.setFont(scaledFont);

			int fontSize = mxUtils.getInt(style, mxConstants.STYLE_FONTSIZE,
					mxConstants.DEFAULT_FONTSIZE);

			// Logical(ex. normal text) size AND paintable size(normal + scale)
			FontMetrics fm = g.getFontMetrics();
			int scaledFontSize = scaledFont.getSize();

			// Scale factor(normal)
			double fontScaleFactor = (double) scaledFontSize / (double) fontSize;

			// Paintable/logical ratio(normal)
			double fontScaleRatio = fontScaleFactor / scale;

			// Moves y from the top of the rect to the first baseline, adding the label inset.
			y = (int) (y + (2 * fm.getMaxAscent()
					- fm.getHeight()
					+ mxConstants.LABEL_INSET * scale));

			Object vertAlign = mxUtils.getString(style,
					mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_MIDDLE);
			double vertAlignProportion = 0.5;

			if (vertAlign.equals(mxConstants.ALIGN_TOP))
			{
				vertAlignProportion = 0.0;
			}
			else if (vertAlign.equals(mxConstants.ALIGN_BOTTOM))
			{
				vertAlignProportion = 1.0;
			}
			// The proportion is 0 for top, 0.5 for middle and 1 for bottom.
			y = (int) (y + (1 - fontScaleRatio) * h * vertAlignProportion);

			Object align = mxUtils.getString(style, mxConstants.STYLE_ALIGN,
					mxConstants.ALIGN_CENTER);

			if (align.equals(mxConstants.ALIGN_LEFT))
			{
				x = (int) (x + mxConstants.LABEL_INSET * scale);
			}
			else if (align.equals(mxConstants.ALIGN_RIGHT))
			{
				x = (int) (x - mxConstants.LABEL_INSET * scale);
			}

			// Draws the text
			String[] lines;

			if (mxUtils.getString(style, mxConstants.STYLE_WHITE_SPACE,
					"nowrap").equals("wrap"))
			{
				Font previousFont = g.getFont();
				double scaleX = g.getTransform().getScaleX();
				double scaleY = g.getTransform().getScaleY();

				// At a 90° rotation the scale terms are zero, so the shear terms stand in as the
				// scale.
				if (scaleX == 0 && scaleY == 0)
				{
					scaleX = g.getTransform().getShearX();
					scaleY = g.getTransform().getShearY();
				}

				boolean correct = scaleX != 0 && scaleY != 0;
				AffineTransform clone = (AffineTransform) g.getTransform()
						.clone();

				if (correct)
				{
					// Undoes the current scale while measuring, so wrapping uses the unscaled font
					// metrics. The saved transform is restored in finally.
					g.scale(1 / scaleX, 1 / scaleY);
				}

				try
				{
					lines = mxUtils.wordWrap(text,
							mxUtils.getFontMetrics(mxUtils.getFont(style)),
							rect.getWidth() * scale
									* mxConstants.LABEL_SCALE_BUFFER);
					g.setFont(previousFont);

				}
				finally
				{
					if (correct)
					{
						g.setTransform(clone);
					}
				}
			}
			else
			{
				// Without "wrap", lines break only at newline characters.
				lines = text.split("\n");
			}

			for (int i = 0; i < lines.length; i++)
			{
				int dx = 0;

				if (align.equals(mxConstants.ALIGN_CENTER))
				{
					int sw = fm.stringWidth(lines[i]);

					if (horizontal)
					{
						// Centres each line. With w=100 and a string width of 60, dx is 20.
						// Vertical labels centre against h instead.
						dx = (w - sw) / 2;
					}
					else
					{
						dx = (h - sw) / 2;
					}
				}
				else if (align.equals(mxConstants.ALIGN_RIGHT))
				{
					int sw = fm.stringWidth(lines[i]);
					dx = (horizontal) ? w - sw : h - sw;
				}
				g.drawString(lines[i], x + dx, y);
				y += fm.getHeight() + mxConstants.LINESPACING;
			}

		}

	}

	private void createCache(mmIStructureCell cell, mxPoint offset,
			int startWidth, Map<Object, List<mxPoint>> absolutePoints,
			Map<mmIStructureCell, BranchDefinition> result,
			boolean floatingIdea)
	{
		// Width rule: a branch starting at thickness[0] ends at thickness[1], any deeper branch
		// ends at thickness[2], and a leaf tapers to 1. The floatingIdea flag keeps the width
		// constant. Each child starts at its parent's end width.
		List<mmIStructureCell> childStructures = cell.getVisibleChildStructures();
		int endWidth = thickness[2];

		if (startWidth == thickness[0])
		{
			endWidth = thickness[1];
		}

		if (childStructures.size() == 0)
		{
			endWidth = 1;
		}

		if (floatingIdea)
		{
			endWidth = startWidth;
		}

		// Children are cached before the parent. A cell without absolute points adds no entry, but
		// its children are still visited.
		for (mmIStructureCell child : childStructures)
		{
			createCache(child, offset, endWidth, absolutePoints, result, false);
		}

		// If no parameters - skip it
		List<mxPoint> points = absolutePoints.get(cell);
		if (points == null)
		{
			return;
		}

		BranchDefinition definition = new BranchDefinition();
		// Widths are multiplied by originalScale because the points are absolute, scaled
		// coordinates. The resulting path is divided by the same scale, so a width of 4 at scale 2
		// becomes 8 before and 4 after.
		definition.path = createCurve(startWidth * originalScale, endWidth
				* originalScale, points, offset);

		definition.startWidth = startWidth;
		definition.endWidth = endWidth;

		result.put(cell, definition);
	}

	private GeneralPath createCurve(double startWidth, double endWidth,
			List<mxPoint> points, mxPoint offset)
	{
		mmTaperedCurve curve = new mmTaperedCurve(points, startWidth, endWidth);

		// We apply 1/scale to all points so coordinates will be independent
		// of scale.
		double s = 1.0 / originalScale;

		if (offset != null)
		{
			double ox = offset.getX();
			double oy = offset.getY();

			// Equal widths give a single centre polyline that drawCurve strokes at that width.
			// Unequal widths give an outline that drawCurve fills, which draws the taper.
			if (startWidth == endWidth)
			{
				mxPoint[] corePoints = curve
						.getCurvePoints(mxCurve.CORE_CURVE);

				if (corePoints == null)
					return null;

				GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO,
						corePoints.length + corePoints.length + 2);
				path.moveTo(
						(float) ((corePoints[0].getX() - ox) * s),
						(float) ((corePoints[0].getY() - oy) * s));
				for (int i = 1; i < corePoints.length; i++)
				{
					path.lineTo(
							(float) ((corePoints[i].getX() - ox) * s),
							(float) ((corePoints[i].getY() - oy) * s));
				}
				return path;
			}
			else
			{

				mxPoint[] upperSplinePoints = curve
						.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
				mxPoint[] lowerSplinePoints = curve
						.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

				// Failed
				if (upperSplinePoints == null || lowerSplinePoints == null)
					return null;

				if (upperSplinePoints[0] != null)
				{
					GeneralPath path = new GeneralPath(
							GeneralPath.WIND_NON_ZERO, upperSplinePoints.length
									+ lowerSplinePoints.length + 2);
					path.moveTo(
							(float) ((upperSplinePoints[0].getX() - ox) * s),
							(float) ((upperSplinePoints[0].getY() - oy) * s));
					for (int i = 1; i < upperSplinePoints.length; i++)
					{
						path.lineTo(
								(float) ((upperSplinePoints[i].getX() - ox) * s),
								(float) ((upperSplinePoints[i].getY() - oy) * s));
					}

					// The lower spline is walked backwards so the outline runs out along the upper
					// edge and back along the lower edge, giving one closed shape that fill can
					// paint without self-crossing.
					for (int j = (lowerSplinePoints.length) - 1; j >= 0; j--)
					{
						path.lineTo(
								(float) ((lowerSplinePoints[j].getX() - ox) * s),
								(float) ((lowerSplinePoints[j].getY() - oy) * s));
					}

					return path;
				}
			}
		}
		return null;
	}

	/**
	 * Draws curve. Perform null and other checks.
	 * 
	 * @param g2d
	 * @param branch
	 */
	private void drawCurve(Graphics2D g2d, BranchDefinition branch)
	{
		if (branch == null || branch.path == null)
			return;

		// Tapered paths are outlines and must be filled. Constant-width paths are centre lines and
		// are stroked at the cached width.
		if (branch.startWidth != branch.endWidth)
		{
			g2d.fill(branch.path);
		}
		else
		{
			Stroke old = g2d.getStroke();
			g2d.setStroke(new BasicStroke((float) branch.startWidth));
			g2d.draw(branch.path);
			g2d.setStroke(old);
		}

	}

	/**
	 * Internal method and called from {@link #drawPreview(Graphics2D)}. Use
	 * {@link #drawPreview(Graphics2D)} instead of this.
	 * 
	 * @param g2d
	 * @param cell
	 *            root cell from caches.
	 * @param startWidth
	 *            width of a firstly painted area.
	 * @param shapesCache
	 *            contains {@link mmIStructureCell} mapped with a
	 *            parameters for drawing.
	 * @param boxBranches
	 */
	private void drawStructure(Graphics2D g2d, mmIStructureCell cell,
			int startWidth,
			Map<mmIStructureCell, BranchDefinition> shapesCache,
			Map<mmIStructureCell, Rectangle2D> boxBranches,
			boolean floatingIdea)
	{
		List<mmIStructureCell> childStructures = cell.getVisibleChildStructures();
		int endWidth = thickness[2];

		if (startWidth == thickness[0])
		{
			endWidth = thickness[1];
		}

		if (childStructures.size() == 0)
		{
			endWidth = 1;
		}

		if (floatingIdea)
		{
			endWidth = startWidth;
		}

		for (mmIStructureCell child : childStructures)
		{
			// Children are drawn before their parent, so the parent's curve and box paint over
			// them. Widths come from the cache, not from the widths computed here.
			drawStructure(g2d, child, endWidth, shapesCache, boxBranches, false);
		}

		// If no parameters - skip it
		drawCurve(g2d, shapesCache.get(cell));

		if (boxBranches.get(cell) != null)
		{
			Rectangle2D box = boxBranches.get(cell);
			// Boxes are drawn as rounded rectangles in the same unscaled preview units as the
			// paths.
			int arc = mmUtils.getArcSize((int) box.getWidth(), (int) box.getHeight());
			g2d.fillRoundRect((int) box.getX(), (int) box.getY(),
					(int) box.getWidth(), (int) box.getHeight(), arc, arc);
		}
	}

	/**
	 * Calculates absolute coordinates of preview bounds.
	 * 
	 * @return absolute preview bounds.
	 */
	public Rectangle getBounds()
	{
		Rectangle bounds;
		if (branch != null && !isCustomPreview)
		{
			bounds = branchPreviewBounds;
			if (dropCell != null)
			{
				if (dropCell instanceof mmBranchCell
						|| dropCell instanceof mmBranchBoxCell)

				{
					double direction = branchDirection
							* getDirection(dropCell);
					if (direction < 0 && bounds != null)
					{
						// Mirrors the bounds about the vertical axis through the cursor. For
						// example, x=10 with width 30 becomes x=-40.
						bounds = new Rectangle(
								(bounds.x + bounds.width) * -1, bounds.y,
								bounds.width, bounds.height);
					}
				}
			}
		}
		else if (floatingText != null)
		{
			bounds = textPreviewBounds;
		}
		else if (customTransferableBounds != null)
		{
			bounds = customTransferableBounds;
		}
		else
		{
			bounds = ideaPreviewBounds;
			if (bounds != null)
			{
				bounds = new Rectangle(bounds);
				// Grows the idea bounds by their larger side on every side. A 40x20 box becomes
				// 120x100.
				bounds.grow(Math.max(bounds.width, bounds.height),
						Math.max(bounds.width, bounds.height));
			}
		}

		if (bounds == null)
		{
			// Returns an empty rectangle when no bounds exist, so callers never get null.
			return new Rectangle();
		}

		double scale = previewScale;
		// Adds a margin of ovalRadius*scale+1 on each side. An oval radius of 5 at scale 2 adds
		// 11.
		double additional = ovalRadius * scale + 1.0;
		return new Rectangle2D.Double(currLocation.getX() + bounds.getX()
				* scale - additional, currLocation.getY() + bounds.getY()
				* scale - additional, bounds.getWidth() * scale + additional
				* 2, bounds.getHeight() * scale + additional * 2).getBounds();
	}

	public void setDropCell(mmCell dropCellIn)
	{
		// State ends up as the new cell's if there is one, otherwise the old one's. That bounding
		// box and the old cell's are repainted, and only when the drop cell changed.
		mxCellState state = null;
		mxCellState oldState = null;

		if (dropCell != null)
		{
			state = graph.getView().getState(dropCell);
			state.getStyle().put("highlight", false);
			oldState = state;
		}

		if (dropCellIn != null)
		{
			state = graph.getView().getState(dropCellIn);
			state.getStyle().put("highlight", true);
		}

		// Repaints the changes
		boolean changed = dropCell != dropCellIn;
		dropCell = dropCellIn;
		if (changed && state != null)
		{
			graph.repaint(state.getBoundingBox());
		}
		if (changed && oldState != null && oldState != state)
		{
			graph.repaint(oldState.getBoundingBox());
		}
	}

	/**
	 * @return the isImageCellDragged
	 */
	public final boolean isImageCellDragged()
	{
		// This is also true for floating text and flow cells, because only branches, ideas and
		// custom transferables are excluded.
		return branch == null && floatingIdea == null
				&& customTransferableBounds == null;
	}

	/**
	 * @return the isFloatingTextDragged
	 */
	public final boolean isFloatingTextDragged()
	{
		return floatingText != null;
	}

	/**
	 * @return the visible
	 */
	public final boolean isVisible()
	{
		return visible;
	}

	/**
	 * @param visibleIn
	 *            the visible to set
	 */
	public final void setVisible(boolean visibleIn)
	{
		visible = visibleIn;
	}

	/**
	 * @return the previewIgnoresBoxSection
	 */
	public final boolean isPreviewIgnoresBoxSection()
	{
		return previewIgnoresBox;
	}
}
