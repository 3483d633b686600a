package com.mxgraph.mindmap.view;

import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.shape.RootBranchShape;
import com.mxgraph.mindmap.shape.mmBasicShape;
import com.mxgraph.mindmap.shape.mmBoxArrowShape;
import com.mxgraph.mindmap.shape.mmBoxBracketShape;
import com.mxgraph.mindmap.shape.mmBoxCurlyBracketShape;
import com.mxgraph.mindmap.shape.mmBoxEllipseShape;
import com.mxgraph.mindmap.shape.mmBranchLabelShape;
import com.mxgraph.mindmap.shape.mmCloudShape;
import com.mxgraph.mindmap.shape.mmCurveShape;
import com.mxgraph.mindmap.shape.mmHTMLTextShape;
import com.mxgraph.mindmap.shape.mmTextShape;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmCurve;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.shape.mxBasicShape;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.shape.mxIShape;
import com.mxgraph.shape.mxITextShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraphView;

import java.util.List;
import java.util.Map;

/**
 * A representation of all required drawing-specific values for a
 * cell.
 */
public class mmCellState extends mxCellState
{
	private static final long serialVersionUID = -5415478693665530465L;
	/**
	 * Renderer shape for the edge in the
	 * canvas.  This is the mmCurveShape which
	 * uses an mmCurve to draw the line.
	 */
	protected mxCurveShape edgeShape;
	/**
	 * Renderer shape for the vertex in the view.
	 * This behaves like the mxCellState.shape but is
	 * named vertexShape here to avoid confusion with
	 * mmCellState.edgeShape
	 */
	protected mxBasicShape vertexShape;
	/**
	 * mxITextShape based shape for drawing
	 * the label text for this element.
	 */
	protected mxITextShape labelShape;
	/**
	 * Whether the layout should be redone for boxes based on the state in the
	 * view rather than the model.
	 */
	private transient boolean useViewForBoxUpdate = false;
	/**
	 * mxITextShape based shape for drawing
	 * the label text for this element.  This is
	 * an mmHTMLTextShape if the cell has an HTML label.
	 */
	private mxITextShape cachedLabelShape;
	/**
	 * The calculated HTML label for this cell state
	 */
	private transient String htmlLabel;
	/**
	 * Flag indicated whether the cell is visible
	 * in the current view.
	 */
	private boolean visible = true;
	/**
	 * mxITextShape based shape for drawing
	 * the label text for this element, when it is being
	 * previewed during drag-and-drop
	 */
	private mxITextShape previewLabelShape;
	/**
	 * Constructs a new cell state.
	 */
	public mmCellState(mxGraphView view, Object cell, Map<String, Object> style)
	{
		super(view, cell, style);
		
		// Adds shapes for edge, label and leaf/arrowhead specialist rendering
	    mmGraph graph = (mmGraph) view.getGraph();

	    if ( graph.isArrowCell(cell) )
	    {
	    	Object shape = style.get(mxConstants.STYLE_SHAPE);
	    	// An arrow cell whose shape is "connector" (any case) gets no curve or branch label
	    	// shape. A missing or non-String shape counts as not connector.
	    	if (!(shape instanceof String) ||
	    			!((String) shape).equalsIgnoreCase("connector"))
	    	{
	    		edgeShape = new mmCurveShape(new mmCurve());
	    		this.labelShape = new mmBranchLabelShape(this, edgeShape.getCurve());
	    	}
	    }
	    else if ( graph.isBranchCell(cell) )
	    {
		    edgeShape = new RootBranchShape(this, graph.isFloatingIdeaCell(
		    		((mmBranchCell)cell).getSource()));
		    this.labelShape = new mmBranchLabelShape(this, edgeShape.getCurve());
	    }
	    else if (graph.isCloudCell(cell))
	    {
	    	//for initial cloud creation
	    	vertexShape = new mmCloudShape();
	    }
	    
	    if ((graph.isFloatingIdeaCell(cell) || graph.isBranchBoxCell(cell) || 
	    		graph.isFloatingTextCell(cell) || graph.isFlowCell(cell)))
	    {
	    	if (cell instanceof mmICell && PropertyUtilities.hasHtmlLabel((mmICell)cell))
	    		cachedLabelShape = new mmHTMLTextShape();
	    	else
	    		cachedLabelShape = new mmTextShape();
	    	
	    	mxIShape s = mmGraphics2DCanvas.getShapeForStyle(style);
	    	if (s instanceof mxBasicShape )
	    	{
	    		vertexShape = (mxBasicShape) s;
	    		// The label is replaced by the text property only when the style resolves to an
	    		// mxBasicShape.
	    		label = PropertyUtilities.getPropertyString((mmCell)cell, 
	    				"com.callavo.gaia.cell.text");
	    	}
	    }
	    
	    if (graph.isCellSelected(cell))
	    {
	    	// This writes into this state's style map, so the highlight lasts only as long as this
	    	// state.
	    	this.getStyle().put("highlight", true);
	    }
	    
	    //update the state of the boxes on this branch cell given its model 
	    //state.
	    this.updateForBoxBranches();
    }

