package com.mxgraph.mindmap.view;

import com.mxgraph.canvas.mxICanvas;
import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmCollapseBranchChange;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.model.mmSketchCell;
import com.mxgraph.mindmap.shape.LabelImageCache;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.mxgraph.view.mxStyleRegistry;
import com.mxgraph.view.mxStylesheet;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Graph for mind maps and flow charts.
 */
public class mmGraph extends mxGraph {
	private static final Logger LOGGER = Logger.getLogger(mmGraph.class);

	/**
	 * Undoable atomic change that swaps a previous and a new value and hands the
	 * value to apply to an executor.
	 */
	public static class Change<T> extends mxIGraphModel.mxAtomicGraphModelChange {
		public static final String SHOW_ORDERING_CHANGE = "showOrderingChange";

		private String id;

		private T previous;

		private T value;

		private final ChangeExecutor<T> executor;

		public Change(ChangeExecutor<T> executorIn, T previousIn, T valueIn) {
			value = valueIn;
			previous = previousIn;
			executor = executorIn;
		}

		public Change(String idIn, ChangeExecutor<T> executorIn, T previousIn, T valueIn) {
			setId(idIn);
			value = valueIn;
			previous = previousIn;
			executor = executorIn;
		}

		/**
		 * value and previous are swapped before applying, so each run applies the other value. The
		 * first run applies the new value, and the next run, used for undo, applies the old one
		 * again. Example: previous false and value true apply true, then false, then true.
		 */
		@Override
		public void execute() {
			T tmp = value;
			value = previous;
			previous = tmp;
			executor.execute(tmp);
		}

		public T getValue() {
			return value;
		}

		public T getPrevious() {
			return previous;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public interface ChangeExecutor<T> {
			void execute(T newValue);
		}
	}

	static {
		// TRANSLATE_CONTROL_POINTS is a static flag of mxGeometry, so this applies to every graph
		// once the class is loaded. The styles and perimeters are registered by name so that style
		// strings can refer to them; "arrowElbowEdgeStyle" maps to the same arrow style.
		mxGeometry.TRANSLATE_CONTROL_POINTS = false;

		mxStyleRegistry.putValue(mmConstants.EDGESTYLE_BRANCH, new mmBranchEdgeStyle());
		mxStyleRegistry.putValue(mmConstants.EDGESTYLE_ARROW, new mmArrowEdgeStyle());
		mxStyleRegistry.putValue("arrowElbowEdgeStyle", new mmArrowEdgeStyle());

		mxStyleRegistry.putValue("parallelogramPerimeter", mmPerimeter.getParallelogramPerimeter());
		mxStyleRegistry.putValue("southTrianglePerimeter", mmPerimeter.getSouthTrianglePerimeter());
	}

	protected transient LayoutSettings layoutSettings = null;

	private boolean showTaskIcon = false;

	private boolean showIcon = true;

	private int[] branchThickness;

	private boolean branchOrderVisible;

	public final void setShowTaskIcon(boolean showTaskIcon) {
		this.showTaskIcon = showTaskIcon;
	}

	public final boolean isShowTaskIcon() {
		return this.showTaskIcon;
	}

	public mmGraph(mxIGraphModel model) {
		super(model);

		this.setResetViewOnRootChange(false);
		this.setBorder(mmConstants.DEFAULT_BORDER);
		this.setDropEnabled(false);
		this.setConstrainChildren(false);
		this.setExtendParents(false);
		this.setResetEdgesOnConnect(false);
		this.setAllowDanglingEdges(false);
		this.setAutoOrigin(true);

		new mmLayoutManager(this);
		layoutSettings = new LayoutSettings(0, 4);

		// minimum graph size used while editing
		this.setMinimumGraphSize(new mxRectangle(0, 0, 1000, 1000));

		// set up the state of the empty label hint
		try {
			// The hint is enabled while the stored count is below 5. The listener is registered
			// only when the hint starts enabled, so with a count of 5 or more no later change of
			// the preference is followed. If the service throws IllegalStateException, the hint
			// keeps its default of enabled.
			if ((ServiceManager.getPreferencesService() != null)
					&& (ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences() != null)) {

				int count = ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences().getInt(
						"com.callavo.i18n.common.emptylabeltext", 0);
				this.setEmptyLabelHintEnabled(count < 5);

				if (isEmptyLabelHintEnabled()) {

					ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences().addPropertyChangeListener(
							"com.callavo.i18n.common.emptylabeltext", createEmptyHintPropertyChangeListener());

				}
			}
		} catch (IllegalStateException exc) {
			LOGGER.warn("Could not init empty hint label state", exc);
		}
	}