    /**
	 * @return the cachedLabelShape
	 */
	public final mxITextShape getCachedLabelShape() {
		// This is an mmHTMLTextShape for cells with an HTML label and an mmTextShape otherwise. It
		// is null for cells that are not ideas, boxes, floating text or flows.
		return cachedLabelShape;
	}

	/**
	 * @param labelShape the cachedLabelShape to set
	 */
	public final void setCachedLabelShape(mxITextShape labelShape) {
		this.cachedLabelShape = labelShape;
	}

	/**
     * @return the edgeShape
     */
    public final mxCurveShape getEdgeShape()
    {
        return edgeShape;
    }

    /**
     * @param edgeShape the edgeShape to set
     */
    public final void setEdgeShape(mxCurveShape edgeShape)
    {
        this.edgeShape = edgeShape;
    }

	/**
	 * @return the vertexShape
	 */
	public final mxBasicShape getVertexShape() {
		return vertexShape;
	}

	/**
	 * @param vertexShape the vertexShape to set
	 */
	public final void setVertexShape(mxBasicShape vertexShape) {
		this.vertexShape = vertexShape;
	}

	/**
	 * @return the labelShape
	 */
	public final mxITextShape getLabelShape() {
		return labelShape;
	}

	/**
	 * @param labelShape the labelShape to set
	 */
	public final void setLabelShape(mxITextShape labelShape) {
		this.labelShape = labelShape;
	}

	/**
	 * Marks the cell state as invalid
	 * for redrawing.  If this method turns
	 * the invalid state from true to false it causes
	 * early update of the edge curve in the view.
	 */
	@Override
	public final void setInvalid(boolean invalid)
	{
		// This runs only when an edge goes from invalid to valid. The curve is rebuilt from the
		// current points and scale, and the branch label is pointed back at the edge's current
		// curve object.
		if (this.invalid && !invalid
				&& this.getView().getGraph().getModel().isEdge(cell))
		{
			//this method is not called when the edge 
			//is validate normally, therefore it is appropriate
			//to finish validation too
			if (edgeShape != null)
			{
				edgeShape.validateCurve(this.getAbsolutePoints(),
						view.getScale(), style);
			}
			
			if (labelShape instanceof mmBranchLabelShape && 
					((mmBranchLabelShape)labelShape).getCurve() !=
							edgeShape.getCurve())
			{
				((mmBranchLabelShape)labelShape).setCurve(edgeShape.getCurve());
			}

		}
		
		// Box handles are refreshed on every call, valid or not, before the base class records the
		// flag.
		this.updateForBoxBranches();
		super.setInvalid(invalid);
	}
	
	/**
	 * Sets the position of the cellState's geometry from the supplied absolute
	 * position by comparing with edge Curve.
	 * @param geo mxGeometry where the position shall be stored.
	 * @param absolutePoint mxPoint an absolute position in the graph (no scroll offset).
	 */
	public final void updateGeometryFromAbsolutePosition(mxGeometry geo, mxPoint absolutePoint)
	{
		mxRectangle r = getEdgeShape().getCurve().getRelativeFromAbsPoint(absolutePoint, 
				mxCurve.CORE_CURVE);
		
		int orientation = 1;
		// Orientation is -1 when the first point lies right of the last. Y is negated so the
		// offset stays on the same visual side of the curve.
		if (getAbsolutePoint(0).getX() >
		getAbsolutePoint(getAbsolutePointCount()-1).getX())
			orientation = -1;
		
		//adjust for scaling
		double scaledY = r.getY()*orientation / view.getScale();

		geo.setX(r.getX());
		geo.setY(scaledY);
		geo.setOffset(new mxPoint(r.getWidth() / view.getScale(), r.getHeight() / view.getScale()));
	}
	
	/**
	 * Gets the handle position for the target box from the model: 1.0 if the
	 * branch start is nearer the left side of the box, 0.0 if nearer the right.
	 */
	private double calculateTargetLocationFromModel(mxCellState box)
	{
		// Set up initial values
		double boxLocation = .5;
		double branchLocation = .5;

		// Get the branch and its terminals
		Object branch = mmUtils.getParentBranch(
				this.getView().getGraph().getModel(), box.getCell());
		// The source terminal of the box's parent branch is the parent idea.
		Object parentIdea = this.getView().getGraph().getModel().getTerminal(branch, true);
		Object childBox = box.getCell();
		
		mxCellState ideaState = this.getView().getState(parentIdea);

		mxGeometry parentGeom = this.getView().getGraph().getModel().getGeometry(parentIdea);
		mxGeometry childGeom = this.getView().getGraph().getModel().getGeometry(childBox);
		
		//the following requires both geometries to be known
		if (parentGeom != null && childGeom != null)
		{
			// Get the branch position
			if (ideaState != null)
			{
				branchLocation = mxUtils.getDouble(ideaState.getStyle(),
						mmConstants.STYLE_TARGET_HANDLE_POSITION, .5);
			}
			// Get the positions of the parent and the target
			double branchPositionX = parentGeom.getX() + (parentGeom.getWidth() * branchLocation);
	    	double boxPositionLeftX = childGeom.getX();
	    	double boxPositionRightX = childGeom.getX() + childGeom.getWidth();
			
			// Determine which side of the box to target
			if (Math.abs(branchPositionX - boxPositionLeftX) < Math.abs(branchPositionX - boxPositionRightX))
			{
				boxLocation = 1;
			}
			else
			{
				boxLocation = 0;
			}
		}
		
		else if (box.getStyle().get(mmConstants.STYLE_TARGET_HANDLE_POSITION) != null)
		{
			// Used when either geometry is missing. It reuses the handle already stored on the
			// box, which may be a border-adjusted value outside 0..1.
			boxLocation = mxUtils.getDouble(box.getStyle(),
					mmConstants.STYLE_TARGET_HANDLE_POSITION, .5);	
		}

		return boxLocation;
	}
	
	/**
	 * Gets the handle position for the target box, from the view or the model
	 * depending on useViewForBoxUpdate.
	 */
	private double calculateTargetLocation(mxCellState box)
	{
		// The flag defaults to false, so the model geometry is used unless the view is requested.
		if (useViewForBoxUpdate)
		{
			return calculateTargetLocationFromView(box);
		}
		else
		{
			return calculateTargetLocationFromModel(box);
		}
	
	}