	private PropertyChangeListener createEmptyHintPropertyChangeListener() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only String values are parsed. Other values and unparseable strings leave the
				// hint as it is.
				if (evt.getNewValue() instanceof String) {

					try {
						int newCount = Integer.parseInt((String) evt.getNewValue());
						setEmptyLabelHintEnabled(newCount < 5);
					} catch (NumberFormatException exc) {
						LOGGER.warn("Caught exception updating pref value for showing empty hint label", exc);
					}
				}
			}
		};
	}

	@Override
	public void setModel(mxIGraphModel value) {
		// The change handler moves from the old model to the new one, and only an mmGraphModel
		// gets it. The view is reloaded and validated before the creation indexes are updated, and
		// those updates cast the model to mmGraphModel.
		if (model != null) {
			model.removeListener(graphModelChangeHandler);
		}
		Object oldModel = model;

		model = value;

		if (view != null) {
			// reload and validate the view for the new model
			view.reload();
			view.validate();
			view.validate();

			// update creation indexes of the existing cells
			for (Object fi : getFloatingIdeas()) {
				mmFloatingIdeaCell floatingIdea = (mmFloatingIdeaCell) fi;
				for (mmIStructureCell cell : floatingIdea.getChildStructures()) {
					((mmGraphModel) model).updateCreationIndex(cell, floatingIdea, true);
				}
			}
		}

		if (model instanceof mmGraphModel) {
			((mmGraphModel) model).addListener(0, "change", graphModelChangeHandler);
		}
		changeSupport.firePropertyChange("model", oldModel, model);
		repaint();

	}

	public Object[] setCellStylesNoTransaction(String key, String value, Object[] cells) {

		// A null array means the selection. The states are removed so that revalidation builds
		// them again from the new styles.
		if (cells == null) {
			cells = getSelectionCells();
		}

		mmUtils.setCellStylesNoTransaction(model, cells, key, value);

		for (Object cell : cells) {
			getView().removeState(cell);
		}

		getView().revalidate();
		repaint();

		return cells;
	}

	/**
	 * Returns the label for the given cell.
	 * 
	 * @param cell
	 *            <mxCell> whose label should be returned.
	 * @return Returns the label for <cell>.
	 */
	@Override
	public String getLabel(Object cell) {
		String result = "";

		if (cell != null) {
			mxCellState state = view.getState(cell);

			Map<String, Object> style = (state != null) ? state.getStyle() : getCellStyle(cell);

			if (labelsVisible && !mxUtils.isTrue(style, mxConstants.STYLE_NOLABEL, false)) {
				result = getVariantedText(convertValueToString(cell), style);
			}
		}

		return result;
	}

	protected String getVariantedText(final String text, Map<String, Object> style) {
		Object object = style.get("fontVariant");
		if (object == null || "".equals(object)) {
			return text;
		}
		String variant = object.toString();
		// The first character and each character after whitespace are upper-cased, and all others
		// are lower-cased. Example: "hello WORLD" becomes "Hello World". A missing or empty
		// fontVariant returns the text unchanged; an unknown one throws IllegalStateException.
		if ("camel_case".equals(variant)) {
			StringBuilder sb = new StringBuilder();
			boolean previousWhiteSpace = true;
			for (int i = 0; i < text.length(); i++) {
				char charAt = text.charAt(i);
				if (previousWhiteSpace) {
					sb.append(Character.toUpperCase(charAt));
				} else {
					sb.append(Character.toLowerCase(charAt));
				}
				previousWhiteSpace = Character.isWhitespace(charAt);
			}
			return sb.toString();
		} else if ("default_case".equals(variant)) {
			return text;
		} else if ("lower_case".equals(variant)) {
			return text.toLowerCase();
		} else if ("upper_case".equals(variant)) {
			return text.toUpperCase();
		} else {
			throw new IllegalStateException("unknown variant " + variant + " ,style=" + style);
		}
	}

	/**
	 * Sets the shadowsEnabled member on the view.
	 * 
	 * @param value
	 *            boolean value to turn the shadow effect on or off
	 */
	public void setShadowsEnabled(boolean value) {
		mxGraphModel model = (mxGraphModel) getModel();

		// The current value is read before the change runs, so undo restores it.
		model.execute(new Change<Boolean>(new Change.ChangeExecutor<Boolean>() {
			@Override
			public void execute(Boolean newValue) {
				((mmGraphView) getView()).setShadowsEnabled(newValue);
			}
		}, isShadowsEnabled(), value));
	}

	/**
	 * Returns the shadowsEnable member on the view
	 * 
	 * @return boolean value to indicate if the shadow effect is enabled
	 */
	public boolean isShadowsEnabled() {
		return ((mmGraphView) getView()).isShadowsEnabled();

	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean value) {
		this.readOnly = value;
	}

	protected boolean readOnly = false;

	/**
	 * Extend superclass to construct an <mxGraphView>
	 */
	@Override
	protected mxGraphView createGraphView() {
		return new mmGraphView(this);
	}

	@Override
	protected mxStylesheet createStylesheet() {
		return new mmStylesheet();
	}

	/**
	 * Boundary cells are never editable.
	 */
	@Override
	public boolean isCellEditable(Object cell) {
		return super.isCellEditable(cell) && !(cell instanceof mmBoundaryCell);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean isCellLocked(Object cell) {
		// the locked property is ignored here
		return false;
	}

	/**
	 * Given a list of changes, compute the cells that are the "targets" of the
	 * changes in order to restore selection state to these.
	 */
	@Override
	public Object[] getSelectionCellsForChanges(List<mxUndoableEdit.mxUndoableChange> changes) {

		// A single property change selects its own cell.
		if ((changes != null) && (changes.size() == 1) && (changes.get(0) instanceof mmGraphModel.PropertyChange)) {

			return new Object[] { ((mmGraphModel.PropertyChange) changes.get(0)).getCell() };
		}

		return super.getSelectionCellsForChanges(changes);
	}

	@Override
	public Map<String, Object> getCellStyle(Object cell) {
		Map<String, Object> style = super.getCellStyle(cell);

		// The style is copied before the computed keys below are added, so only the returned map
		// carries them.
		if (style != null) {
			Map<String, Object> tmp = new Hashtable<String, Object>();
			tmp.putAll(style);
			style = tmp;

			/*
			 * for a branch cell it is checked whether the target is a box cell or
			 * the branch has no children.
			 */
			boolean noTrimEdgeEnd = isNoTrimEdgeEnd(cell);
			style.put("trimEdgeEnd", noTrimEdgeEnd);

			if (isBranchCell(cell)) {
				Object source = model.getTerminal(cell, true);
				Object target = model.getTerminal(cell, false);
				// The start width is the thickest value for branches leaving a floating idea and
				// the middle value otherwise. The end width is the middle value when the target
				// still has visible outgoing branches or is a branch box, otherwise the thinnest.
				// Example with thickness {12, 6, 3}: a branch from a floating idea to a leaf runs
				// from 12 to 3 with a stroke width of 12.
				float startWidth = getBranchStartWidthForSource(source);
				float endWidth = getBranchEndWidthForTarget(target, isBranchCellCollapsed(cell));

				style.put(mmConstants.STYLE_STARTWIDTH, startWidth);
				style.put(mmConstants.STYLE_ENDWIDTH, endWidth);

				if (startWidth == endWidth) {
					style.put(mxConstants.STYLE_STROKEWIDTH, startWidth);
				} else {
					style.put(mxConstants.STYLE_STROKEWIDTH, Math.max(startWidth, endWidth));
				}
			} else if (isBranchBoxCell(cell)) {
				mxCellState pState = view.getState(model.getTerminal(cell, false));
				if (pState != null) {
					style.put(mxConstants.STYLE_STROKECOLOR,
							pState.getStyle().get(mxConstants.STYLE_STROKECOLOR));
					style.put(mxConstants.STYLE_FONTCOLOR, pState.getStyle().get(mxConstants.STYLE_FONTCOLOR));
				}
				style.put(mxConstants.STYLE_SPACING, mmConstants.BRANCHBOX_SPACING);
			} else if (isFloatingIdeaCell(cell)) {
				style.put(mxConstants.STYLE_SPACING, mmConstants.BRANCHBOX_SPACING);
			}
		}

		return style;
	}

	/**
	 * check an end node
	 * 
	 * @param cell
	 *            the branch cell
	 * @return true if the target of the branch cell is a box branch or the
	 *         branch has no child structures
	 */
	public boolean isNoTrimEdgeEnd(Object cell) {
		boolean noTrimEdgeEnd;
		// Cells other than branches always give false.
		if (cell instanceof mmBranchCell) {
			Object targetTerminal = getModel().getTerminal(cell, false);
			boolean isBoxBranch = isBranchBoxCell(targetTerminal);
			if (isBoxBranch) {
				noTrimEdgeEnd = true;
			} else {
				boolean noChildren = ((mmBranchCell) cell).getChildStructures().size() == 0;
				noTrimEdgeEnd = noChildren;
			}
		} else {
			noTrimEdgeEnd = false;
		}
		return noTrimEdgeEnd;
	}

	/**
	 * Returns the branch thickness of the graph.
	 * 
	 * @return [0]: max width, [1]: mid width, [2]: min width
	 */
	public int[] getBranchThickness() {

		// The field itself is returned, so writing into the returned array changes the thickness
		// outside the undo history. A missing array, or one of the wrong length, is replaced by
		// the defaults.
		if (branchThickness == null || branchThickness.length != 3) {
			branchThickness = new int[3];
			branchThickness[0] = mmConstants.BRANCH_MAXWIDTH;
			branchThickness[1] = mmConstants.BRANCH_MIDWIDTH;
			branchThickness[2] = mmConstants.BRANCH_MINWIDTH;
		}
		return branchThickness;

	}

	/**
	 * Set the branch thickness of the graph.
	 * 
	 * @param newbranchThickness
	 *            thickness array of length 3
	 */
	public void setBranchThickness(final int[] newbranchThickness) {

		if (newbranchThickness == null || newbranchThickness.length != 3) {
			throw new IllegalArgumentException("Invalid parameter for branch thickness");
		}

		// The array is stored as given, not copied. If the thickness was never read, the previous
		// value is null; undo then sets the field back to null, and getBranchThickness rebuilds
		// the defaults.
		mxGraphModel model = (mxGraphModel) getModel();

		model.execute(new Change<Object>(new Change.ChangeExecutor<Object>() {
			@Override
			public void execute(final Object newValue) {
				mmGraph.this.branchThickness = (int[]) newValue;
			}
		}, branchThickness, newbranchThickness));

	}

	/**
	 * get branch start width.
	 * 
	 * @param sourceTerminal
	 * @return
	 */
	public float getBranchStartWidthForSource(Object sourceTerminal) {

		// if the source is the floating idea, startWidth is maxWidth (level zero)
		if (isFloatingIdeaCell(sourceTerminal)) {
			return getBranchThickness()[0];
		} else {
			// return midWidth (level >= 1)
			return getBranchThickness()[1];
		}

	}

	/**
	 * get branch end width.
	 * 
	 * @param targetTerminal
	 *            target
	 * @return
	 */
	public float getBranchEndWidthForTarget(Object targetTerminal, boolean collapsed) {

		// if the branch is a leaf (no exit branches), return minWidth
		if (hasOutgoingBranch(targetTerminal, true) || targetTerminal instanceof mmBranchBoxCell) {
			return getBranchThickness()[1];
		} else {
			return getBranchThickness()[2];
		}
	}

	/**
	 * return true if there is an exit branch for the node
	 * 
	 * @param terminal
	 *            node
	 * @return
	 */
	public boolean hasOutgoingBranch(Object terminal, boolean checkVisible) {

		int edgeCount = model.getEdgeCount(terminal);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = model.getEdgeAt(terminal, i);

			if (isBranchCell(edge)) {
				if (checkVisible && !isCellVisible(edge)) {
					continue;
				}
				// and the edge is outgoing
				if (model.getTerminal(edge, true) == terminal) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Computes the absolute point for a point that is relative to the given
	 * source point and vector. Absx is x0+dx*relx+nx*rely*scale.
	 * 
	 * @param x0
	 *            X-coordinate of the source point.
	 * @param y0
	 *            Y-coordinate of the source point.
	 * @param dx
	 *            X-component of the vector.
	 * @param dy
	 *            Y-component of the vector.
	 * @param len
	 *            Length used to compute the normal of the vector.
	 * @param x
	 *            X-coordinate of the relative point.
	 * @param y
	 *            Y-coordinate of the relative point.
	 * @return Returns the absolute point.
	 */
	public mxPoint relativeToAbsolutePoint(double x0, double y0, double dx, double dy, double len, double x, double y) {
		return relativeToAbsolutePoints(x0, y0, dx, dy, len, Arrays.asList(new mxPoint[] { new mxPoint(x, y) })).get(0);
	}

	/**
	 * The relative x is a fraction along (dx, dy) and is not scaled, because dx and dy are already
	 * view coordinates. The relative y is a distance along the normal (-dy, dx) / len and is
	 * multiplied by the view scale. len must not be zero. Example: origin (0,0), vector (100,0),
	 * len 100, scale 1 and relative point (0.5, 10) give (50, 10).
	 */
	public List<mxPoint> relativeToAbsolutePoints(double x0, double y0, double dx, double dy, double len,
			List<mxPoint> points) {

		List<mxPoint> result = new ArrayList<mxPoint>();
		double nx = -dy / len;
		double ny = dx / len;

		for (Iterator<mxPoint> iter = points.iterator(); iter.hasNext();) {
			final double scale = view.getScale();
			mxPoint p = iter.next();
			double x = x0 + dx * p.getX() + nx * p.getY() * scale;
			double y = y0 + dy * p.getX() + ny * p.getY() * scale;
			result.add(new mxPoint(x, y));
		}
		return result;
	}

	/**
	 * Computes the point relative to the given edge state for an absolute point.
	 * 
	 * @param state
	 * @param x
	 *            X-coordinate of the absolute point.
	 * @param y
	 *            Y-coordinate of the absolute point.
	 * @return Returns the relative point.
	 */
	public mxPoint absoluteToRelativePoint(mxCellState state, double x, double y) {
		return absoluteToRelativePoints(state, Arrays.asList(new mxPoint[] { new mxPoint(x, y) })).get(0);
	}

	/**
	 * Inverse of relativeToAbsolutePoints. The first and last absolute points give the base
	 * vector, and the terminal distance serves as len. The denominator reduces to -(dx*dx +
	 * dy*dy), so an edge whose first and last points coincide divides by zero. x is the projection
	 * of the point onto the base vector, as a fraction of its length. y is the perpendicular
	 * offset, rescaled by len and divided by the view scale. Example: p0 (0,0), pe (100,0), len
	 * 100, scale 1 and point (50,10) give (0.5, 10), which relativeToAbsolutePoints maps back to
	 * (50,10).
	 */
	public List<mxPoint> absoluteToRelativePoints(mxCellState state, List<mxPoint> points) {
		List<mxPoint> result = new ArrayList<mxPoint>();

		double len = state.getTerminalDistance();
		int n = state.getAbsolutePointCount();
		mxPoint p0 = state.getAbsolutePoint(0);
		mxPoint pe = state.getAbsolutePoint(n - 1);
		double dx = pe.getX() - p0.getX();
		double dy = pe.getY() - p0.getY();

		for (Iterator<mxPoint> iter = points.iterator(); iter.hasNext();) {
			final double scale = view.getScale();
			mxPoint p = iter.next();
			double denom = -pe.getY() * dy + p0.getY() * dy - dx * pe.getX() + dx * p0.getX();
			double x = (-p.getY() * pe.getY() + p.getY() * p0.getY() + p0.getY() * pe.getY() - p0.getY() * p0.getY()
					- pe.getX() * p.getX() + pe.getX() * p0.getX() + p0.getX() * p.getX() - p0.getX() * p0.getX())
					/ denom;
			double y = len * (-p.getY() * dx + p0.getY() * dx + p.getX() * dy - p0.getX() * dy) / denom / scale;

			result.add(new mxPoint(x, y));
		}
		return result;
	}

	/**
	 * Translates the geometry of the given cell by the given vector. Relative
	 * children of edges are repositioned along their edge.
	 * 
	 * @param cell
	 *            <mxCell> whose geometry should be translated.
	 */
	@Override
	public void translateCell(Object cell, double dx, double dy) {
		// The geometry is cloned and set through the model, so the move is recorded as a model
		// change. Relative children of an edge get their new position from their absolute center
		// plus the move, mapped back onto the edge. Other relative vertices accumulate the move in
		// their offset.
		mxGeometry geo = model.getGeometry(cell);

		if (geo != null) {
			geo = (mxGeometry) geo.clone();
			geo.translate(dx, dy);

			if (geo.isRelative() && !model.isEdge(cell)) {
				mxCellState state = view.getState(cell);
				Object parent = model.getParent(cell);
				mxCellState pState = view.getState(parent);

				if (model.isEdge(parent) && state != null && pState != null) {
					mxPoint pt = view.getPoint(pState, geo);
					final double scale = view.getScale();
					pt.setX(pt.getX() + (dx + geo.getWidth() / 2) * scale);
					pt.setY(pt.getY() + (dy + geo.getHeight() / 2) * scale);
					if (pState instanceof mmCellState) {
						mmCellState edgeState = (mmCellState) pState;
						edgeState.updateGeometryFromAbsolutePosition(geo, pt);
					} else {
						pt = absoluteToRelativePoint(pState, pt.getX(), pt.getY());
						geo.setX(pt.getX());
						geo.setY(pt.getY());
					}
				} else if (geo.getOffset() == null) {
					geo.setOffset(new mxPoint(dx, dy));
				} else {
					mxPoint offset = geo.getOffset();
					offset.setX(offset.getX() + dx);
					offset.setY(offset.getY() + dy);
				}
			}

			model.setGeometry(cell, geo);
		}
	}

	/**
	 * Returns the selection cells, with branches replaced by their branch box if
	 * they have one.
	 */
	public Object[] getSelectionCellsWithFont() {
		// A branch that has a box is replaced by the box, which carries the font keys copied in
		// insertBoxBranch.
		Object[] cells = getSelectionCells();
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < cells.length; i++) {
			Object box = getBranchBoxChild(cells[i]);
			if (box != null) {
				result.add(box);
			} else {
				result.add(cells[i]);
			}
		}
		return result.toArray();
	}

	/**
	 * gets all cells within the default parent that are of type
	 * mmFloatingTextCell
	 * 
	 * @return a list of the floating text cells
	 */
	public final List<mmFloatingTextCell> getFloatingTexts() {
		return getCells(mmFloatingTextCell.class);
	}

	public final List<mmImageCell> getFloatingImages() {
		return getCells(mmImageCell.class);
	}

	/**
	 * gets all flow chart cells within the default parent that are
	 * mmFlowCells
	 * 
	 * @return a list of the flow chart cells
	 */
	public final List<mmFlowCell> getFlowchartCells() {
		return getCells(mmFlowCell.class);
	}

	/**
	 * Gets all flow chart connector cells within the default parent
	 * 
	 * @return a list of the flow chart connector cells
	 */
	public final List<mmFlowConnectorCell> getFlowchartConnectorCells() {
		return getCells(mmFlowConnectorCell.class);
	}

	/**
	 * Only direct children of the default parent are matched, not deeper descendants.
	 */
	private <T> List<T> getCells(Class<? extends T> clazz) {
		List<T> result = new ArrayList<T>();

		Object parent = getDefaultParent();
		int childCount = model.getChildCount(parent);
		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(parent, i);
			if (clazz.isInstance(child)) {
				result.add(clazz.cast(child));
			}
		}

		return result;
	}

	/**
	 * gets all cells within the default parent that are of type
	 * mmFloatingIdeaCell
	 * 
	 * @return a list of the floating idea cells
	 */
	public final List<mmFloatingIdeaCell> getFloatingIdeaCells() {
		return getCells(mmFloatingIdeaCell.class);
	}

	/**
	 * Returns the focused floating idea if a cell is focused, otherwise the
	 * floating idea cells that are direct children of the default parent.
	 */
	public Object[] getFloatingIdeas() {
		if (getFocusedCell() != null) {
			mmGraphModel model = (mmGraphModel) getModel();
			return new Object[] { model.getFocusedFloatingIdea() };
		} else {
			Object cell = getDefaultParent();
			int childCount = this.model.getChildCount(cell);
			List<Object> resultList = new ArrayList<Object>();
			for (int i = 0; i < childCount; i++) {
				Object child = this.model.getChildAt(cell, i);
				if (isFloatingIdeaCell(child)) {
					resultList.add(child);
				}
			}
			Object[] result = new Object[resultList.size()];
			return resultList.toArray(result);
		}
	}

	public Collection<Object> getRelationshipArrows() {

		// The walk is depth-first from each floating idea, along outgoing branches only. Arrows
		// are collected at every visited node, whether they leave or enter it, and the set keeps
		// an arrow once when both its ends are reached. No visited set is kept, so the walk ends
		// only if the outgoing branches form a tree.
		Set<Object> result = new HashSet<Object>();

		Object[] floatingIdeas = getFloatingIdeas();

		// using a Depth First Search, descend each floating idea looking for
		// arrows.
		Stack<Object> cells = new Stack<Object>();
		for (int i = 0; i < floatingIdeas.length; i++) {
			cells.push(floatingIdeas[i]);
		}

		while (!cells.empty()) {
			Object cell = cells.pop();
			int edgeCount = model.getEdgeCount(cell);

			for (int i = 0; i < edgeCount; i++) {
				Object edge = model.getEdgeAt(cell, i);
				if (isBranchCell(edge) && model.getTerminal(edge, true) == cell) {
					Object target = model.getTerminal(edge, false);
					cells.add(target);
				} else if (isArrowCell(edge)) {
					result.add(edge);
				}
			}
		}

		return result;
	}

	public Collection<Object> getRelationshipArrowsForIdea(final mxCell source) {

		Set<Object> result = new HashSet<Object>();

		// using a Depth First Search, descend from the idea looking for
		// arrows.
		Stack<Object> cells = new Stack<Object>();

		// The same walk as getRelationshipArrows, starting from a single idea.
		cells.push(source);

		while (!cells.empty()) {
			Object cell = cells.pop();
			int edgeCount = model.getEdgeCount(cell);

			for (int i = 0; i < edgeCount; i++) {
				Object edge = model.getEdgeAt(cell, i);
				if (isBranchCell(edge) && model.getTerminal(edge, true) == cell) {
					Object target = model.getTerminal(edge, false);
					cells.add(target);
				} else if (isArrowCell(edge)) {
					result.add(edge);
				}
			}
		}

		return result;
	}

	public Collection<Object> getBoundaries() {
		Set<Object> result = new HashSet<Object>();

		// collect the boundary cells among the children of the default parent
		Object root = getDefaultParent();
		// Only direct children of the default parent are examined. Nothing is pushed while
		// popping, so no deeper cells are reached.
		Stack<Object> cells = new Stack<Object>();
		for (int i = 0; i < getModel().getChildCount(root); i++) {
			cells.push(getModel().getChildAt(root, i));
		}

		while (!cells.empty()) {
			Object cell = cells.pop();
			if (isCloudCell(cell)) {
				result.add(cell);
			}
		}

		return result;
	}

	/**
	 * For a vertex or an edge, the method returns its parent floating idea by
	 * going up to the next parent edge or return null if there is no
	 * floating idea for the given cell.
	 * 
	 * @return FloatingIdea cell of the cell or null
	 */
	public Object getConnectedIdea(Object cell) {
		// The set of seen edges ends the walk on cycles. When no parent branch is left,
		// currentEdge becomes null. Null is added once, and the loop stops on the next check,
		// returning null.
		HashSet<Object> cellsSeen = new HashSet<Object>();

		Object currentEdge = cell;

		if (model.isVertex(cell)) {
			if (isFloatingIdeaCell(cell)) {
				return cell;
			} else if (isBranchNodeCell(cell)) {
				// Branch nodes are resolved through their first incoming edge. A branch node with
				// none is walked from itself.
				Object[] parentEdges = mxGraphModel.getIncomingEdges(model, cell);
				if (parentEdges != null && parentEdges.length > 0) {
					currentEdge = parentEdges[0];
				}
			} else {
				// a vertex that is not a branch node is only connected if its
				// parent is an edge
				if (model.isEdge(model.getParent(cell))) {
					currentEdge = model.getParent(cell);
				} else {
					return null;
				}
			}
		}

		// from currentEdge, we look up the parent branches until an edge is
		// seen twice.
		while (!cellsSeen.contains(currentEdge)) {
			cellsSeen.add(currentEdge);
			Object source = model.getTerminal(currentEdge, true);
			if (isFloatingIdeaCell(source)) {
				return source;
			}
			currentEdge = getParentBranch(currentEdge);
		}

		return null;
	}

	/**
	 * For a given edge, returns its parent branch edge.
	 * 
	 * @return the parent branch edge for the given edge.
	 */
	public Object getParentBranch(Object edge) {

		if (model.isEdge(edge)) {
			// get the source of the current edge
			Object source = model.getTerminal(edge, true);

			// check its parent edges
			Object[] parentEdges = mxGraphModel.getIncomingEdges(model, source);

			// Only the first incoming branch counts; other incoming edges, such as arrows, are
			// ignored.
			if (parentEdges != null && parentEdges.length > 0) {
				for (Object parentEdge : parentEdges) {
					if (isBranchCell(parentEdge)) {
						return parentEdge;
					}
				}
			}
		}

		return null;
	}

	public boolean isFloatingIdeaCell(Object cell) {
		return cell instanceof mmFloatingIdeaCell;
	}

	public final boolean isFloatingTextCell(Object cell) {
		return cell instanceof mmFloatingTextCell;
	}

	public boolean isBranchCell(Object cell) {
		return cell instanceof mmBranchCell;
	}

	public boolean isArrowCell(Object cell) {
		return cell instanceof mmRelationshipCell;
	}

	public final boolean isCurvedEdge(Object cell) {
		// This parses as branch || (arrow && shape not "connector"), so every branch is curved
		// whatever its shape.
		return isBranchCell(cell)
				|| isArrowCell(cell)
				&& !mxUtils.getString(getCellStyle(cell), mxConstants.STYLE_SHAPE).equalsIgnoreCase("connector");
	}

	public final boolean isStraightEdge(Object cell) {
		return mxUtils.getString(getCellStyle(cell), mxConstants.STYLE_SHAPE).equalsIgnoreCase("connector");
	}

	/**
	 * @param cell
	 * @return the child branch box if a target otherwise null
	 */
	public mxCell getBranchBoxChild(Object cell) {
		Object terminal = getModel().getTerminal(cell, false);

		if (cell instanceof mmBranchCell && isBranchBoxCell(terminal)) {
			return (mxCell) terminal;
		} else {
			return null;
		}
	}

	public boolean isBranchBoxCell(Object cell) {
		return cell instanceof mmBranchBoxCell;
	}

	public boolean isImageCell(Object cell) {
		return cell instanceof mmImageCell;
	}

	public boolean isCloudCell(Object cell) {
		return cell instanceof mmBoundaryCell;
	}

	/**
	 * is the passed cell a sketch cell
	 * 
	 * @param cell
	 * @return true if a sketch cell otherwise false
	 */
	public boolean isSketchCell(Object cell) {
		return cell instanceof mmSketchCell;
	}

	/**
	 * Is the cell an mmBranchCell with a collapsed flag ON
	 * 
	 * @param cell
	 * @return
	 */
	public boolean isBranchCellCollapsed(Object cell) {
		return cell instanceof mmBranchCell && ((mmBranchCell) cell).isCollapsedBranch();
	}

	public boolean isBranchNodeCell(Object cell) {
		// The focused cell never counts as a branch node. It therefore stays selectable, and
		// getConnectedIdea treats it as an ordinary vertex.
		return cell != null && cell instanceof mmBranchNodeCell && cell != this.getFocusedCell();
	}

	public boolean isPluginCell(Object cell) {
		return cell instanceof mmPluginCell;
	}

	public boolean usesPluginEditor(final Object cell) {
		String pluginEditorKey = null;

		if (cell instanceof mmCell) {
			try {
				pluginEditorKey = ((mmCell) cell).getPropertyString(mmConstants.EDITOR_KEY);
			} catch (IncompatiblePropertyException e) {
				// IncompatiblePropertyException is rethrown unchecked. Cells that are not mmCell
				// never use a plugin editor.
				throw new IllegalStateException(e);
			}
		}

		return pluginEditorKey != null;
	}

	/**
	 * Returns the state of the connectable vertex among the children of the
	 * default parent that is nearest to the given point within the given radius.
	 * For branch boxes the target handle position is used as reference point.
	 */
	public mxCellState getNearestVertex(final double x, final double y, final int radius) {
		// Only direct children of the default parent are considered. A branch box is measured from
		// the point on its vertical center at the target handle position along its width; other
		// connectable vertices from their center. The squared distance must be strictly below
		// radius * radius, for example 100 for a radius of 10. null is returned when nothing is
		// that close.
		Object p = getDefaultParent();
		int childCount = model.getChildCount(p);
		int radiusSq = radius * radius;
		int minDist = radiusSq + 1;
		mxCellState best = null;

		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(p, i);

			mxCellState state = view.getState(child);

			if (state != null && child instanceof mmBranchBoxCell) {
				double targetLocation = mxUtils.getDouble(state.getStyle(),
						mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
				double xx = state.getX() + targetLocation * state.getWidth();
				double yy = state.getCenterY();

				double dx = x - xx;
				double dy = y - yy;
				double distSq = dx * dx + dy * dy;

				if (distSq < radiusSq && distSq < minDist) {
					minDist = (int) distSq;
					best = state;
				}
			} else if (state != null && model.isConnectable(child) && model.isVertex(child)) {
				double distSq = getDistanceSq(state, x, y);

				if (distSq < radiusSq && distSq < minDist) {
					minDist = (int) distSq;
					best = state;
				}
			}
		}

		return best;
	}

	public double getDistanceSq(final mxCellState state, final double px, final double py) {
		double dx = state.getCenterX() - px;
		double dy = state.getCenterY() - py;
		return dx * dx + dy * dy;
	}

	@Override
	public boolean isCellSelectable(Object cell) {
		// Branch nodes, boxes and boundaries are never selected directly; a box is reached through
		// its branch.
		return super.isCellSelectable(cell) && !isBranchNodeCell(cell) && !isBranchBoxCell(cell)
				&& !isCloudCell(cell);
	}

	/**
	 * Edges whose target is a boundary are never shown. This hides the plain edges that
	 * addBranchToCloud draws from a branch to its boundary.
	 */
	@Override
	public boolean isCellVisible(Object cell) {
		return super.isCellVisible(cell) && !isCloudCell(model.getTerminal(cell, false));
	}

	@Override
	public Object getDropTarget(Object[] cells, Point pt, Object cell) {
		Object target = super.getDropTarget(cells, pt, cell);

		// A drop on a branch that has a box goes to the box instead.
		Object box = getBranchBoxChild(target);
		if (box != null) {
			target = box;
		}

		return target;
	}

	/**
	 * Returns true if the given cell is a valid drop target for the specified
	 * cells. Only a single image cell can be dropped, onto a branch box, a
	 * branch or a floating idea.
	 * 
	 * @param cell
	 *            Object that represents the possible drop target.
	 * @param cells
	 *            Array of cells that are to be dropped onto the target.
	 */
	@Override
	public boolean isValidDropTarget(Object cell, Object[] cells) {

		boolean result = false;
		if (cells.length == 1 && isImageCell(cells[0])) {
			result = isBranchBoxCell(cell) || isBranchCell(cell) || isFloatingIdeaCell(cell);
		}

		return result;
	}

	@Override
	public boolean isSplitTarget(Object target, Object[] cells) {
		return false;
	}

	/**
	 * Overriden to adjust the origin of a layout.
	 */
	@Override
	protected void updateOrigin() {
		// Moves the translate so that no content lies closer than the border to the top or left
		// edge. The translate only ever increases here. Example: content at x -40 at scale 1 with
		// a border of 10 gives x = -50, and the translate grows by 50.
		mxRectangle bounds = getGraphBounds();
		mxPoint t = getView().getTranslate();
		double scale = getView().getScale();
		double x = bounds.getX() / scale - getBorder();
		double y = bounds.getY() / scale - getBorder();
		double tx = t.getX();
		double ty = t.getY();

		if (x < 0) {
			tx -= x;
		}

		if (y < 0) {
			ty -= y;
		}

		if (tx != t.getX() || ty != t.getY()) {
			getView().setTranslate(new mxPoint(tx, ty));
		}

		// The bounds are read again after the translate has changed. The minimum graph size is
		// enlarged in place to cover the content plus the border plus one; it never shrinks here.
		mxRectangle current = getMinimumGraphSize();
		bounds = getGraphBounds();

		current.setWidth(Math.max(current.getWidth(), (bounds.getX() + bounds.getWidth()) / scale + getBorder() + 1));
		current.setHeight(Math.max(current.getHeight(),
				(bounds.getY() + bounds.getHeight()) / scale + getBorder() + 1));
	}

	/**
	 * If the cell is a branch with a branch box, the tooltip of the box is
	 * returned instead.
	 */
	@Override
	public String getToolTipForCell(Object cell) {
		Object child = getBranchBoxChild(cell);

		if (child != null) {
			cell = child;
		}

		return super.getToolTipForCell(cell);
	}

	/**
	 * Returns the label of the cell properties if the value is a
	 * CellProperties, otherwise the default string representation.
	 */
	@Override
	public String convertValueToString(Object cell) {
		Object result = model.getValue(cell);

		if (result instanceof CellProperties) {
			result = ((CellProperties) result).getLabel();

		} else {
			// default
			result = super.convertValueToString(cell);
		}

		// A null value gives an empty string.
		return (result != null) ? result.toString() : "";
	}

	/**
	 * Updates the text property of the cell as an atomic change in the model.
	 */
	@Override
	public void cellLabelChanged(Object cell, Object newValue, boolean autoSize) {
		if (newValue instanceof String) {
			String newValueString = (String) newValue;
			// String.split drops trailing empty strings. A label made only of line breaks, such as
			// "\n\n", yields no parts and is stored as "". An empty string yields one part and is
			// kept.
			String[] parts = newValueString.split("\n");
			if (parts.length == 0) {
				newValue = "";
			}
		}

		CellProperties value = (CellProperties) this.model.getValue(cell);

		// Creating a missing value and setting the text property happen within one update, so they
		// form a single undoable edit.
		this.model.beginUpdate();
		try {
			mmGraphModel model = (mmGraphModel) getModel();

			if (value == null) {
				model.setValue(cell, new CellProperties());
			}

			// set the text property rather than replacing the cell value
			model.setValue(cell, "com.callavo.gaia.cell.text", newValue);

			// update the box branch size
			if (cell instanceof mmBranchBoxCell) {
				updateTextBoxBranchBox((mmBranchBoxCell) cell);
			}
		} finally {
			this.model.endUpdate();

		}
	}

	/**
	 * Updates the size of the branch box from its text and image sizes and
	 * moves the subtree accordingly.
	 */
	public final void updateTextBoxBranchBox(mmBranchBoxCell branchBoxCell) {
		// The map from getCellStyle holds the stylesheet values plus the keys computed there.
		// Writing it back below stores all of them in the cell's own style string.
		Map<String, Object> style = getCellStyle(branchBoxCell);
		boolean branchBoxUserSized = mxUtils.isTrue(style, "branchBoxUserSized");

		boolean hasText = !"".equals(getLabel(branchBoxCell));
		mxRectangle imageStackSize = getImageStackSize(branchBoxCell);
		final double imageStackWidth = imageStackSize.getWidth();
		final double imageStackHeight = imageStackSize.getHeight();

		double realWidth;
		double realHeight;

		final double diameterDiv = 4;
		final double spacingDiv = 8;
		// User-sized boxes never shrink below the user width and height. With text, the width
		// follows the text only when the text is wider than the user width.
		if (branchBoxUserSized) {
			double branchBoxUserSizeWidth = mxUtils.getDouble(style, "branchBoxUserSizeWidth");
			double branchBoxUserSizeHeight = mxUtils.getDouble(style, "branchBoxUserSizeHeight");

			if (hasText) {
				realWidth = 15.0 + imageStackWidth;
				if (imageStackWidth != 0) {
					realWidth += 10.0;
				}

				double availableWidthForText = branchBoxUserSizeWidth - realWidth;
				java.awt.geom.Point2D textSize = getTextSize(branchBoxCell, style, availableWidthForText);

				if (branchBoxUserSizeWidth < textSize.getX()) {
					realWidth = textSize.getX();
				} else {
					realWidth = branchBoxUserSizeWidth;
				}

				realHeight = 15.0 + Math.max(imageStackHeight, textSize.getY());
				realHeight = Math.max(realHeight, branchBoxUserSizeHeight);

				style.put(mxConstants.STYLE_SPACING, 0);

				if (imageStackWidth
						!= 0) {// spacing here puts spacing left of image and right of text
					style.put(mxConstants.STYLE_SPACING_LEFT, 3.75 + imageStackWidth + 10.0);
				} else {
					style.put(mxConstants.STYLE_SPACING_LEFT, 3.75);
				}
				style.put(mxConstants.STYLE_SPACING_RIGHT, 0.0);
				style.put(mxConstants.STYLE_SPACING_TOP, 3.75);
				style.put(mxConstants.STYLE_SPACING_BOTTOM, 3.75);
				getModel().setStyle(branchBoxCell, mmUtils.styleMapToString(style));
			} else {
				realWidth = 15.0 + imageStackWidth;
				if (imageStackWidth == 0 || imageStackHeight == 0) {
					realWidth = Math.max(mmConstants.BRANCHBOX_MINWIDTH, realWidth);
				}
				realWidth = Math.max(branchBoxUserSizeWidth, realWidth);

				realHeight = 15.0 + imageStackHeight;
				if (imageStackWidth == 0 || imageStackHeight == 0) {
					realHeight = Math.max(mmConstants.BRANCHBOX_MINHEIGHT, realHeight);
				}
				realHeight = Math.max(branchBoxUserSizeHeight, realHeight);
			}
		} else if (hasText) {

			java.awt.geom.Point2D textSize = getTextSize(branchBoxCell, style,
					mmConstants.BRANCHBOX_MAXWIDTH);

			// Text narrower than twice its height is measured again with a wider limit, so it
			// wraps into fewer, longer lines. The height cancels out of the limit expression,
			// leaving the smaller of 2 * BRANCHBOX_MAXWIDTH and BRANCHBOX_MAX_RESIZE_WIDTH.
			if (textSize.getX() < mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH
					&& textSize.getX() < 2 * textSize.getY()) {

				java.awt.geom.Point2D labelDim = getTextSize(branchBoxCell, style,
						Math.min(2 * textSize.getY() / textSize.getY() * mmConstants.BRANCHBOX_MAXWIDTH,
								mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH));

				textSize.setLocation(labelDim);
			}

			// The width is 15 of padding plus the image width plus the text width, plus a gap of
			// 10 when there is an image. Example: a 32-wide image and 100-wide text give 157. A
			// left spacing of 3.75 + 32 + 10 = 45.75 keeps the text clear of the image.
			realWidth = 15.0 + imageStackWidth + textSize.getX();
			if (imageStackWidth != 0) {
				realWidth += 10.0;
			}

			realHeight = 15.0 + Math.max(imageStackHeight, textSize.getY());

			style.put(mxConstants.STYLE_SPACING, 0);
			if (imageStackWidth != 0) {
				style.put(mxConstants.STYLE_SPACING_LEFT, 3.75 + imageStackWidth + 10.0);
			} else {
				style.put(mxConstants.STYLE_SPACING_LEFT, 3.75);
			}
			style.put(mxConstants.STYLE_SPACING_RIGHT, 0.0);
			style.put(mxConstants.STYLE_SPACING_TOP, 3.75);
			style.put(mxConstants.STYLE_SPACING_BOTTOM, 3.75);
			getModel().setStyle(branchBoxCell, mmUtils.styleMapToString(style));
		} else {
			// Without text, the minimum size applies whenever there is no image, or an image stack
			// of zero width or height.
			realWidth = 15.0 + imageStackWidth;
			if (imageStackWidth == 0 || imageStackHeight == 0) {
				realWidth = Math.max(mmConstants.BRANCHBOX_MINWIDTH, realWidth);
			}

			realHeight = 15.0 + imageStackHeight;
			if (imageStackWidth == 0 || imageStackHeight == 0) {
				realHeight = Math.max(mmConstants.BRANCHBOX_MINHEIGHT, realHeight);
			}

		}

		// move the subtree. The target handle position tells whether the box
		// grows to the left or to the right.

		getModel().beginUpdate();
		try {
			mxGeometry geometry = (mxGeometry) getModel().getGeometry(branchBoxCell).clone();

			mxCellState state = getView().getState(branchBoxCell, true);
			if (state == null || state.getStyle() == null
					|| state.getStyle().get(mmConstants.STYLE_TARGET_HANDLE_POSITION) == null) {
				// Without a state or a handle position, only the width is changed and the subtree
				// stays where it is.
				geometry.setWidth(realWidth);
			} else {
				double val;
				Object value = state.getStyle().get(mmConstants.STYLE_TARGET_HANDLE_POSITION);
				double direction;

				// A handle position given as a string is parsed. An unparseable string, or a value
				// of any other type, counts as 0, which makes the box grow to the left.
				if (value instanceof String) {
					try {
						val = Double.valueOf((String) value);
					} catch (NumberFormatException ex) {
						val = 0.0;
					}

					direction = val;
				} else if (value instanceof Double) {
					direction = (Double) value;
				} else {
					direction = 0.0;
				}

				final double dX = realWidth - geometry.getWidth();
				final double dY = (realHeight - geometry.getHeight()) / 2.0;

				// At handle position 0 the box grows to the left: its x moves back by the width
				// change, and the subtree follows by the same amount. Any other position keeps x
				// and moves the subtree to the right. dY is half the height change. Example: a
				// width change from 100 to 157 at position 0 moves x and the subtree 57 to the
				// left.
				if (direction == 0.0) {
					geometry.setX(geometry.getX() - dX);
					geometry.setWidth(realWidth);
					mmUtils.moveSubtree(this, branchBoxCell, -dX, dY, false, 0.0);
				} else {
					geometry.setWidth(realWidth);
					mmUtils.moveSubtree(this, branchBoxCell, dX, dY, false, 0.0);
				}
			}

			geometry.setHeight(realHeight);
			getModel().setGeometry(branchBoxCell, geometry);
			getView().invalidate(branchBoxCell);

			// The connected edges are invalidated too, since they attach to the box bounds.
			for (int edgeIndex = 0; edgeIndex < branchBoxCell.getEdgeCount(); edgeIndex++) {
				getView().invalidate(branchBoxCell.getEdgeAt(edgeIndex));
			}
		} finally {
			getModel().endUpdate();
		}
	}

	/**
	 * Grows the flow chart cell so that its text fits, keeping the aspect ratio
	 * of the label area.
	 */
	public final void updateFlowCellBounds(mmFlowCell cell) {
		// Only cells that are not user sized are resized, and they are only ever enlarged around
		// their center. Insets are fractions of the cell size: inner width = width * (1 - (left +
		// right)). The view state must be an mmCellState.
		Map<String, Object> style = getCellStyle(cell);
		final mxCellState state = getView().getState(cell, true);
		boolean flowCellUserSized = mxUtils.isTrue(style, "branchBoxUserSized");

		if (!flowCellUserSized) {
			final int left = 0, top = 1, right = 2, bottom = 3;

			double[] insets = ((mmCellState) state).getLabelInsets();
			Rectangle innerGeometry = cell.getGeometry().getRectangle();
			innerGeometry.setSize((int) (innerGeometry.getWidth() * (1.0 - (insets[left] + insets[right]))),
					(int) (innerGeometry.getHeight() * (1.0 - (insets[top] + insets[bottom]))));

			// ask for the text size based on the area inside the insets
			java.awt.geom.Point2D textSize = getTextSize(cell, style, innerGeometry.getWidth());
			// reduce the measured width by 10 pixels
			textSize.setLocation(textSize.getX() - 10, textSize.getY());

			final double initialRatio = innerGeometry.getWidth() / innerGeometry.getHeight();
			final double currArea = innerGeometry.getWidth() * innerGeometry.getHeight();
			final double area = textSize.getX() * textSize.getY();

			// Don't reduce area
			if (currArea <= area) {
				// If the text is proportionally narrower than the label area, it is measured again
				// with maxW = sqrt(area * ratio). At that width the text area takes the label
				// area's aspect ratio. Example: a text area of 6000 and a ratio of 2 give a limit
				// of about 109.5.
				if (textSize.getX() / textSize.getY() < initialRatio) {
					double maxW = Math.sqrt(area * initialRatio);
					textSize = getTextSize(cell, style, maxW);
				}

				getModel().beginUpdate();
				try {
					mxGeometry geometry = (mxGeometry) getModel().getGeometry(cell).clone();
					// The text size is scaled back up through the insets. Example: insets of 0.1
					// left and right and text 160 wide give a width of 200. A result smaller than
					// the current size keeps the current size.
					double newWidth = Math.max(textSize.getX() * (1.0 / (1.0 - (insets[left] + insets[right]))),
							geometry.getWidth());
					double newHeight = Math.max(textSize.getY() * (1.0 / (1.0 - (insets[top] + insets[bottom]))),
							geometry.getHeight());
					// Half of each size increase is taken off x and y, so the cell grows evenly
					// around its center.
					geometry.setX(geometry.getX() - (newWidth - geometry.getWidth()) / 2.0);
					geometry.setY(geometry.getY() - (newHeight - geometry.getHeight()) / 2.0);
					geometry.setWidth(newWidth);
					geometry.setHeight(newHeight);

					getModel().setGeometry(cell, geometry);
					getView().invalidate(cell);
				} finally {
					getModel().endUpdate();
				}
			}
		}
	}

	/**
	 * Plain text is word-wrapped to maximumWidth and rejoined with "\n", without a trailing break,
	 * before it is measured. HTML labels are measured as they are. The plain-text width is divided
	 * by mxConstants.LABEL_SCALE_BUFFER; the HTML width is not.
	 */
	private java.awt.geom.Point2D getTextSize(final mmCell cell, Map<String, Object> style,
			final double maximumWidth) {
		String label = PropertyUtilities.getText(cell);

		final String plainTextLabel = label;
		boolean isHTML = PropertyUtilities.hasHtmlLabel(cell);

		if (isHTML) {
			try {
				HTMLLabel html = (HTMLLabel) cell.getProperty("com.callavo.gaia.entities.HTMLLabel");
				if (html != null) {
					label = html.getHTML();
					label = mmUtils.getVariantHtmlLabel(cell, style);
				}
			} catch (IncompatiblePropertyException e) {
				LOGGER.warn("error reading html label property " + e);
			}
		} else {
			// Word wrap label if no HTML markup is used
			String[] lines = mxUtils.wordWrap(label, mxUtils.getFontMetrics(mxUtils.getFont(style)),
					maximumWidth);

			if ((lines != null) && (lines.length > 0)) {
				String breakString = "\n";
				StringBuffer buffer = new StringBuffer();

				for (String line : lines) {
					buffer.append(line + breakString);
				}

				label = buffer.substring(0, buffer.length() - breakString.length());
			}
		}

		mxRectangle labelSize = mmUtils.getLabelSize(label, plainTextLabel, style, isHtmlLabel(cell), 1,
				maximumWidth);

		double textWidth;
		if (isHTML) {
			textWidth = labelSize.getWidth();
		} else {
			// plain text sizes are measured with a scale buffer
			textWidth = labelSize.getWidth() / mxConstants.LABEL_SCALE_BUFFER;
		}
		double textHeight = labelSize.getHeight();
		return new java.awt.geom.Point2D.Double(textWidth, textHeight);
	}

	/*
	 * Adds a floating idea to the graph
	 * 
	 * @param parent the parent (graph by default)
	 * 
	 * @param id a unique id
	 * 
	 * @param value the cell value
	 * 
	 * @return the floatingidea cell
	 */
	public Object insertFloatingIdea(Object parent, String id, Object value, double x, double y,
			double width, double height) {
		Object vertex = createFloatingIdea(parent, id, value, x, y, width, height,
				mmConstants.DEFAULT_FLOATING_IDEA_STYLE);
		// Only this overload marks the new floating idea's layout as dirty.
		if (vertex instanceof mmFloatingIdeaCell) {
			((mmFloatingIdeaCell) vertex).getCellLayout().setDirty(true);
		}
		return addCell(vertex, parent);
	}

	/*
	 * Adds a floating idea to the graph
	 * 
	 * @param parent the parent (graph by default)
	 * 
	 * @param id a unique id
	 * 
	 * @param value the cell value
	 * 
	 * @param style the style
	 * 
	 * @return the floatingidea cell
	 */
	public Object insertFloatingIdea(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		Object vertex = createFloatingIdea(parent, id, value, x, y, width, height, style);
		return addCell(vertex, parent);
	}

	/*
	 * Creates a floatingidea (vertex) for adding to the graph.
	 * 
	 * @param parent <mxCell> that specifies the parent to contain the child.
	 * 
	 * @param id Optional string that defines the Id of the new cell.
	 * 
	 * @param value Optional object to be used as the value of the cell.
	 * 
	 * @param x X-coordinate of the cell location.
	 * 
	 * @param y Y-coordinate of the cell location.
	 * 
	 * @param width Width of the cell.
	 * 
	 * @param height Height of the cell.
	 * 
	 * @param style Optional string that defines the cell style.
	 * 
	 * @return the floatingidea cell
	 */
	public Object createFloatingIdea(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// ensure the z-stack for this one
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_FLOATING_IDEA);
		// The z-index is forced onto whatever style was given.
		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mxCell vertex = new mmFloatingIdeaCell(value, geometry, style);
		vertex.setId(id);
		return vertex;
	}

	/**
	 * Adds a branch to the graph
	 */
	public Object insertBranch(Object parent, String id, Object value, Object source, int x, int y,
			String style) {
		Object branch = null;
		model.beginUpdate();
		try {
			// The target is a zero-size branch node at x, y. Node and branch are added in one
			// update, and a null target is only logged.
			Object v = insertBranchNode(parent, null, null, x, y, 0, 0, null);

			if (v == null) {
				LOGGER.error("The target was null when inserting the branch id [" + id + "]");
			}

			branch = addEdge(createBranch(parent, id, value, source, v, style), parent, source, v, null);

			if (branch instanceof mmBranchCell) {
				((mmBranchCell) branch).getCellLayout().setDirty(true);
			}
		} finally {
			model.endUpdate();
		}

		return branch;
	}

	/**
	 * Adds a floating text to the graph
	 */
	public Object insertFloatingText(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// A null style falls back to the floating idea default before the z-index is forced.
		if (style == null) {
			style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;
		}

		Object vertex = createFloatingText(parent, id, value, x, y, width, height, style);
		return addCell(vertex, parent);
	}

	/**
	 * Creates floating text graph vertex
	 * 
	 * @param parent
	 * @param id
	 * @param value
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param style
	 * @return the created cell
	 */
	public Object createFloatingText(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// ensure correct z stack
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_FLOATING_TEXT);
		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mxCell vertex = new mmFloatingTextCell(value, geometry, style);
		vertex.setId(id);
		return vertex;
	}

	@Override
	public Object addCell(Object cell, Object parent, Integer index, Object source, Object target) {
		model.beginUpdate();
		Object result;
		try {
			result = super.addCell(cell, parent, index, source, target);

			// expand the incoming branch of the source if it is collapsed
			mmBranchCell branch = getIncomingBranch(source);
			if (branch != null && branch.isCollapsedBranch()) {
				mmCollapseBranchChange change = new mmCollapseBranchChange((mxGraphModel) model,
						branch, false);
				((mxGraphModel) model).execute(change);
				branchFolded(branch, false);
			}
		} finally {
			model.endUpdate();
		}

		return result;
	}

	public Object setTerminal(Object edge, Object terminal, boolean isSource) {
		model.beginUpdate();
		Object result;
		try {
			result = model.setTerminal(edge, terminal, isSource);

			// expand the incoming branch of the new source if it is collapsed
			if (isSource) {
				// The same rule applies to a new source. Only the first incoming edge is examined,
				// and it is expanded only if it is a branch.
				Object incomingEdge = getIncomingEdge(terminal);
				if (incomingEdge instanceof mmBranchCell) {
					mmBranchCell branch = (mmBranchCell) incomingEdge;
					if (branch.isCollapsedBranch()) {
						mmCollapseBranchChange change = new mmCollapseBranchChange((mxGraphModel) model,
								branch, false);
						((mxGraphModel) model).execute(change);
						branchFolded(branch, false);
					}
				}
			}
		} finally {
			model.endUpdate();
		}

		return result;
	}

	/**
	 * Creates a branch (edge) for adding to the graph.
	 */
	public Object createBranch(Object parent, String id, Object value, Object source, Object target,
			String style) {
		style = mxUtils.setStyle(style, mxConstants.STYLE_EDGE, mmConstants.EDGESTYLE_BRANCH);
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_BRANCH);

		mxCell edge = new mmBranchCell(value, new mxGeometry(), style);

		edge.setId(id);

		edge.getGeometry().setX(0.5);

		return edge;
	}

	/**
	 * 
	 * Adds an arrow to the graph
	 */
	public Object insertArrow(Object parent, String id, Object value, Object source, Object target,
			String style) {
		Object arrow = null;
		arrow = addEdge(createArrow(parent, id, value, source, target, style), parent, source, target,
				null);
		return arrow;
	}

	/**
	 * 
	 * Creates an arrow (edge) for adding to the graph.
	 * 
	 * @param parent
	 *            <mxCell> that specifies the parent to contain the child.
	 * @param id
	 *            Optional string that defines the Id of the new cell.
	 * @param value
	 *            Optional object to be used as the value of the cell.
	 * @param source
	 *            <mxCell> that defines the source of the arrow.
	 * @param target
	 *            <mxCell> that defines the target of the arrow.
	 * @param style
	 *            Optional string that defines the cell style.
	 * @return the new arrow <mxCell>
	 */
	public Object createArrow(Object parent, String id, Object value, Object source, Object target,
			String style) {
		// These keys override any value in the given style, and arrows always get a stroke width
		// of 2.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, mmConstants.SHAPE_ARROW);
		style = mxUtils.setStyle(style, mxConstants.STYLE_ENDARROW, mxConstants.ARROW_BLOCK);
		style = mxUtils.setStyle(style, "arrowStyle", mmConstants.ARROW_STYLE_DASHED);
		style = mxUtils.setStyle(style, mxConstants.STYLE_EDGE, mmConstants.EDGESTYLE_ARROW);

		// ensure consistent zstack
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_ARROW);
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKEWIDTH, "2");

		mxCell edge = new mmRelationshipCell(value, new mxGeometry(), style);
		edge.setId(id);
		edge.getGeometry().setRelative(true);

		edge.getGeometry().setX(0.5);

		return edge;
	}

	/**
	 * 
	 * Adds a branch and associated box to the graph
	 */
	public Object insertBoxBranch(Object parent, String id, Object value, Object source, int x,
			int y, String style) {
		Object branch = null;
		model.beginUpdate();
		try {
			final int width = 100;
			final int height = 40;

			// Inherit the style of the branchbox from the branch style.
			// we apply the local default first and then override as appropriate

			String boxStyle = mmConstants.DEFAULT_BRANCHBOX_STYLE;

			// ensure correct z-stack
			boxStyle = mxUtils.setStyle(boxStyle, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_BOX);

			// Only keys present in the branch style are copied onto the box; the others keep the
			// box defaults.
			String strokeColor = mmUtils.getStyle(style, mxConstants.STYLE_STROKECOLOR);
			String fontColor = mmUtils.getStyle(style, mxConstants.STYLE_FONTCOLOR);
			String fontFamily = mmUtils.getStyle(style, mxConstants.STYLE_FONTFAMILY);
			String fontSize = mmUtils.getStyle(style, mxConstants.STYLE_FONTSIZE);
			String fontStyle = mmUtils.getStyle(style, mxConstants.STYLE_FONTSTYLE);
			String fontVariant = mmUtils.getStyle(style, "fontVariant");
			String branchLabelAlign = mmUtils.getStyle(style, mmConstants.STYLE_BRANCH_LABEL_ALIGN);
			String boxShape = mmUtils.getStyle(style, mxConstants.STYLE_SHAPE);

			if (strokeColor != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_STROKECOLOR, strokeColor);
			}
			if (fontColor != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FONTCOLOR, fontColor);
			}
			if (fontFamily != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FONTFAMILY, fontFamily);
			}
			if (fontSize != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FONTSIZE, fontSize);
			}
			if (fontStyle != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FONTSTYLE, fontStyle);
			}
			if (fontVariant != null) {
				boxStyle = mxUtils.setStyle(boxStyle, "fontVariant", fontVariant);
			}
			if (branchLabelAlign != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mmConstants.STYLE_BRANCH_LABEL_ALIGN, branchLabelAlign);
			}
			if (boxShape != null) {
				boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_SHAPE, boxShape);

				// bracket shapes are not filled
				if (boxShape.equalsIgnoreCase("boxBracket")
						|| boxShape.equalsIgnoreCase("boxCurlyBracket")) {
					boxStyle = mxUtils.setStyle(boxStyle, "fillOpacity", "0f");
				}
			}

			// The box starts at 100 x 40 and is resized to its content before it is placed.
			Object box = insertBranchBox(parent, null, value, x, y, width, height, boxStyle);
			updateTextBoxBranchBox((mmBranchBoxCell) box);
			mxGeometry geometry = (mxGeometry) getModel().getGeometry(box).clone();

			// place the box branch at the right or left of the source
			// depending on which side is nearer to the source center
			mxGeometry sourceGeometry = getModel().getGeometry(source);
			double bsX = sourceGeometry.getCenterX();

			double leftX = geometry.getX();
			double rightX = geometry.getX() + geometry.getWidth();

			// The box is shifted by its own width toward the side whose edge lies nearer the
			// source center. Example: a box at x 200 with width 100 and a source center at 150
			// moves to x 100.
			if (Math.abs(bsX - leftX) < Math.abs(bsX - rightX)) {
				geometry.setX(geometry.getX() - geometry.getWidth());
			} else {
				geometry.setX(geometry.getX() + geometry.getWidth());
			}
			model.setGeometry(box, geometry);

			if (box == null) {
				LOGGER.error("The target was null when inserting the box branch id [" + id + "]");
			}

			branch = addEdge(createBranch(parent, id, null, source, box, style), parent, source, box, null);

			if (branch instanceof mmBranchCell) {
				((mmBranchCell) branch).getCellLayout().setDirty(true);
			}

			model.setTerminal(branch, box, false);
			model.setTerminal(branch, source, true);
		} finally {
			model.endUpdate();
		}

		return branch;
	}

	public Object insertBranchBox(Object parent, String id, Object value, String style) {
		// The relative box sits at 0.5, 0 with zero size.
		mxGeometry geometry = new mxGeometry(0.5, 0.0, 0, 0);
		geometry.setRelative(true);
		mxCell vertex = new mmBranchBoxCell(value, geometry, style);
		vertex.setId(id);
		return addCell(vertex, parent);
	}

	public Object insertBranchBox(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mmBranchBoxCell vertex = new mmBranchBoxCell(value, geometry, style);
		vertex.setId(id);
		return addCell(vertex, parent);
	}

	public Object insertBranchNode(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		Object vertex = createBranchNode(parent, id, value, x, y, width, height, style);
		return addCell(vertex, parent);
	}

	public Object createBranchNode(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mxCell vertex = new mmBranchNodeCell(value, geometry, style);
		vertex.setId(id);
		vertex.setConnectable(true);

		return vertex;
	}

	/**
	 * 
	 * Adds an image to the graph
	 */
	public Object insertImage(Object parent, String id, Object value, double x, double y, double width,
			double height, boolean relative, String style) {

		mxCell vertex = (mxCell) createImage(parent, id, value, x, y, width, height, relative, style);

		// the z order depends on whether the image is on a box branch
		if (parent instanceof mmBranchBoxCell
				|| parent instanceof mmBranchCell && getBranchBoxChild(parent) != null) {
			// Images on a branch box, or on a branch that has one, get the box-branch z order. All
			// other images keep the branch-image z order set by createImage.
			style = mxUtils.setStyle(vertex.getStyle(), mmConstants.STYLE_ZINDEX,
					mmConstants.Z_ORDER_IMAGE_ON_BOX_BRANCH);
		} else {
			style = mxUtils.setStyle(vertex.getStyle(), mmConstants.STYLE_ZINDEX,
					mmConstants.Z_ORDER_IMAGE_ON_BRANCH);
		}

		vertex.setStyle(style);
		return addCell(vertex, parent);
	}

	/**
	 * 
	 * Creates an image (vertex) for adding to the graph.
	 * 
	 * @param parent
	 *            <mxCell> that specifies the parent to contain the child.
	 * @param id
	 *            Optional string that defines the Id of the new cell.
	 * @param value
	 *            Optional object to be used as the value of the cell.
	 * @param x
	 *            X-coordinate of the cell location.
	 * @param y
	 *            Y-coordinate of the cell location.
	 * @param width
	 *            Width of the cell.
	 * @param height
	 *            Height of the cell.
	 * @param style
	 *            Optional string that defines the cell style.
	 * @return the new image <mxCell>
	 */
	public Object createImage(Object parent, String id, Object value, double x, double y,
			double width, double height, boolean relative, String style) {

		mxGeometry geometry = new mxGeometry(x, y, width, height);
		geometry.setRelative(relative);
		// ensure correct zstack
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_IMAGE_ON_BRANCH);
		mxCell vertex = new mmImageCell(value, geometry, style);
		vertex.setId(id);

		return vertex;
	}

	/**
	 * 
	 * Adds a boundary to the graph
	 */
	public Object insertCloud(Object parent, String id, Object value, double x, double y, double width,
			double height, String style) {
		Object vertex = createCloud(parent, id, value, x, y, width, height, style);
		return addCell(vertex, parent);
	}

	/**
	 * Creates a boundary (vertex) for adding to the graph. Z order is ensured
	 * here.
	 * 
	 * @param parent
	 *            <mxCell> that specifies the parent to contain the child.
	 * @param id
	 *            Optional string that defines the Id of the new cell.
	 * @param value
	 *            Optional object to be used as the value of the cell.
	 * @param x
	 *            X-coordinate of the cell location.
	 * @param y
	 *            Y-coordinate of the cell location.
	 * @param width
	 *            Width of the cell.
	 * @param height
	 *            Height of the cell.
	 * @param style
	 *            Optional string that defines the cell style.
	 * @return the new cloud <mxCell>
	 */
	public Object createCloud(Object parent, String id, Object value, double x, double y, double width,
			double height, String style) {
		// ensure correct z for this
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_BOUNDARY);
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKEWIDTH, "2.5");

		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mxCell vertex = new mmBoundaryCell(value, geometry, style);
		vertex.setId(id);
		return vertex;
	}

	public Object associatePlugin(Object cell, String pluginName, Node value, String style) {
		// create a default cell props instance, since we need an
		// entity to pass to the creator method
		Object vertex = createPluginCell(cell, null, new CellProperties(), 0.5, 0,
				mmConstants.DEFAULT_PLUGIN_IMAGE_WIDTH, mmConstants.DEFAULT_PLUGIN_IMAGE_HEIGHT, true,
				style, pluginName);

		return addCell(vertex, cell);
	}

	/**
	 * Creates a plugin cell (vertex) for adding to a parent cell.
	 * 
	 * @param parent
	 *            <mxCell> that specifies the parent to contain the child.
	 * @param id
	 *            Optional string that defines the Id of the new cell.
	 * @param value
	 *            Optional object to be used as the value of the cell.
	 * @param x
	 *            X-coordinate of the cell location.
	 * @param y
	 *            Y-coordinate of the cell location.
	 * @param width
	 *            Width of the cell.
	 * @param height
	 *            Height of the cell.
	 * @param style
	 *            Optional string that defines the cell style.
	 * @param pluginName
	 *            the name of the plugin as defined in the plugin itself
	 * @return the new plugin <mxCell>
	 */
	public Object createPluginCell(Object parent, String id, Object value, double x, double y,
			double width, double height, boolean relative, String style, String pluginName) {

		// the same as the image z-stack for consistency
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_IMAGE_ON_BRANCH);

		mxGeometry geometry = new mxGeometry(x, y, width, height);
		geometry.setRelative(relative);
		// The offset of minus the height lifts the cell by its own height above its anchor point.
		geometry.setOffset(new mxPoint(0, -height));
		mxCell vertex = new mmPluginCell(value, geometry, style, pluginName);
		vertex.setId(id);
		return vertex;
	}

	/**
	 * 
	 * @param branch
	 * @param cloud
	 */
	public void addBranchToCloud(Object branch, Object cloud) {
		if ((branch != null) && (cloud != null)) {
			// The edge goes into the default parent, and isCellVisible hides it because its target
			// is a boundary. Nothing happens when either cell is null.
			insertEdge(null, null, null, branch, cloud);
		}
	}

	public void removeBranchFromCloud(Object branch, Object cloud) {
		// nothing to do here
	}

	/**
	 * @param cell
	 * @deprecated getSubtree can be used at higher levels.
	 */
	@Deprecated
	public Object[] getBranchesForCloud(Object cell) {
		int edgeCount = model.getEdgeCount(cell);
		Set<Object> branches = new HashSet<Object>();

		for (int i = 0; i < edgeCount; i++) {
			// The source of every edge at the boundary is collected. Then, below each source
			// branch's target, the branches that have a target are added.
			Object boundaryCell = model.getTerminal(model.getEdgeAt(cell, i), true);
			branches.add(boundaryCell);

			if (boundaryCell instanceof mmBranchCell) {
				for (Object child : getSubtree(((mmBranchCell) boundaryCell).getTarget())) {
					if ((child instanceof mmBranchCell) && !branches.contains(child)) {
						// only branches that have a target
						if (((mmBranchCell) child).getTarget() != null) {
							branches.add(child);
						}
					}
				}
			}
		}

		return branches.toArray();
	}

	/**
	 * @param branch
	 * 
	 * @deprecated getSubtree can be used at higher levels.
	 */
	@Deprecated
	public List<mmBoundaryCell> getCloudsForBranch(mmBranchCell branch) {
		List<mmBoundaryCell> clouds = new ArrayList<mmBoundaryCell>();
		int edgeCount = model.getEdgeCount(branch);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = model.getEdgeAt(branch, i);

			// Only edges leaving the branch are followed.
			if (model.getTerminal(edge, true) == branch) {
				Object target = model.getTerminal(edge, false);

				if (target instanceof mmBoundaryCell) {
					clouds.add((mmBoundaryCell) target);
				}
			}
		}

		return clouds;
	}

	public Object[] removeBranches(Object[] cells) {
		if (cells == null) {
			cells = getSelectionCells();
		}

		// Whole subtrees are removed, not only the given cells. A null array means the selection.
		Set<Object> cellSet = getSubtrees(cells);

		return removeCells(cellSet.toArray());
	}

	// only branches with outgoing branches at their target are foldable
	@Override
	public boolean isCellFoldable(Object cell, boolean collapse) {

		// Outgoing branches are counted whether visible or not. A collapsed branch, whose children
		// are hidden, therefore stays foldable and can be expanded again.
		if (isBranchCell(cell)) {
			Object target = getModel().getTerminal(cell, false);
			return hasOutgoingBranch(target, false);
		}

		return false;
	}

	public void branchFolded(Object branch, boolean collapse) {
		branchFolded(branch, collapse, 0);
	}

	/**
	 * Sets the visibility of everything below the branch's target inside one model update. It
	 * recurses through outgoing branches with level + 1 and fires a "branchFolded" event for every
	 * branch it visits, not only the one passed in.
	 */
	public void branchFolded(Object branch, boolean collapse, int level) {
		model.beginUpdate();
		try {
			boolean collapsed = isBranchCellCollapsed(branch);
			Object target = model.getTerminal(branch, false);

			// below the first level, the outgoing branches of a collapsed branch
			// keep their visibility
			int edgeCount = model.getEdgeCount(target);
			for (int i = 0; i < edgeCount; i++) {
				Object edge = model.getEdgeAt(target, i);

				// Below the first level, a visited branch that is itself collapsed leaves its
				// outgoing branches as they are. Expanding an ancestor therefore keeps a collapsed
				// descendant's subtree hidden. Edges that are not outgoing branches of the target
				// only get their arrow visibility updated.
				if ((level != 0 && collapsed) || !isBranchCell(edge) || (model.getTerminal(edge, true) != target)) {
					// show arrows only if both terminals are visible
					if (isArrowCell(edge)) {
						model.setVisible(edge,
								isCellVisible(model.getTerminal(edge, true)) && isCellVisible(model.getTerminal(edge, false)));
					}
				} else {
					// The recursion below still runs for filtered branches; only their own
					// visibility and that of their target are left untouched.
					if (!((mmGraphModel) model).isFilteredCell(edge)) {
						// filtered branches keep their visibility
						model.setVisible(edge, !collapse);
						model.setVisible(model.getTerminal(edge, false), !collapse);
					}

					branchFolded(edge, collapse, level + 1);
				}
			}

			fireEvent(new mxEventObject("branchFolded", "branch", branch, "collapse", collapse));
		} finally {
			model.endUpdate();
		}
	}

	/**
	 * Return the size of the sum of images that relate to the parent
	 * 
	 * @param parent
	 *            the parent of the image
	 * @return the size of the sum of images
	 */
	public mxRectangle getImageStackSize(Object parent) {
		// Images are stacked vertically: the width is that of the widest image and the height is
		// the sum. Example: 32 x 20 and 48 x 30 give 48 x 50; no images give 0 x 0.
		mxRectangle result = new mxRectangle();
		int childCount = model.getChildCount(parent);

		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(parent, i);
			if (isImageCell(child)) {
				mxGeometry geo = getCellGeometry(child);
				if (geo != null) {
					result.setWidth(Math.max(result.getWidth(), geo.getWidth()));
					result.setHeight(result.getHeight() + geo.getHeight());
				}
			}
		}

		return result;
	}

	/**
	 * Get a collection of all nodes and edges that are under and containing
	 * the cells given.
	 * 
	 * @param cells
	 *            the cells, or null for the selection cells
	 * @return the subtrees given the cells
	 */
	public Set<Object> getSubtrees(Object[] cells) {

		if (cells == null) {
			cells = getSelectionCells();
		}

		// The LinkedHashSet keeps the first-seen order and drops cells reached again through
		// overlapping subtrees.
		Set<Object> result = new LinkedHashSet<Object>();

		for (int i = 0; i < cells.length; i++) {
			Object cell = cells[i];

			// add the edge, then change the cell to the target node
			if (isBranchCell(cell)) {
				result.add(cell);
				cell = model.getTerminal(cell, false);
			}

			result.addAll(getSubtree(cell));
		}

		return result;
	}

	/**
	 * recursively go through model starting at <code>cell</code> looking
	 * for outgoing branches. This algorithm is depth first, so the
	 * order of the result is the pre-order of that
	 * particular depth-first search tree.
	 * 
	 * @param cell
	 *            the cell at which to start
	 * @return the subtree given cell as a depth first listing, in preorder
	 */
	public Collection<Object> getSubtree(Object cell) {
		// There is no cycle guard, so this relies on the outgoing branches forming a tree. Each
		// node precedes its outgoing branches, and each branch precedes its target's subtree.
		List<Object> result = new LinkedList<Object>();
		int edgeCount = model.getEdgeCount(cell);
		result.add(cell);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = model.getEdgeAt(cell, i);

			if (isBranchCell(edge)) {
				if (model.getTerminal(edge, true) == cell) {
					result.add(edge);

					Object target = model.getTerminal(edge, false);
					result.addAll(getSubtree(target));
				}
			}
		}

		return result;
	}

	/**
	 * @param cell
	 * @return the edge that ends at this cell
	 */
	public Object getIncomingEdge(Object cell) {
		// Floating ideas never have an incoming edge here. The first edge that ends at the cell is
		// returned, whatever its type.
		if (cell == null || cell instanceof mmFloatingIdeaCell) {
			return null;
		}

		int edgeCount = model.getEdgeCount(cell);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = model.getEdgeAt(cell, i);
			if (model.getTerminal(edge, false) == cell) {
				return edge;
			}
		}

		return null;
	}

	public mmBranchCell getIncomingBranch(Object cell) {
		if (cell == null || cell instanceof mmFloatingIdeaCell) {
			return null;
		}

		int edgeCount = model.getEdgeCount(cell);

		for (int i = 0; i < edgeCount; i++) {
			Object edge = model.getEdgeAt(cell, i);
			if (edge instanceof mmBranchCell && model.getTerminal(edge, false) == cell) {
				return (mmBranchCell) edge;
			}
		}

		return null;
	}

	public Object removeCellById(String id) {
		Object cell = ((mxGraphModel) model).getCell(id);

		if (cell != null) {
			// Returns element 0 of what removeCells returns for the cell's whole subtree, or null
			// when no cell has that id.
			cell = removeBranches(new Object[] { cell })[0];
		}

		return cell;
	}

	/**
	 * Processes a change in the model and returns the rectangle that is dirty,
	 * additionally invalidating the cells that depend on the changed cell.
	 * 
	 * @param change
	 * @return Rectangle that is dirty in the view
	 */
	@Override
	public mxRectangle processChange(mxUndoableEdit.mxUndoableChange change, boolean invalidate, boolean ignoreDirty) {
		// The child's bounding box is taken before super applies the change, so the dirty area
		// still covers where a removed or moved child was drawn.
		mxRectangle childChangeChildBoundingBox = null;
		if (change instanceof mxGraphModel.mxChildChange) {
			mxGraphModel.mxChildChange cc = (mxGraphModel.mxChildChange) change;
			childChangeChildBoundingBox = getBoundingBox(cc.getChild(), true, true);
		}

		mxRectangle result = super.processChange(change, invalidate, ignoreDirty);
		if ((result != null) && (childChangeChildBoundingBox != null)) {
			result.add(childChangeChildBoundingBox);
		}

		Object cell = null;
		boolean repaintView = false;

		if (change instanceof mxGraphModel.mxChildChange) {
			mxGraphModel.mxChildChange cc = (mxGraphModel.mxChildChange) change;

			// might have to rerender on edge or node
			final Object child = cc.getChild();
			// Adding or removing a branch changes whether its source has outgoing branches. That
			// sets the end width of the branch leading into the source, so that incoming branch is
			// redrawn.
			if (getModel().isEdge(child)) {
				Object source = model.getTerminal(cc.getChild(), true);
				cell = getIncomingBranch(source);
			} else {
				// cc.getPrevious() returns the old parent of the changed cell
				Object parent = cc.getPrevious();

				if (parent == null) {
					parent = getModel().getParent(child);
				}

				if (isBranchBoxCell(parent)) {
					cell = parent;
				}

				// Vertex changes repaint the whole view only when the grid is enabled, and only
				// when no dependent cell was found below.
				repaintView = gridEnabled;
			}
		} else if (change instanceof mxGraphModel.mxTerminalChange) {
			mxGraphModel.mxTerminalChange trm = (mxGraphModel.mxTerminalChange) change;

			Object terminal = null;
			// Only source changes are followed: the new source, or the previous one when the edge
			// is disconnected. For target changes the terminal stays null, and getIncomingBranch
			// returns null.
			if (trm.isSource()) {
				terminal = trm.getTerminal();

				if (terminal == null) {
					terminal = trm.getPrevious();
				}
			}

			cell = getIncomingBranch(terminal);
		} else if (change instanceof mxGraphModel.mxGeometryChange) {
			// Geometry changes of a branch box's children, such as its images, redraw the box.
			Object parent = getModel().getParent(((mxGraphModel.mxGeometryChange) change).getCell());
			if (isBranchBoxCell(parent)) {
				cell = parent;
			}
		} else if (change instanceof mxGraphModel.mxStyleChange) {
			// a style change on a branch affects its branch box
			cell = getBranchBoxChild(((mxGraphModel.mxStyleChange) change).getCell());
		} else if (change instanceof mmCollapseBranchChange) {
			cell = ((mmCollapseBranchChange) change).getCell();
		} else if (change instanceof mmGraphModel.PropertyChange) {
			cell = ((mmGraphModel.PropertyChange) change).getCell();
		}

		if (cell != null) {
			if (result != null) {
				result.add(getBoundingBox(cell));
			} else {
				result = getBoundingBox(cell);
			}

			// Cached view state is cleared only when the caller asks for invalidation. The dirty
			// rectangle is extended either way.
			if (invalidate) {
				view.clear(cell, false, false);
			}
		} else if (repaintView) {
			repaint();
		}

		return result;
	}

	/**
	 * Returns the focused cell of the model, or null if the model is not an
	 * mmGraphModel.
	 */
	public Object getFocusedCell() {
		if (getModel() instanceof mmGraphModel) {
			mmGraphModel model = (mmGraphModel) getModel();
			return model.getFocusedCell();
		} else {
			return null;
		}

	}

	/**
	 * Sets the focused cell, the focused floating idea and the unfocused cells
	 * as an undoable change.
	 * 
	 * @param focusedCellIn
	 * @param focusedFloatingIdea the floating idea cell that contains the focused cell
	 * @param unfocusedCells
	 */
	public void setFocusedCell(final Object focusedCellIn, final Object focusedFloatingIdea,
			final Object unfocusedCells) {
		// The previous focus values are read before any change runs, so undo restores them.
		// FocusChange is executed first, then the swap change below. unfocusedCells must be a Set,
		// since the executor casts it.
		final mmGraphModel model = (mmGraphModel) getModel();

		Object newValues[] = { focusedCellIn, focusedFloatingIdea, unfocusedCells };
		Object oldValues[] = { model.getFocusedCell(), model.getFocusedFloatingIdea(), model.getUnfocusedCells() };

		model.execute(new mmGraphModel.FocusChange());

		// invalidate the branches before and after changing the focus
		model.execute(new Change<Object[]>(new Change.ChangeExecutor<Object[]>() {
			public void execute(Object[] newValue) {

				Object newFocusedCell = newValue[0];

				Object focusedFloatingIdea = newValue[1];
				Set<Object> unfocusedCells = (Set<Object>) newValue[2];

				// Outgoing edge states are cleared around the current focus before the switch and
				// again around the new focus after it. Branches at both the old and the new focus
				// are therefore recomputed.
				Object focusedCell = model.getFocusedCell();

				Object floatingIdea = model.getFocusedFloatingIdea();

				if (floatingIdea != null) {
					final Object[] invalidateBranches = mxGraphModel.getEdges(model, focusedCell, false, true, false);
					for (int i = 0; i < invalidateBranches.length; i++) {
						getView().clear(invalidateBranches[i], true, false);
					}
				}
				if (focusedCell != null) {
					final Object[] invalidateBranches = mxGraphModel.getEdges(model, floatingIdea, false, true, false);
					for (int i = 0; i < invalidateBranches.length; i++) {
						getView().clear(invalidateBranches[i], true, false);
					}
				}

				// Now set the focused cell of the model.
				model.setFocusedCell((mxICell) newFocusedCell);
				model.setFocusedFloatingIdea(focusedFloatingIdea);
				model.setUnfocusedCells(unfocusedCells);

				focusedCell = model.getFocusedCell();
				floatingIdea = model.getFocusedFloatingIdea();

				if (floatingIdea != null) {
					final Object[] invalidateBranches = mxGraphModel.getEdges(model, focusedCell, false, true, false);
					for (int i = 0; i < invalidateBranches.length; i++) {
						getView().clear(invalidateBranches[i], true, false);
					}
				}

				if (focusedCell != null) {
					final Object[] invalidateBranches = mxGraphModel.getEdges(model, floatingIdea, false, true, false);
					for (int i = 0; i < invalidateBranches.length; i++) {
						getView().clear(invalidateBranches[i], true, false);
					}
				}

				// The selection is cleared on every run of this change, including undo and redo.
				selectionModel.clear();
			}
		}, oldValues, newValues));

	}

	/**
	 * Sets the layoutsettings for the view and executes as a ChangeModel Change
	 */
	public void setLayoutSettings(final LayoutSettings layoutSettings) {
		mxGraphModel model = (mxGraphModel) getModel();
		// The previous value is a copy because apply changes the existing settings object in
		// place. Passing the live object would make undo apply the settings it is meant to
		// replace.
		model.execute(new Change<LayoutSettings>(new Change.ChangeExecutor<LayoutSettings>() {
			@Override
			public void execute(final LayoutSettings newValue) {
				mmGraph.this.layoutSettings.apply(newValue);
			}
		}, new LayoutSettings(this.layoutSettings), layoutSettings));
	}

	/**
	 * Gets the layout settings of the view
	 * 
	 * @return the layout settings object of the view
	 */
	public LayoutSettings getLayoutSettings() {
		return layoutSettings;
	}

	public void setBranchOrderVisible(final boolean branchOrderingVisible) {
		mxGraphModel model = (mxGraphModel) getModel();
		// The current value is read first, so undo restores it.
		model.execute(new Change<Boolean>(new Change.ChangeExecutor<Boolean>() {
			@Override
			public void execute(final Boolean newValue) {
				mmGraph.this.branchOrderVisible = newValue;
			}
		}, isBranchOrderVisible(), branchOrderingVisible));
	}

	public boolean isBranchOrderVisible() {
		return this.branchOrderVisible;
	}

	/**
	 * Centers all children of the default parent within the minimum graph size,
	 * unless the graph is larger than the minimum graph size.
	 */
	public void centerCells() {
		// The view is validated first so the bounds are current. The bounds are converted to
		// unscaled, untranslated values. Example: a minimum size of 1000 x 1000 with content of
		// 200 x 100 at (50, 20) moves all cells by (350, 430).
		getView().validate();

		mxRectangle graphSize = getMinimumGraphSize();
		mxRectangle graphBounds = getGraphBounds();
		final double scale = getView().getScale();
		mxPoint translate = getView().getTranslate();

		double gx = graphBounds.getX() / scale - translate.getX();
		double gy = graphBounds.getY() / scale - translate.getY();
		double gw = graphBounds.getWidth() / scale;
		double gh = graphBounds.getHeight() / scale;
		// If the graph spills over the minimum size we dont do anything
		if ((gw > graphSize.getWidth()) || (gh > graphSize.getHeight())) {
			return;
		}
		final double dx = (graphSize.getWidth() - gw) / 2 - gx;
		final double dy = (graphSize.getHeight() - gh) / 2 - gy;
		moveCells(getChildCells(getDefaultParent()), dx, dy);
	}

	/**
	 * Draws the cell and then its children, drawing the floating idea children
	 * after all other children.
	 * 
	 * @param canvas
	 * @param cell
	 */
	@Override
	public void drawCell(mxICanvas canvas, Object cell) {
		// The same two-pass rule applies again at every level of the recursion.
		drawState(canvas, getView().getState(cell), true);

		// Draws the children, floating ideas last so that they are drawn on
		// top.
		int childCount = model.getChildCount(cell);

		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(cell, i);

			if (!isFloatingIdeaCell(child)) {
				drawCell(canvas, child);
			}
		}

		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(cell, i);

			if (isFloatingIdeaCell(child)) {
				drawCell(canvas, child);
			}
		}
	}

	/** Dirty region for next render indication */
	private Rectangle dirty;

	/**
	 * Updates missing label bounds and skips invisible states before calling
	 * super.drawState
	 */
	@Override
	public final void drawState(mxICanvas canvas, mxCellState state, boolean drawLabel) {
		// Label bounds are computed on demand for states that have a vertex shape but no label
		// bounds yet. Invisible mmCellStates are skipped entirely, label included.
		if (state instanceof mmCellState && ((mmCellState) state).getVertexShape() != null
				&& state.getLabelBounds() == null) {
			getView().updateLabelBounds(state);
		}

		if (state instanceof mmCellState && !((mmCellState) state).isVisible()) {
			return;
		}
		super.drawState(canvas, state, drawLabel);
	}

	/**
	 * Adds the given rectangle to the dirty region.
	 * 
	 * @param dirtyToAdd
	 *            the rectangle you wish the next painting call to repaint
	 */
	public void addDirty(final Rectangle dirtyToAdd) {
		if (dirtyToAdd == null)
			return;

		// The first rectangle is kept itself rather than copied, so later additions enlarge the
		// caller's object.
		if (dirty == null) {
			dirty = dirtyToAdd;
		} else {
			dirty.add(dirtyToAdd);
		}
	}

	/**
	 * Clears the dirty region.
	 * 
	 * @return the dirty rectangle before clearing
	 */
	public Rectangle clearDirty() {
		// Returns null when nothing was added since the last call.
		Rectangle result = dirty;
		dirty = null;
		return result;
	}

	/**
	 * Are icons shown?
	 */
	public boolean isShowIcons() {
		return showIcon;
	}

	/**
	 * Set whether icons for nodes are shown or not.
	 */
	public void setShowIcons(boolean showIconsIn) {
		showIcon = showIconsIn;
	}

	/**
	 * Return if the incoming branch of the given cell is pinned or not.
	 * 
	 * @param state
	 *            the state of the cell to test.
	 * @return true if the incoming branch is pinned otherwise false.
	 */
	public boolean isIcomingBranchPinned(mxCellState state) {
		if ((state != null) && (state.getCell() != null)) {
			mmBranchCell incoming = getIncomingBranch(state.getCell());
			if (incoming == null) {
				return false;
			}
			return incoming.isPinnedBranch();
		}
		return false;
	}

	/**
	 * Return which labels should be rendered as html for all gaia type cells
	 */
	@Override
	public final boolean isHtmlLabel(Object cell) {
		if (cell instanceof mmCell) {
			return PropertyUtilities.hasHtmlLabel(((mmCell) cell));
		} else {
			return super.isHtmlLabel(cell);
		}
	}

	private static final String DEFAULT_FONT_COLOUR = "#000000";

	/**
	 * The style argument is replaced by the floating idea default, so a passed style has no
	 * effect; the same holds for the other flow chart inserters below.
	 */
	public final Object insertFlowChartTerminatorCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "rectangle");
		style = mxUtils.setStyle(style, mxConstants.STYLE_ROUNDED, "false");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#e99b9b");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#d07979");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartProcessCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "rectangle");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#f0ba94");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#d89c71");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartPredefinedProcessCell(Object parent, String id, Object value,
			double x, double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowPreProcess");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#9be2e9");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#79c8cf");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartDecisionCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowDecision");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#edd593");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#bda568");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartDocumentCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowDocument");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#9bcfe9");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#79b2d0");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartDataCell(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowData");
		style = mxUtils.setStyle(style, mxConstants.STYLE_DIRECTION, mxConstants.DIRECTION_NORTH);
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#9bb5e9");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#7996d0");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartHardDiscCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowDataStore");
		style = mxUtils.setStyle(style, mxConstants.STYLE_DIRECTION, mxConstants.DIRECTION_EAST);
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#e99bcf");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#d079b2");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartDatabaseCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowDataStore");
		style = mxUtils.setStyle(style, mxConstants.STYLE_DIRECTION, mxConstants.DIRECTION_NORTH);
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#d59be9");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#ba79d0");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartMergeCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "triangle");
		style = mxUtils.setStyle(style, mxConstants.STYLE_DIRECTION, mxConstants.DIRECTION_SOUTH);
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#9be9c1");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#79d0a4");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartConnectCell(Object parent, String id, Object value, double x,
			double y, double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowConnect");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#b5e99b");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#9ad37c");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	public final Object insertFlowChartOrCell(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// Inherit the style from the floating idea default style.
		style = mmConstants.DEFAULT_FLOATING_IDEA_STYLE;

		// Change to suit cell type.
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "flowOr");
		style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, "#b5e99b");
		style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, "#9ad37c");

		return insertFlowChartCell(parent, id, value, x, y, width, height, style);
	}

	private final Object insertFlowChartCell(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		Object vertex = createFlowChartCell(parent, id, value, x, y, width, height, style);
		return addCell(vertex, parent);
	}

	private Object createFlowChartCell(Object parent, String id, Object value, double x, double y,
			double width, double height, String style) {
		// Flow cells use the floating text z order and a fixed black font color that overrides the
		// inherited style.
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_FLOATING_TEXT);
		style = mxUtils.setStyle(style, mxConstants.STYLE_FONTCOLOR, DEFAULT_FONT_COLOUR);
		mxGeometry geometry = new mxGeometry(x, y, width, height);
		mxCell vertex = new mmFlowCell(value, geometry, style);
		vertex.setVertex(true);
		vertex.setId(id);
		return vertex;
	}

	public final Object insertFlowChartConnector(Object parent, String id, Object value, Object source,
			Object target, String style) {
		return addEdge(createConnector(parent, id, value, source, target, style), parent, source, target,
				null);
	}

	public final Object createConnector(Object parent, String id, Object value, Object source, Object target,
			String style) {
		style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, mxConstants.SHAPE_CONNECTOR);
		style = mxUtils.setStyle(style, mxConstants.STYLE_ENDARROW, mxConstants.ARROW_BLOCK);
		style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_ARROW);
		// Connectors route as vertical elbows, and the geometry x is the default target handle
		// position.
		style = mxUtils.setStyle(style, mxConstants.STYLE_EDGE, mxConstants.EDGESTYLE_ELBOW);
		style = mxUtils.setStyle(style, mxConstants.STYLE_ELBOW, mxConstants.ELBOW_VERTICAL);

		mmFlowConnectorCell edge = new mmFlowConnectorCell(value, new mxGeometry(), style);
		edge.setId(id);
		edge.setEdge(true);
		edge.getGeometry().setRelative(true);

		edge.getGeometry().setX(mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
		return edge;
	}

	public final boolean isFlowCell(Object target) {
		return target instanceof mmFlowCell;
	}

	public final boolean isFlowConnectorCell(Object edge) {
		return edge instanceof mmFlowConnectorCell;
	}

	/** Turn on or off text shape label caching */
	private transient boolean cacheTextShapeLabelImages = false;

	/**
	 * Turn on or off text shape label image caching.
	 * 
	 * @param cache
	 *            true to turn caching on otherwise turn off
	 */
	public final void setCacheTextShapeLabelImages(final boolean cache) {
		this.cacheTextShapeLabelImages = cache;
	}

	/**
	 * Is the text shape label caching turned on
	 * 
	 * @return true if on otherwise false
	 */
	public final boolean isCacheTextShapeLabelImages() {
		return this.cacheTextShapeLabelImages;
	}

	/** Cache of label images */
	private final transient LabelImageCache labelImageCache = new LabelImageCache();

	/**
	 * @return the cache used for label images
	 */
	public final LabelImageCache getLabelImageCache() {
		return this.labelImageCache;
	}

	// is the empty label hint text shown
	private transient boolean showEmptyLabelHint = true;

	/**
	 * Enables and disables the empty label hint text display
	 * 
	 * @param hintEnabled
	 *            true to enable and false to disable
	 */
	public final void setEmptyLabelHintEnabled(final boolean hintEnabled) {
		this.showEmptyLabelHint = hintEnabled;
	}

	/**
	 * Is the empty label hint enabled?
	 * 
	 * @return true if the empty hint can be shown
	 */
	public final boolean isEmptyLabelHintEnabled() {
		return this.showEmptyLabelHint;
	}

	/**
	 * Convenience method to determine if the state is a suitable candidate to be
	 * shown the empty hint text
	 * 
	 * @param state
	 *            the state to examine
	 * @return true if the state can be shown the empty label hint
	 */
	public final boolean canShowEmptyLabelHintForState(final mxCellState state) {
		return canShowEmptyLabelHintForState(state, false);
	}

	/**
	 * Convenience method to determine if the state is a suitable candidate to be
	 * shown the empty hint text
	 * 
	 * @param state
	 *            the state to examine
	 * @param ignoreSelection
	 *            if state selection should be ignored for the purposes of this
	 *            operation
	 * @return true if the state can be shown the empty label hint
	 */
	public final boolean canShowEmptyLabelHintForState(final mxCellState state,
			final boolean ignoreSelection) {
		// && binds tighter than ||, so ignoreSelection alone is enough in each case. Otherwise
		// exactly one cell must be selected, and it must be the cell itself, or for a box, its
		// branch.
		boolean show = false;

		if (isEmptyLabelHintEnabled() && (state != null) && (state.getCell() instanceof mmCell)) {
			if (state.getCell() instanceof mmBranchBoxCell) {
				// only ever if we selected the branch
				show = (ignoreSelection) || ((getSelectionCount() == 1)
						&& (getSelectionCell() == ((mmBranchBoxCell) state.getCell()).getBranch()));
			} else if (state.getCell() instanceof mmBranchCell) {
				// only ever if selected and no branchbox.
				show = ((mmBranchCell) state.getCell()).getBoxBranch() == null
						&& (ignoreSelection || ((getSelectionCount() == 1)) && (getSelectionCell() == state.getCell()));
			} else if (state.getCell() instanceof mmFlowCell) {
				// never for flow chart nodes
				show = false;
			} else {
				// only ever if selected
				show = (ignoreSelection || ((getSelectionCount() == 1)) && (getSelectionCell() == state.getCell()));
			}
		}
		return (show);
	}

	/** Extends the super class to include clouds */
	public final mxRectangle getBoundsForCells(Object[] cells, boolean includeEdges,
			boolean includeDescendants, boolean boundingBox, boolean includeClouds) {
		mxRectangle bounds = super.getBoundsForCells(cells, includeEdges, includeDescendants, boundingBox);

		// With no cells, all boundaries directly under the default parent are added. Otherwise the
		// boundaries of each given branch are added.
		if (includeClouds) {
			if (cells == null && getBoundaries() != null) {
				mxRectangle cloudB = getView().getBoundingBox(getBoundaries().toArray());
				if (cloudB != null) {
					if (bounds == null) {
						bounds = cloudB;
					} else {
						bounds.add(cloudB);
					}
				}
			} else {
				for (Object cell : cells) {
					if (cell instanceof mmBranchCell) {
						// include the clouds of the branch in the bounds
						for (mmBoundaryCell cloud : ((mmBranchCell) cell).getBoundaries()) {
							mxRectangle cloudB = getCellBounds(cloud, false, false, true);
							if (cloudB != null) {
								bounds.add(cloudB);
							}
						}
					}
				}
			}
		}

		return (bounds);
	}

}