	/**
	 * Gets the handle position for the target box from the view: 1.0 if the
	 * branch start is nearer the left side of the box, 0.0 if nearer the right.
	 */
	private double calculateTargetLocationFromView(mxCellState box)
	{
		// Set up initial values
		double boxLocation = .5;

		// Get the branch
		Object branch = mmUtils.getParentBranch(
				this.getView().getGraph().getModel(), box.getCell());
		
		mmCellState branchState = (mmCellState) this.getView().getState(branch);

		mxPoint branchStartPoint = null;
		
		if (branch != null && branchState != null)
		{
			List<mxPoint> pts = branchState.getAbsolutePoints();
			if (pts != null && pts.size() > 0)
			{
				// The first absolute point of the branch is treated as its start.
				branchStartPoint = pts.get(0);
			}
		}
		
		if (branchStartPoint != null)
		{
			double branchPositionX = branchStartPoint.getX();
			double boxPositionLeftX = box.getX();
	    	double boxPositionRightX = box.getX() + box.getWidth();		
			
			// Determine which side of the box to target
			if (Math.abs(branchPositionX - boxPositionLeftX) < Math.abs(branchPositionX - boxPositionRightX))
			{
				boxLocation = 1;
			}
			else
			{
				boxLocation = 0;
			}
		}
		
		else if (box.getStyle().get(mmConstants.STYLE_TARGET_HANDLE_POSITION) != null)
		{
			// There is no default here because the key was just checked to be present.
			boxLocation = mxUtils.getDouble(box.getStyle(),
					mmConstants.STYLE_TARGET_HANDLE_POSITION);	
		}

		return boxLocation;
	}
	
	/**
	 * Updates the attached mxCellState's target position.
	 */
	public final void updateForBoxBranches()
	{	
		mmGraph graph = (mmGraph) this.getView().getGraph();
				
		//this will update the perimeter shape of the box based on whether the shape is one of boundary ones
		//or not.
		updatePerimeterShape();

		//If this is a box, position the branch to avoid
		//collision
		if (graph.isBranchBoxCell(cell))
		{
			// Get the location of the targets of this box
			double handle = calculateTargetLocation(this);
			
			//the cellstate from the view may not be
			//an mmCellState if it is currently being previewed
			mxCellState boxState = this.getView().getState(cell);

			// The view may hold a preview state that is not an mmCellState, and the cast needs
			// this check.
			if (boxState instanceof mmCellState && isPerimeterShape((mmCellState)boxState))
			{
				//adjust the position towards the edge a bit so that the branches don't foul on the edge ornamentation
				handle = adjustHandleForPermieter((mmCellState)boxState, handle);
			}
			
			// The handle is stored in the box's own style. calculateTargetLocationFromModel reads
			// it back as a fallback.
			this.getStyle().put(mmConstants.STYLE_TARGET_HANDLE_POSITION, handle);
		}

		else
		{
			// Get the source and target of this branch
			Object source = graph.getModel().getTerminal(cell, true);
			Object target = graph.getModel().getTerminal(cell, false);

			// If the target is a box, attach the branch to one of its sides
			if (graph.isBranchBoxCell(target))
			{
				// Get the location for this box
				mxCellState boxState = this.getView().getState(target);

				//the cellstate from the view may not be
				//an mmCellState if it is currently being previewed
				if (boxState instanceof mmCellState)
				{
					double handle = calculateTargetLocation(boxState);
					
					//non-arrow branches enter the box from the opposite side
					if (!graph.isArrowCell(cell))
					{
						// Non-arrow branches attach on the side opposite the box's own handle, so
						// 1 becomes 0 and 0.3 becomes 0.7.
						handle = 1d - handle;
					}
	
					if (isPerimeterShape((mmCellState)boxState))
					{
						//adjust the position towards the edge a bit so that the branches don't foul on the edge ornamentation
						handle = adjustHandleForPermieter((mmCellState) boxState, handle);
					}
					
					//attach at the vertical centre of the box
					this.getStyle().put(mxConstants.STYLE_ENTRY_Y, "0.5");
					this.getStyle().put(mxConstants.STYLE_ENTRY_X, String.valueOf(handle));
					// Perimeter "0" makes the entry point the exact fraction given. A
					// border-adjusted handle such as 1.1 therefore lands outside the box, clear of
					// its ornament.
					this.getStyle().put(mxConstants.STYLE_ENTRY_PERIMETER, "0");
				}
			}

			// If the source is a box, attach the branch to one of its sides
			if (graph.isBranchBoxCell(source))
			{
				// Gets the location of the box and sets the branch relative
				// to the box
				mxCellState boxState = this.getView().getState(source, true);
				
				//the cellstate from the view may not be
				//an mmCellState if it is currently being previewed
				if (boxState instanceof mmCellState)
				{
					double handle = calculateTargetLocation(boxState);
	
					if (isPerimeterShape((mmCellState)boxState))
					{
						//adjust the position towards the edge a bit so that the branches don't foul on the edge ornamentation
						handle = adjustHandleForPermieter((mmCellState) boxState, handle);
					}
					
					this.getStyle().put(mxConstants.STYLE_EXIT_X, String.valueOf(handle));
					this.getStyle().put(mxConstants.STYLE_EXIT_Y, "0.5");		
					// Exit X is the box handle itself, without the flip applied to entry points.
					this.getStyle().put(mxConstants.STYLE_EXIT_PERIMETER, "0");	
				}
			}
		
			if (graph.isFlowCell(target) || graph.isFlowCell(source))
			{
				mxCellState targetState = this.getView().getState(target);
				mxCellState sourceState = this.getView().getState(source);

				// If the branch goes to or from a flow
				if (targetState != null && sourceState != null &&
						!(targetState.getCell() instanceof mmBranchBoxCell))
				{
					// Set the perimeter for the flow
					this.getStyle().put(mxConstants.STYLE_ENTRY_PERIMETER, "1");
				}
			}
		}
	}

	private double adjustHandleForPermieter(mmCellState boxState, double handle)
	{
		// Border order is top, left, bottom, right, so index 1 is the left border and index 3 is
		// the right border.
		double[] shapeBorder = boxState.getVertexShapeBorder();

		double handleAdjusted = handle;
		
		double left = shapeBorder[1]; 
		
		double right = shapeBorder[3];
		
		// With zero or negative width the division below is undefined, so the handle is returned
		// exactly as it came in.
		if (boxState.width <= 0)
		{
			//keep the handle unchanged when the box has no width
		}
		else
		{
			if (handle < 0.5)
			{
				// Handles below 0.5 move just outside the left edge, by the left border. For
				// example, width 100 and left border 10 give -0.1.
				handleAdjusted = - (left / boxState.getWidth());
			}
			else
			{
				// Other handles move just outside the right edge. For example, width 100 and right
				// border 10 give (100 + 10) / 100 = 1.1.
				handleAdjusted = (boxState.getWidth() + right) / boxState.getWidth();
			}
		}
	
		return handleAdjusted;
	}

	private void updatePerimeterShape()
	{
		// If this is a flow
		if (cell instanceof mmFlowCell)
		{
			Object shape = this.getStyle().get(mxConstants.STYLE_SHAPE);			
			
			// Every flow gets perimeter spacing 3, whatever its shape.
			this.getStyle().put(mxConstants.STYLE_PERIMETER_SPACING, 3);
			
			// Assign the correct perimeter
			if (shape.equals("triangle"))
			{
				this.getStyle().put(mxConstants.STYLE_PERIMETER, "southTrianglePerimeter");
			}
			else if (shape.equals("flowOr") || 
					shape.equals("flowConnect"))
			{
				this.getStyle().put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
			}
			else if (shape.equals("flowDecision")) 
			{
				this.getStyle().put(mxConstants.STYLE_PERIMETER, "rhombusPerimeter");
			}
			else if (shape.equals("flowData"))
			{
				this.getStyle().put(mxConstants.STYLE_PERIMETER, "parallelogramPerimeter");
			}
			else
			{
				// Any flow shape not named above falls back to the rectangle perimeter.
				this.getStyle().put(mxConstants.STYLE_PERIMETER, "rectanglePerimeter");
			}
		}
		
		else if (isPerimeterShape(this))
		{
			this.getStyle().put(mxConstants.STYLE_PERIMETER, "rectanglePerimeter");
		}
		else
		{
			// Cells that are neither flows nor bordered boxes lose any perimeter from their style,
			// so the default applies.
			this.getStyle().remove(mxConstants.STYLE_PERIMETER);
		}
	}
	
	
	private boolean isPerimeterShape(mmCellState cellState)
	{
		// Only box cells drawn with one of these four ornamented shapes count. Their ornament sits
		// outside the box bounds.
		return cellState.getCell() instanceof mmBranchBoxCell && 
		((cellState).getVertexShape() instanceof mmBoxBracketShape ||
				(cellState).getVertexShape() instanceof mmBoxEllipseShape ||
				(cellState).getVertexShape() instanceof mmBoxCurlyBracketShape ||
				(cellState).getVertexShape() instanceof mmBoxArrowShape);
	}

	/**
	 * Set whether layout should use the view state for boxes or the model.  If
	 * true use the the view.
	 */
	public final void useViewForBoxUpdate(boolean useViewForBoxUpdate)
	{
		this.useViewForBoxUpdate = useViewForBoxUpdate;
	}
	
    /**
     * Returns an informative message about this state.
     * 
     * @return a string which shows this State
     */
    @Override
    public final String toString() {
		return super.toString() + " cell= " + cell;
    }

	/*
	 * @see com.mxgraph.view.mxCellState#setLabelBounds(com.mxgraph.util.mxRectangle)
	 */
	@Override
	public final void setLabelBounds(mxRectangle value)
	{
		if (cell instanceof mmBoundaryCell)
		{
			// Boundary cells never keep label bounds, whatever value is passed.
			super.setLabelBounds(null);
		}
		else
		{
			super.setLabelBounds(value);
		}
	}
	
	public final double[] getVertexShapeBorder()
	{		
		return getShapeBorder();
	}

	private double[] getShapeBorder()
	{
		double[] shapeBorder;
		
		if (vertexShape instanceof mmBasicShape)
		{
			shapeBorder = ((mmBasicShape) vertexShape).getShapeBorder(this);
		}
		else
		{
			// Shapes other than mmBasicShape add no border in any direction.
			shapeBorder = new double[]{0, 0, 0, 0};
		}		
		
		return shapeBorder;
	}
	
	/*
	 * @see com.mxgraph.view.mxCellState#setBoundingBox(com.mxgraph.util.mxRectangle)
	 */
	@Override
	public final void setBoundingBox(mxRectangle value)
	{
		super.setBoundingBox(value);
		
		//enlarge the bounding box by the shape border and the empty label hint
		mmGraph graph = (mmGraph) this.getView().getGraph();
		
		if (graph.isBranchBoxCell(cell) || graph.isFlowCell(cell) || 
				graph.isFloatingTextCell(cell))
		{
			// This runs after super, so the border enlarges the box the base class computed rather
			// than replacing it.
			addShapeBorderToBoundingBox(this);
		}
		
		if (graph.canShowEmptyLabelHintForState(this, true))
		{
			addEmptyLabelHintToBoundingBox();
		}
	}

	/**
	 * Adds the vertex shape border of the given state to the bounding box.
	 */
	private void addShapeBorderToBoundingBox(mxCellState cellState)
	{
		double[] shapeBorder = ((mmCellState)cellState).getVertexShapeBorder();
		
		double topBorder = shapeBorder[0]; 				
		double leftBorder = shapeBorder[1]; 				
		double bottomBorder = shapeBorder[2];
		double rightBorder = shapeBorder[3];
		
		// Example: x 10, y 10, 100 by 50 with every border 5 gives 5, 5, 110 by 60.
		mxRectangle zoomedBorderRectangle = new mxRectangle
		(x-leftBorder, y-topBorder, width+leftBorder+rightBorder, height+topBorder+bottomBorder);
		
		if (this.boundingBox == null)
		{
			this.boundingBox = zoomedBorderRectangle;
		}
		else
		{
			boundingBox.add(zoomedBorderRectangle);
		}
	}

	/**
	 * Adds the space needed by the empty label hint to the bounding box.
	 */
	private void addEmptyLabelHintToBoundingBox()
	{
		// Set the default margins
		double marginX = 50, marginY = 20;
		
		// The branches need a bigger top margin
		if (getCell() instanceof mmBranchCell)
		{
			// Branches get 40 above instead of 20. Horizontally they get 0 when the target centre
			// is right of the source centre, 100 otherwise, and 50 when they have no target.
			marginY += 20;

			if (((mmBranchCell) getCell()).getTarget() != null)
			{
				// If the target is to the right of the source, shrink the
				// horizontal margin
				if (((mmBranchCell) getCell()).getTarget().getGeometry()
						.getCenterX() > ((mmBranchCell) getCell()).getSource().getGeometry()
						.getCenterX())
				{
					marginX -= 50;
				}

				// Otherwise widen it
				else
				{
					marginX += 50;
				}
			}
		}

		double leftBorder = marginX;
		double rightBorder = marginX;
		
		// Height grows by marginY while y moves up by marginY, so only the top is extended and the
		// bottom is unchanged.
		mxRectangle zoomedBorderRectangle = new mxRectangle(x - leftBorder,
				y - marginY, width + leftBorder + rightBorder, height
						+ marginY);

		if (this.boundingBox == null)
		{
			this.boundingBox = zoomedBorderRectangle;
		}
		else
		{
			boundingBox.add(zoomedBorderRectangle);
		}
	}

	/**
	 * Returns the space between the label and the vertex shape if any.
	 * 
	 * @return the void space between the label and the vertex boundary
	 */
	
	public final double[] getLabelInsets()
	{
		double[] shapeInsets;
		
		if (vertexShape instanceof mmBasicShape)
		{
			shapeInsets = ((mmBasicShape) vertexShape).getShapeInsets(this);
		}
		else
		{
			// Shapes other than mmBasicShape leave no inset around the label.
			shapeInsets = new double[]{0, 0, 0, 0};
		}		
		
		return shapeInsets;
	}
	
	/**
	 * Gets the variant HTML label for the state appropriate to the
	 * size of the state
	 */
	public final String getHtmlLabel()
    {
	    // The label is computed once and kept. For cells without an HTML label it stays null, and
	    // the check repeats on every call.
	    if (htmlLabel == null)
	    {
	    	if (cell instanceof mmICell && 
	    			PropertyUtilities.hasHtmlLabel((mmICell)cell))
			{
				htmlLabel = mmUtils.getVariantHtmlLabel((mmICell)cell,
						style);
			}
	    }
	    
	    return htmlLabel;
    }
	
	/** 
	 * Sets the visibility of the cell within the current
	 * view
	 */
	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	/**
	 * Returns true if cell is visible within current
	 * view area
	 */
	public final boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Sets the label shape for previewing so that the general 
	 * labelShape used when applying changes is preserved
	 */
	public void setPreviewLabelShape(mxITextShape labelShape) {
		// This is kept apart from labelShape so a drag preview does not replace the label used
		// when changes are applied.
		this.previewLabelShape = labelShape;
	}
	
	/**
	 * Gets the label shape used when the label is previewed
	 */
	public mxITextShape getPreviewLabelShape()
	{
		return previewLabelShape;
	}
	
}
