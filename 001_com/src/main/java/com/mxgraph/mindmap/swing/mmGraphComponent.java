/*
 * Provides the Swing view of a mind map by extending mxGraphComponent. It paints the map,
 * hit-tests the cells and their small control icons, starts cell editing from keys, input methods
 * and clicks, and applies style changes to the selection. The constructor wires the undo manager,
 * scroll bars, grid, background and user preferences. Each graph REPAINT event rebuilds a display
 * list of cell states ordered by z-index; the inner graph control paints from it and the hit tests
 * walk it backwards, so the topmost cell is found first. Control icons sit at a running distance
 * `dist` that grows by one spacing per icon, computed in drawControls for painting and again in
 * getControlKeyAt for clicks, so a change to the order in one must be carried to the other.
 * focusIn hides the rest of the map behind a temporary floating idea and records what it changed;
 * focusOut uses that record to restore the map.
 */
package com.mxgraph.mindmap.swing;

import com.mxgraph.swing.util.mxSwingConstants;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;
import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.canvas.mxICanvas;
import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.handler.FadingPopupPanel;
import com.mxgraph.mindmap.handler.IInsertTargetHandler;
import com.mxgraph.mindmap.handler.MacGestureHandler;
import com.mxgraph.mindmap.handler.dnd.DnDHandler;
import com.mxgraph.mindmap.handler.dnd.IDnDController;
import com.mxgraph.mindmap.handler.mmBranchBoxHandler;
import com.mxgraph.mindmap.handler.mmBranchHandler;
import com.mxgraph.mindmap.handler.mmEdgeHandler;
import com.mxgraph.mindmap.handler.mmInsertHandler;
import com.mxgraph.mindmap.handler.mmMindMapHandler;
import com.mxgraph.mindmap.handler.mmRotationHandler;
import com.mxgraph.mindmap.handler.mmSelectionCellsHandler;
import com.mxgraph.mindmap.handler.mmVertexFineControlHandler;
import com.mxgraph.mindmap.handler.mmVertexHandler;
import com.mxgraph.mindmap.handler.target.IInsertTargetSatellite;
import com.mxgraph.mindmap.handler.target.InsertTargetMode;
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
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmPinBranchChange;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.model.mmSketchCell;
import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.mindmap.resources.controls.ControlsResourceManager;
import com.mxgraph.mindmap.shape.mmBranchLabelShape;
import com.mxgraph.mindmap.shape.mmBranchShape;
import com.mxgraph.mindmap.shape.mmHTMLTextShape;
import com.mxgraph.mindmap.shape.mmTextShape;
import com.mxgraph.mindmap.swing.util.OrderingIconRenderer;
import com.mxgraph.mindmap.swing.util.TaskIconRenderer;
import com.mxgraph.mindmap.swing.util.mmControlKeyHit;
import com.mxgraph.mindmap.swing.view.mmCellEditor;
import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.mindmap.swing.view.mmPluginEditor;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUndoManager;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.mindmap.view.mmGraphView;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.shape.mxBasicShape;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.shape.mxITextShape;
import com.mxgraph.swing.handler.mxCellHandler;
import com.mxgraph.swing.handler.mxInsertHandler;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.view.mxICellEditor;
import com.mxgraph.swing.view.mxInteractiveCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxEdgeStyle;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.callavo.apollo.ui.core.win.component.ApolloPopupMenu;
import com.callavo.gaia.entities.AudioNote;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.HyperLinkType;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.graphlayout.Layout;
import com.callavo.gaia.graphlayout.LayoutEventListener;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;
import com.mxgraph.mindmap.canvas.backgroundimage.BackgroundImageHandler;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.pascal.services.action.CloudActionAdapter;
import com.callavo.pascal.sketch.handler.SketchHandler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Most methods cast the graph to mmGraph, the canvas to mmGraphics2DCanvas and the cell editor to
 * mmGenericCellEditor without a check, so the component works only with those implementations.
 */
public class mmGraphComponent extends mxGraphComponent
{
	/**
	 * Serialization id. The display lists, handlers and other state marked transient are not
	 * written out.
	 */
	private static final long serialVersionUID = 8353371104767639308L;

	/**
	 * Edge length in pixels of a control icon at scale 1. Callers multiply it by the view scale,
	 * and library and task icons are drawn at twice this size.
	 */
	public static final int CONTROL_ICON_SIZE = 16;
	
	private static final int CI_CONTROL_ICON_SCALING = 1;
	
	/** Default width of the map
	 */
	private static final int DEFAULT_CANVAS_WIDTH = 6000;
	
	/** Default height of the map
	 */
	private static final int DEFAULT_CANVAS_HEIGHT = 4000;
	
	/**
	 * Replaces the inherited folding icons and adjusts the global drawing
	 * defaults used by the mind map.
	 */
	static
	{
		// The folding icons assigned here are what getFoldingIcon falls back to when a cell style
		// has no stroke colour.
		DEFAULT_EXPANDED_ICON = new ImageIcon(MMCResources.EXPANDED_ICON);
		DEFAULT_COLLAPSED_ICON = new ImageIcon(MMCResources.COLLAPSED_ICON);
		// These lines assign static fields of the library classes. From the moment this class
		// loads, they hold for every graph component and canvas in the JVM, not just for mind
		// maps.
		mxConstants.DEFAULT_MARKERSIZE = 8;
		mxConstants.DEFAULT_LABEL_BUFFER = 8.0;
		mxSwingConstants.SHADOW_COLOR = new Color(192, 192, 192);
		// The handle size and the handle and selection colours are read by the selection handlers
		// when they paint.
		mxConstants.HANDLE_SIZE = 10;
		mxSwingConstants.HANDLE_BORDERCOLOR = new Color(9, 74, 145);
		mxSwingConstants.HANDLE_FILLCOLOR = new Color(24, 107, 218);
		mxSwingConstants.VERTEX_SELECTION_COLOR = new Color(108, 171, 255);
		mxConstants.LABEL_INSET = 0;
		// An image scaling of 1 changes how mxGraphics2DCanvas scales images for every canvas that
		// reads this static field.
		mxGraphics2DCanvas.IMAGE_SCALING = 1;
		mxConstants.DEFAULT_DASHED_PATTERN = new float[] { 6.0f, 3.0f };
	}

	/**
	 * Shared icon returned for the key "focusIcon". drawControls paints it on floating cells while
	 * a branch is focused.
	 */
	public static final ImageIcon FOCUS_ICON = new ImageIcon(
			MMCResources.FOCUS_ICON);
	
	/**
	 * The mindmap handler which manages the node, text and connector handles and
	 * allows the creation of nodes and connectors on the map.
	 */
	protected mmMindMapHandler mindMapHandler;
	
	
	/**
	 * Specifies the size of the autoscroll border
	 */
	protected int autoscrollBorder = 20;
	
	/**
	 * Specifies if branches should be folded using morph folding, default is true
	 * false is for the delayed folding.
	 */
	protected boolean morphFolding = true;
	
	/**
	 * Specifies if the controls are visible. Default is true
	 */
	protected boolean controlsVisible = true;

	/**
	 * The rotation handler manages the rotation of image nodes using the handles
	 * exposed by selecting the image node.
	 */
	protected mmRotationHandler rotationHandler;
	/**
	 * Created in createHandlers and then disabled in favour of the mind map handler. escape still
	 * resets it, and setInsertHandler can replace it.
	 */
	protected mxInsertHandler insertHandler;

	/**
	 * Editor used for cells that are edited by a plugin.
	 */
	protected mxICellEditor pluginCellEditor;

	/**
	 * List containing all states to be droawn on the canvas in the correct
	 * painting order.
	 */
	transient LinkedList<mxCellState> displayList;
	/**
	 * Holds only the boundary states from displayList, in the same order. updateDisplayList
	 * rebuilds all three lists together, and the shadow painting pass draws this list apart from
	 * the rest.
	 */
	transient LinkedList<mxCellState> displayListBoundaries;
	/**
	 * Holds every state in displayList that is not a boundary, in the same order. Shadow painting
	 * draws it after the boundary list.
	 */
	transient LinkedList<mxCellState> displayListNoBoundaries;
	
	/**
	 * Holds the Undo manager for this map.
	 */
	protected mmUndoManager undoManager;
	
	/**
	 * Listener updating the undo
	 */
	protected mxEventSource.mxIEventListener undoHandler = new mxEventSource.mxIEventListener()
	{
		// Passes the "edit" property of each UNDO event to the undo manager. The constructor
		// creates undoManager before it registers this listener, so the field is set whenever the
		// listener runs.
		public void invoke(Object source, mxEventObject evt)
		{
			undoManager.undoableEditHappened((mxUndoableEdit) evt
					.getProperty("edit"));
		}
	};
	
	/**
	 * Assigned in createHandlers. setDndController and getDndHandler rely on the handlers having
	 * been created.
	 */
	private DnDHandler dndHandler;
	
	/**
	 * Stays null until setThemeSettings is called. focusIn and focusOut call getStyleForCell on
	 * it, so it must be set before a branch is focused.
	 */
	private ThemeSettings themeSettings;
		
	/**
	 * Stays null until setActionManager is called. The click hooks, the link launcher and the
	 * double-click handler send actions through it by string id, so it must be set before any of
	 * them run.
	 */
	private ActionManager actionManager;
	
	/**
	 * Action ids and side panel ids passed to the action manager. A side panel id goes in as the
	 * only argument of the show-side-panel action.
	 */
	private static final String SHOW_SIDEPANEL_ACTION = "com.callavo.gaia.actions.ShowSidePanelAction";
	private static final String NOTES_SIDEPANEL_ID = "com.callavo.gaia.ui.sidepanels.notes";
	private static final String ATTACHMENTS_PANEL_ID = "com.callavo.apollo.ui.sidepanels.attachments";
	private static final String LINK_SIDEPANEL_ID = "com.callavo.apollo.ui.sidepanels.attachments";
	private static final String OUTLINE_SIDEPANEL_ID = "com.callavo.gaia.ui.sidepanels.outline";
	private static final String SHOW_FORMAT_DIALOG_ACTION = "com.callavo.gaia.actions.ShowFormatDialogAction";
	
	/**
	 * Display flags for the control icons. drawControls and getControlKeyAt read them on every
	 * paint and every hit test, and loadPreferences sets most of them from the user's preferences.
	 */
	private boolean showNotesIcon = true;
	private boolean showLinkIcon = true;
	private boolean showAudioNotesIcon = true;
	private boolean showFileIcon = true;
	private boolean showComments = true;
	private boolean showCollapse = true;
	private boolean editingEnabled = true;
	private boolean showPinnedIcons = true;
	private boolean showControlPoints = true;
	/**
	 * Default for grid snapping. isGridEnabledEvent reverses it while Alt is held, and it has an
	 * effect only when the grid is visible.
	 */
	private boolean snapToGrid;
	/**
	 * Used by addCells to sort a z-index bucket again each time a boundary state is added to it.
	 */
	private final transient BoundaryCellStateComparator boundaryCellStateComparator = new BoundaryCellStateComparator();
	private transient File saveDirectory;
	/**
	 * Non-null only while an arrow key is held down on a valid selection. The key-released and
	 * focus-lost listeners stop it and set it back to null.
	 */
	private transient mmVertexFineControlHandler vertexFineControlHandler = null;
	private static final Logger LOGGER = Logger.getLogger(mmGraphComponent.class);
	public static final Integer SPECIAL_ICONS = 2;

	/**
	 * Shape key last applied to a branch box through updateCellShape. It starts as "rectangle".
	 */
	private transient String lastBoxShape = "rectangle";
	/**
	 * Set only from preferences. When false, the folding icon is painted only on collapsed
	 * branches, although its slot is still reserved while collapse icons are enabled.
	 */
	private boolean alwaysShowExpandCollapseIcons;

	/**
	 * Preferred scroll bar sizes, captured in the constructor before loadPreferences can set them
	 * to zero, so setScrollBarsVisible(true) can restore them.
	 */
	private final transient Dimension vScrollBarSize;
	private final transient Dimension hScrollBarSize;
	private transient SketchHandler sketchHandler;
	/**
	 * The superclass constructor runs the overridden factory methods such as createHandlers, so
	 * getMindMapHandler already returns a handler on the first line after super.
	 */
	public mmGraphComponent(mxGraph graph)
	{  
		super(graph);

		setBorder(BorderFactory.createEmptyBorder());
		// The later setTolerance(2) call replaces this value, so the hit tolerance in effect is 2
		// pixels.
		setTolerance(mmConstants.DEFAULT_TOLERANCE);
		setPreviewAlpha(mmConstants.PREVIEW_OPACITY);
		getMindMapHandler().getMovePreview().setThreshold(
				mmConstants.PREVIEW_THRESHOLD);
		// With this set to true, pressing Enter in the cell editor ends editing instead of
		// inserting a line break.
		setEnterStopsCellEditing(true);
		// Autoscroll is turned off here. autoscrollBorder is kept as a separate value, read
		// through getAutoscrollBorder.
		setAutoScroll(false);

		setTolerance(2);

		// The viewport starts transparent. setMapBackground later makes it opaque with the chosen
		// colour.
		getViewport().setOpaque(false);
		getViewport().setBackground(Color.WHITE);
		setBackground(Color.WHITE);

		// Rebuilds the display list on every graph REPAINT event, so painting and hit testing use
		// the current cell states and z-order.
		graph.addListener(mxEvent.REPAINT, new mxEventSource.mxIEventListener()
		{
			public void invoke(Object sender, mxEventObject evt)
			{
				updateDisplayList();
			}
		});

		/**
		 * Setting tool tips for this instance.
		 */
		setToolTips(true);
		// The instance is not stored, so any effect it has comes from its constructor.
		new LayoutEventListener(this);

		// Needs the graph to be an mmGraph. Both the model's and the view's UNDO events are fed
		// into this one manager.
		undoManager = new mmUndoManager((mmGraph) graph);

		graph.getModel().addListener(mxEvent.UNDO, undoHandler);
		graph.getView().addListener(mxEvent.UNDO, undoHandler);
		// After an undo or redo the view is revalidated, so the cell states match the restored
		// model before the next paint.
		mxEventSource.mxIEventListener selectionUndoHandler = new mxEventSource.mxIEventListener()
		{
			public void invoke(Object source, mxEventObject evt)
			{
				graph.getView().revalidate();
			}
		};
		undoManager.addListener(mxEvent.UNDO, selectionUndoHandler);
		undoManager.addListener(mxEvent.REDO, selectionUndoHandler);

		// Both scroll bar policies stay at ALWAYS. setScrollBarsVisible hides a bar by giving it a
		// zero preferred size, not by changing its policy.
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		// A unit increment of 2 makes the arrow keys and wheel steps of the scroll bars move 2
		// pixels at a time.
		getVerticalScrollBar().setUnitIncrement(2);
		getHorizontalScrollBar().setUnitIncrement(2);
		
		// These sizes are read while the bars still have their look-and-feel size, before
		// loadPreferences can hide them.
		vScrollBarSize = getVerticalScrollBar().getPreferredSize();
		hScrollBarSize = getHorizontalScrollBar().getPreferredSize();

		// Repaints whenever the view fires "shadowsEnabled", because the graph control paints in
		// four passes when shadows are on and in one pass when they are off.
		graph.getView().addListener("shadowsEnabled", new mxEventSource.mxIEventListener()
		{
			public void invoke(Object sender, mxEventObject evt)
			{
				repaint();					
			}
		});

		

		// Keeps the graph at least 6000 by 4000 at scale 1, so a small map still has room to
		// scroll around it.
		graph.setMinimumGraphSize(new mxRectangle(0, 0, DEFAULT_CANVAS_WIDTH, DEFAULT_CANVAS_HEIGHT));

		// Reads the spelling setting from preferences into the model. Any failure is only logged.
		setSpellcheckingEnabled();
		
		// Creates a rubber band on this component and enables it. The local reference is then
		// dropped.
		mxRubberband rubberband = new mxRubberband(this);
		rubberband.setEnabled(true);
		
		// Gesture support is added only on the Mac and only when mmUtils reports it is available.
		if (mxUtils.IS_MAC && mmUtils.isMacGestureSupportAvailable()) {
			new MacGestureHandler(this);
		}
		// Goes through a model change and so sets the grid colour that matches white. setGridStyle
		// then selects the line grid that paintGrid draws.
		setMapBackground(Color.WHITE);
		setGridStyle(mxGraphComponent.GRID_STYLE_LINE);
		
		// Runs last, so the preference values replace the defaults set above.
		loadPreferences();
		
	}

	/**
	 * Does nothing when no preferences service is available, and the field defaults stay. Each
	 * setting is read with its own default: task icons, control points and scroll bars are off
	 * unless the user turned them on.
	 */
	private void loadPreferences() {
		if (ServiceManager.isPreferencesServiceAvailable()) {
			Preferences prefs = ServiceManager.getPreferencesService().getCurrentUserPreferences();
			setSnapToGrid(prefs.getBoolean("com.callavo.phoenix.grid.snapTo", true));
			setGridVisible(prefs.getBoolean("com.callavo.phoenix.show.grid.new", true));
			setShowTaskIcon(prefs.getBoolean("com.callavo.phoenix.show.tasks", false));
			setShowLinkIcon(prefs.getBoolean("com.callavo.phoenix.show.links", true));

			setShowNotesIcon(prefs.getBoolean("com.callavo.phoenix.show.notes", true));
			setShowControlPoints(prefs.getBoolean("com.callavo.gaia.preferences.showcontrolpoints.new", false));
			setShowAudioNotesIcon(prefs.getBoolean("com.callavo.phoenix.show.audionotes", true));
			setShowComments(prefs.getBoolean("com.callavo.phoenix.show.comments", true));
			setShowIcons(prefs.getBoolean("com.callavo.phoenix.show.icons", true));
			setShowPinnedIcons(prefs.getBoolean("com.callavo.phoenix.show.pins", true));
			alwaysShowExpandCollapseIcons = prefs.getBoolean("com.callavo.phoenix.permshowcollapseicons",false);
			setScrollBarsVisible(prefs.getBoolean("com.callavo.pascal.show.scrollbars",false));
		}
	}
	
	/**
	 * Hiding sets a preferred size of 0 by 0 and leaves the policy at ALWAYS, so the viewport
	 * still scrolls by drag, wheel or code.
	 */
	public final void setScrollBarsVisible(final boolean visible) {
		if (visible) {
			getVerticalScrollBar().setPreferredSize(vScrollBarSize);
			getHorizontalScrollBar().setPreferredSize(hScrollBarSize);
		} else {
			getVerticalScrollBar().setPreferredSize(new Dimension(0,0));
			getHorizontalScrollBar().setPreferredSize(new Dimension(0,0));
		}
	}
	
	/*
	 * Returns th size of the autoscroll border
	 */
	public int getAutoscrollBorder()
	{
		return autoscrollBorder;
	}
	
	/*
	 * Sets the size of the autoscroll border
	 */
	public void setAutoscrollBorder(int value)
	{
		autoscrollBorder = value;
	}
	

	/**
	 * The user name comes from system preferences, falling back to the JVM "user.name" property.
	 * The locale comes from system preferences, falling back to the default locale. Spelling
	 * defaults to off when the locale string contains the Japanese or Chinese locale codes:
	 * "zh_TW" contains "zh" and gives false, while "en_GB" gives true. Any exception, including a
	 * missing service, is logged and leaves the model's spelling setting unchanged.
	 */
	private void setSpellcheckingEnabled() {
		try {
			PreferencesService preferencesService = ServiceManager.getPreferencesService();
			final String defaultUserName = System.getProperty("user.name");
			String userName = preferencesService.getSystemPreferences().get("user.name",defaultUserName);
	
			Preferences userPreferences = preferencesService.getUserPreferences(userName);
			String defaultLocale = Locale.getDefault().toString();
			// Spellchecking is disabled by default for Japanese and Chinese locales
			final String userLocale = preferencesService.getSystemPreferences().get("user.locale",defaultLocale);
			final boolean defaultSpellcheckEnabled = ! (userLocale.contains(Locale.JAPAN.toString()) || userLocale.contains(Locale.JAPANESE.toString()) || userLocale.contains(Locale.CHINA.toString()) 
					|| userLocale.contains(Locale.CHINESE.toString()));
			boolean spellingEnabled = userPreferences.getBoolean("com.callavo.gaia.spellcheckEnabled",defaultSpellcheckEnabled);
			
			mmGraphModel model = (mmGraphModel)getGraph().getModel();
			model.setSpellingEnabled(spellingEnabled);
		} catch (Exception ex) {
			LOGGER.warn("Could not set spelling enabled from preferences", ex);
		}
	}

	/**
	 * Sets the current scaling and keeps the center of the visible area<br>
	 * in place. The center flag is not used.
	 */
	public void zoomTo(double newScale, boolean center)
	{

		// Commits any open edit first, so the editor is not left sized for the old scale.
		stopEditing(false);
		double realScale = newScale;
		Rectangle viewRect = getViewport().getViewRect();
		double x = viewRect.getCenterX();
		double y = viewRect.getCenterY();

		zoomTo(realScale, x, y);
	}

	/**
	 * Sets the current scaling and centers around the given point
	 * 
	 * @param newScale scaling
	 * @param cx point to center around
	 * @param cy point to center around
	 */
	public void zoomTo(double newScale, double cx, double cy)
	{
		stopEditing(false);
		Rectangle viewRect = getViewport().getViewRect();
		mxGraphView view = graph.getView();
		double scale = view.getScale();

		// Scales the point by newScale/scale and subtracts half the viewport. Going from scale 1
		// to 2 with cx 500 and a 400-pixel-wide viewport gives x = 500 * 2 - 200 = 800.
		Point point = new Point((int) (cx * (newScale / scale) - viewRect.width
				/ 2), (int) (cy * (newScale / scale) - viewRect.height / 2));

		graph.getView().setScale(newScale);
		// The control is resized to its new preferred size before the view position is set, so the
		// viewport does not clamp the position to the old, smaller size.
		getGraphControl().setSize(getGraphControl().getPreferredSize());

		getViewport().setViewPosition(point);
	}

	/**
	 * Gets the image associated with the given cell.
	 */
	public BufferedImage getImage(Object cell)
	{
		if (cell instanceof java.lang.String) {
			return ((mmGraphics2DCanvas)getCanvas()).getCachedImage((String)cell);
		} else {
		String image = graph.getImage(graph.getView().getState(cell));
		if (image != null)
		{
			return ((mmGraphics2DCanvas)getCanvas()).getCachedImage(image);
		}
		}
		return null;
	}
	
	public void setShowCollapseIcon(boolean showCollapseIn) {
		showCollapse = showCollapseIn;
	}
	
	public boolean isShowCollapseIcon() {
		// Both the expand/collapse license and the display flag must be on. The license check
		// comes first, so the flag alone cannot show the icons.
		return MindMapComponentLicenser.isExpandCollapseLicensed() && showCollapse;
	}
	
	public boolean isMorphFolding() {
		return morphFolding;
	}
	
	public void setMorphFolding(boolean value) {
		morphFolding = value;
	}

	/**
	 * Returns the [start, end) character range of the misspelled word under the point in the
	 * front-most visible cell, or null. The display list is walked from its end, which is the
	 * front of the drawing.
	 */
	public int[] getMisspelledWordIndicesAt(int x, int y) {
		if (displayList != null && canvas instanceof mmGraphics2DCanvas) {
			ListIterator<mxCellState> it = displayList.listIterator(displayList.size());
			while (it.hasPrevious()) {
				mxCellState state = it.previous();
				
				// States inside a collapsed branch are skipped, because isCellVisible reports them
				// hidden.
				if (isCellVisible(state) && state instanceof mmCellState) {

					if (((mmCellState)state).getLabelShape() instanceof mmBranchLabelShape) {
						mmBranchLabelShape labelShape = (mmBranchLabelShape)((mmCellState)state).getLabelShape();
						int[] spellCheck = labelShape.getSpellCheck();
						if (spellCheck != null && spellCheck.length != 0) {
							// A branch label with no character under the point does not end the
							// search; the loop goes on to cells drawn below it.
							int charAt = labelShape.getCharIntersecting(x, y);
							if (charAt < 0)
								continue;

							// The spell-check array holds flat pairs. For {3, 8, 12, 15}, a
							// character index of 13 falls in the second pair and returns {12, 15}.
							for (int i = 0; i < spellCheck.length; i+=2) {
								int start = spellCheck[i];
								int end = spellCheck[i + 1];

								if (charAt >= start && charAt < end) {
									return new int[] {start, end};
								}
							}
						}
						// A branch label that has ranges but none under the point also lets the
						// search go on to lower cells.
						continue;
					} else if (((mmCellState)state).getCachedLabelShape() != null) {
						mxITextShape labelShape = ((mmCellState)state).getCachedLabelShape();
						int[] spellCheckIndiciesAt;
						if (labelShape instanceof  mmTextShape) {
							spellCheckIndiciesAt = ((mmTextShape)labelShape).getMisspelledWordIndicesAt(x,y);
						} else if (labelShape instanceof mmHTMLTextShape) {
							spellCheckIndiciesAt = ((mmHTMLTextShape)labelShape).getMisspelledWordIndicesAt(x, y);
						} else {
							// Label shapes of other kinds give an empty array. It is not null, so
							// it is returned and the search ends at this cell.
							spellCheckIndiciesAt = new int[0];
						}
						if (spellCheckIndiciesAt != null) {
							return spellCheckIndiciesAt;
						}
					}

				}
			}
		}
		return null;
	}

	public boolean isControlsVisible() {
		return controlsVisible;
	}
	
	public void setControlsVisible(boolean value) {
		controlsVisible = value;
	}
	
	public final boolean isShowNotesIcon() {
		return showNotesIcon;
	}


	public final boolean isShowLinkIcon() {
		return showLinkIcon;
	}
	
	public final boolean isShowIcon() {
		// Stored on the graph, not in this component, so every view of the same graph shares it.
		return ((mmGraph)graph).isShowIcons();
	}

	public final boolean isShowAudioNotesIcon() {
		return showAudioNotesIcon;
	}

	public final boolean isShowTaskIcon() {
		return ((mmGraph)graph).isShowTaskIcon();
	}

	public final boolean isShowOrdering() {
		return false;
	}

	public final boolean isShowFileIcon() {
		return showFileIcon;
	}

	public final boolean isShowPinnedIcons() {
		// Without the branch-pinning license this returns false whatever the flag holds.
		if (isBranchPinningEnabled()) {
			return showPinnedIcons;
		}
		return false;
	}

	public final boolean isBranchPinningEnabled() {
		return MindMapComponentLicenser.isBranchPinningLicensed();
	}

	public final boolean isBoxShapeToolEnabled() {
		return MindMapComponentLicenser.isBoxShapeToolLicensed();
	}

	public final void setShowNotesIcon(boolean showNotesIconIn) {
		showNotesIcon = showNotesIconIn;
	}

	public final void setShowLinkIcon(boolean showLinkIconIn) {
		showLinkIcon = showLinkIconIn;
	}

	public final void setShowIcons(boolean showIcon) {
		((mmGraph)graph).setShowIcons(showIcon);
	}

	public final void setShowAudioNotesIcon(boolean showAudioNotesIconIn) {
		showAudioNotesIcon = showAudioNotesIconIn;
	}

	public final void setShowTaskIcon(final boolean showTaskIcon) {
		((mmGraph)graph).setShowTaskIcon(showTaskIcon);
	}

	public final void setShowOrdering(boolean showOrderingIn) {
	}

	public final void setShowFileIcon(boolean showFileIconIn) {
		showFileIcon = showFileIconIn;
	}

	public final void setShowPinnedIcons(boolean showPinnedIconsIn) {
		showPinnedIcons = showPinnedIconsIn;
	}

	
	/**
	 * Called from the superclass constructor. Creation order matters: the selection handler exists
	 * before the mind map handler, and the insert handler is switched off once it is created.
	 */
	protected void createHandlers()
	{
	  setSketchHandler(new SketchHandler(this));
	  
	  dndHandler = new DnDHandler(this);
		rotationHandler = new mmRotationHandler(this);
		selectionCellsHandler = createSelectionCellsHandler();
		mindMapHandler = new mmMindMapHandler(this);
		insertHandler = new mmInsertHandler(this);
		panningHandler = createPanningHandler();

		// Disables the built-in insert handler in favour of the mind
		// map handler
		insertHandler.setEnabled(false);
	}
	
	public void setDndController(IDnDController controller) {
		dndHandler.setDndController(controller);
	}
	public DnDHandler getDndHandler() {
		return dndHandler;
	}
	

	/**
	 * Called to create the graphics control.
	 */
	protected mxGraphControl createGraphControl()
	{
		// Returns the inner mmGraphControl, which paints from the display list and adds shadows,
		// control icons and library icons.
		return new mmGraphControl();
	}

	/**
	 * Installs the key, focus and input method listeners of the graph.
	 */
	protected void installKeyHandler()
	{
		this.addKeyListener(createKeyListener());

		// free any resources of the vertexFineControlHandler when graph component focus is lost
		this.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {}

			// Leaving the component stops any arrow-key movement in progress, because a key
			// released elsewhere would not reach keyReleased here.
			public void focusLost(FocusEvent e) {
				if( vertexFineControlHandler != null ) {
					vertexFineControlHandler.stop();
					vertexFineControlHandler = null;
				}
			}
		});
		boolean is3DView = false;
		this.addInputMethodListener(createInputMethodListener(is3DView));

	}

	/**
	 * The listener starts in-place editing from a typed character, forwards pressed keys to an
	 * open editor, runs timed fine moves on arrow keys, and sends F2 and Ctrl+Space through the
	 * typed-key path.
	 */
	public final KeyListener createKeyListener() {
		return new KeyAdapter()
		{

			public void keyTyped(final KeyEvent e)
			{
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug("graph.keyTyped: keycode=" + e.getKeyCode()
							+ ", keychar=" + e.getKeyChar() + ", modifiers="
							+ e.getModifiers() + ", isEditing: " + isEditing()
							+ ", isImmediateEditTrigger="
							+ isImmediateEditTrigger(e));
				}
				// Escape resets the handlers through escape() when escape handling is enabled.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE && isEscapeEnabled())
				{
					escape(e);
				} else if (!isEditing() && !e.isConsumed()
						&& graph.getSelectionCount() == 1 && isImmediateEditTrigger(e))
				{
					// When the selected branch has a box, the label is read from the box, because
					// the box cell holds it.
					final mmGraph graph = (mmGraph)mmGraphComponent.this.graph;
					Object selectedCell = graph.getSelectionCell();
					final Object boxCell = graph.getBranchBoxChild(selectedCell);
					if (boxCell != null) {
						selectedCell = boxCell;
					}
					
					final String existingLabel = graph.convertValueToString(selectedCell);
					// Records whether the cell had a label before editing starts, which decides
					// later whether the caret has to move.
					final boolean labelExists = (existingLabel != null && existingLabel.length() > 0);

					// Passes the selection cell itself; startEditingAtCell swaps a branch for its
					// box.
					startEditingAtCell(graph.getSelectionCell());
					// Runs after the current event, so the editor component exists and has been
					// laid out before the typed character is sent to it.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{

							if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
									(e.getKeyCode() != KeyEvent.VK_F2 || 
									  e.getKeyCode() != KeyEvent.VK_SPACE && e.isControlDown()))
							{
								Component editor = ((mmGenericCellEditor)getCellEditor())
										.getEditor();
								String existingText = ((mmGenericCellEditor)getCellEditor()).getCurrentValue();

								// A new KEY_TYPED event aimed at the editor makes the key that
								// started editing the first character typed into the label.
								KeyEvent keyEvent = new KeyEvent(editor,
										KeyEvent.KEY_TYPED, e.getWhen(), e
												.getModifiers(),
										KeyEvent.VK_UNDEFINED, e.getKeyChar());
								boolean caretMoved = false;
								// When the cell had no label but the editor opened with text in
								// it, the caret goes to position 0 so the character goes first,
								// and moveCaretToEnd puts it at the end afterwards.
								if (!labelExists && existingText != null && existingText.length() > 0 && editor instanceof JTextComponent) {
									((JTextComponent)editor).setCaretPosition(0);
									caretMoved = true;
								}
								//if start macro was started with control-space, don't over write existing label
								if (!(e.isControlDown() && e.getKeyChar() == ' ')) {
									((mmGenericCellEditor)getCellEditor()).overwriteExisting();	
								}
								
								KeyboardFocusManager.getCurrentKeyboardFocusManager()
										.redispatchEvent(editor, keyEvent);
								
								
								if (caretMoved) {
									((mmGenericCellEditor)getCellEditor()).moveCaretToEnd();
								}
								
							}
						}
					});
					// Consuming the event stops other listeners from acting on the key that opened
					// the editor.
					e.consume();
				}
			}

			public void keyPressed(KeyEvent evt) {
				// While editing, pressed keys are sent straight to the editor component, so
				// arrows, Home and similar keys move its caret instead of the selection.
				if (isEditing()) {
					Component editor = ((mmGenericCellEditor)getCellEditor())
							.getEditor();
					editor.dispatchEvent(evt);
				} else if (isVertexFineControlKey(evt)) {
					Object[] selection = graph.getSelectionCells();
					// starts the fine control timer if an arrow key is pressed and the selection is valid for fine control
					if (selection != null && isValidForFineControl(selection)) {
						// Only flow, floating text and image cells are moved. Plugin cells pass
						// isValidForFineControl but are left out of this list.
						List<mxCell> cells = new ArrayList<mxCell>();
						for (Object selected : selection) {
							if (selected instanceof mmFlowCell || selected instanceof mmFloatingTextCell || selected instanceof mmImageCell) {
								cells.add((mxCell)selected);
							}
						}
						// Auto-repeat fires keyPressed again and again. The null check lets only
						// the first press start a handler, which then runs until the key is
						// released.
						if (vertexFineControlHandler == null) {
							// The fading popup is hidden before the move so it does not stay over
							// the old position.
							final FadingPopupPanel popup = mindMapHandler.getPopupMenu();
							if (popup != null && popup.isShowing()) {
								popup.hidePanel();
							}
							vertexFineControlHandler = new mmVertexFineControlHandler((mmGraph)graph);
							vertexFineControlHandler.startFineControlTimer(cells,evt);
						}

					} 

				} else if (evt.getKeyCode() == KeyEvent.VK_F2 || 
						   evt.getKeyCode() == KeyEvent.VK_SPACE && evt.isControlDown()) {
					// F2 and Ctrl+Space produce no printable character, so they are routed into
					// keyTyped to start editing.
					keyTyped(evt);
				}					
			}

			@Override
			public void keyReleased(KeyEvent evt) {
				// Releasing any key ends the fine control, not just an arrow key.
				if( vertexFineControlHandler != null ) {
					vertexFineControlHandler.stop();
					vertexFineControlHandler = null;
				}
			}
		};

	}

	/**
	 * When composed text arrives while a single cell is selected and nothing is being edited,
	 * editing starts first, then the event goes to the editor. Needs the cell editor to be an
	 * mmGenericCellEditor.
	 */
	public final InputMethodListener createInputMethodListener(final boolean is3DView) {
		return new InputMethodListener() {

			@Override
			public void inputMethodTextChanged(InputMethodEvent event) {
				final mmGenericCellEditor editor = (mmGenericCellEditor)getCellEditor();
				Component component = editor.getEditor();
				if (!event.isConsumed() && graph.getSelectionCount() == 1 && !isEditing())
				{
					if (mxUtils.IS_MAC && !is3DView) {
						startEditingAtCell(graph.getSelectionCell());
					} else {
						// Outside the Mac 2D case, the editor is told not to take focus while it
						// starts, and the setting is restored straight after.
						editor.setFocusOnStart(false);
						startEditingAtCell(graph.getSelectionCell());
						editor.setFocusOnStart(true);
					}	
					// Prepares the editor to receive the text the input method is composing as a
					// new label.
					editor.initialiseForNewImeLabel();
				}
				if (isEditing()) 
				{
					// Sent only if editing is open, which it may now be because of the block
					// above.
					component.dispatchEvent(event);
				}
			}

			@Override
			public void caretPositionChanged(InputMethodEvent event) {
			}
		};
	}

	/**
	 * Manages ranges of keys that need to be passed onto the vertexfinecontrolhandler
	 * to enable a timer based moving of vertexes. The range of keys is 
	 * VK_LEFT,VK_RIGHT,VK_UP,VK_DOWN
	 * @param e
	 */
	private boolean isVertexFineControlKey(KeyEvent e) {
		// A null event gives false. Only the four arrow key codes count; modifiers are not
		// checked.
		return e != null && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
				|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT);
	}

	/**
	 * Checks an array of graphcells to see if they are all mxVertexes
	 * 
	 * @param selection
	 * @return
	 */
	private boolean isValidForFineControl(Object[] selection) {
		boolean valid = true;
		for (Object selected : selection) {
			if (!(selected instanceof mxCell) || !graph.getModel().isVertex(
					selected)) {
				valid = false;
				break;
			}
			mxICell parent = ((mxCell) selected).getParent();

			// check for flow nodes
			if (!(selected instanceof mmFlowCell || selected instanceof mmFloatingTextCell || selected instanceof mmImageCell || selected instanceof mmPluginCell)) {
				if (parent instanceof mmBranchCell
						&& ((mmBranchCell) parent).getBoxBranch() != null) {
					valid = false;
					break;
				}
			}
		}
		return valid;
	}

	public void setMapBackground(final Color newColor) {
		// The previous colour is read before the change runs, so the change holds both old and new
		// values.
		final Color previousColor = getViewport().getBackground();
		mxGraphModel model = (mxGraphModel) getGraph()
				.getModel();
		// The colour is applied through model.execute with an mmGraph.Change, not set directly on
		// the viewport.
		model.execute(new mmGraph.Change<Color>(
				new mmGraph.Change.ChangeExecutor<Color>() {

					@Override
					public void execute(Color newValue) {
						getViewport().setOpaque(true);
						getViewport().setBackground(newValue);
						// A dark background gets a grid based on the light grid colour, and a
						// light background one based on the dark grid colour, each combined with
						// the background using a 0.05 factor.
						if (mmUtils.isColourDark(newValue)) {
							setGridColor(mmUtils.combine(
									mmConstants.LIGHT_GRID_COLOUR, newValue,
									0.05));
						} else {
							setGridColor(mmUtils.combine(
									mmConstants.DARK_GRID_COLOUR, newValue,
									0.05));
						}
					}
				}, previousColor, newColor));
	}
	public Color getMapBackground() {
		return getViewport().getBackground();
	}
	
	/**
	 * The executor calls setBackground on the viewport, which fires the "background" property
	 * change these listeners receive.
	 */
	public void addMapBackgroundListener(PropertyChangeListener listener) {
		getViewport().addPropertyChangeListener("background", listener);
	}
	
	@Override
	public InputMethodRequests getInputMethodRequests() {
		// Builds a new request object on each call.
		return createInputMethodRequests();
	}
	
	/**
	 * Only getTextLocation gives real data. It tells the input method where to put its window: the
	 * editor's screen bounds while it is showing, otherwise the bounds the editor would take for
	 * the selection cell. The other methods give null or 0.
	 */
	public InputMethodRequests createInputMethodRequests() {
		return new InputMethodRequests() {
			
			@Override
			public Rectangle getTextLocation(TextHitInfo offset) {
				final mmGenericCellEditor cellEditor = (mmGenericCellEditor)getCellEditor();
				Component c = cellEditor.getEditor();
				boolean showing = c.isShowing();
				if (!showing) {
					// The bounds come in graph-control coordinates and are converted to screen
					// coordinates, which the input method expects.
					Rectangle rect = cellEditor.getEditorBounds(graph.getView().getState(graph.getSelectionCell()),graph.getView().getScale());
					Point p = rect.getLocation();
					SwingUtilities.convertPointToScreen(p, getGraphControl());
					rect.setLocation(p);
					return rect;
				} else
					return new Rectangle(c.getLocationOnScreen(),c.getSize());
			}
			
			@Override
			public TextHitInfo getLocationOffset(int x, int y) {
				return null;
			}
			
			@Override
			public int getInsertPositionOffset() {
				return 0;
			}
			
			@Override
			public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex,
					AttributedCharacterIterator.Attribute[] attributes) {
				return null;
			}
			
			@Override
			public int getCommittedTextLength() {
				return 0;
			}
			
			@Override
			public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes) {
				return null;
			}
			
			@Override
			public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
				return null;
			}

		};
	}

	/**
	 * Returns a new instance of mmCellEditor.
	 */
	protected mxICellEditor createCellEditor()
	{
		return new mmCellEditor(this);
	}

	/**
	 * Returns true if the given key event should start editing the<br>
	 * selected cell.
	 */
	protected boolean isImmediateEditTrigger(KeyEvent e) {

		// True for a printable character, F2 or Space, except Enter, carriage return on the Mac,
		// Backspace, Delete and Tab, and except with Alt or Meta held. Control blocks the trigger
		// except for Ctrl+Space. So 'a' gives true, Ctrl+Space gives true, and Ctrl+A gives false.
		return ((e.getKeyChar() != KeyEvent.CHAR_UNDEFINED || e.getKeyCode() == KeyEvent.VK_F2 || e.getKeyCode() == KeyEvent.VK_SPACE) &&
				e.getKeyChar() != KeyEvent.VK_ENTER &&
				!(mxUtils.IS_MAC && e.getKeyChar() == 13) &&
				e.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
				e.getKeyChar() != KeyEvent.VK_DELETE &&
				!(e.isControlDown() && !(e.isControlDown() && (e.getKeyChar() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_SPACE))) &&
				!e.isAltDown() &&
				!e.isMetaDown() &&
				e.getKeyChar() != KeyEvent.VK_TAB);
	}

	/**
	 * Cancels editing and resets the rotation, mindmap and insert handlers.
	 */
	public void escape(KeyEvent e)
	{
		// After the inherited escape, each mind map handler is reset; each is checked for null
		// first.
		super.escape(e);

		if (rotationHandler != null)
		{
			rotationHandler.reset();
		}

		if (mindMapHandler != null)
		{
			mindMapHandler.reset();
		}

		if (insertHandler != null)
		{
			insertHandler.reset();
		}

	}

	/**
	 * Return the map control key at x,y from the display list, return null if<br>
	 * no map control key is found.
	 * 
	 * @param x
	 * @param y
	 * @return mmControlKeyHit
	 */
	public mmControlKeyHit getControlKeyAt(int x, int y)
	{
		// Only the front-most control key under the point is returned. The list is not walked when
		// the mind map handler is in controls-only mode.
		if (displayList != null && !getMindMapHandler().isControlsOnly())
		{
			Rectangle rect = new Rectangle(x, y, 1, 1);
			ListIterator<mxCellState> it = displayList.listIterator(displayList
					.size());

			while (it.hasPrevious())
			{
				mxCellState state = it.previous();

				double scale = graph.getView().getScale();
				
				// Total target-handle radius with the outer width counted twice. For branches,
				// dist starts at no less than this value, so the first control sits past the
				// target handle.
				double targetRadius =  mmConstants.TARGET_HANDLE_INNER_RADIUS +
				mmConstants.TARGET_HANDLE_RADIUS_SPACING +
				mmConstants.TARGET_HANDLE_OUTER_WIDTH;
				
				targetRadius += mmConstants.TARGET_HANDLE_OUTER_WIDTH;
				
				if (((mmGraph)graph).isBranchCell(state.getCell())
						|| ((mmGraph)graph).isFloatingIdeaCell(state.getCell())
						|| ((mmGraph)graph).isFlowCell(state.getCell())
						|| ((mmGraph)graph).isArrowCell(state.getCell())
						|| ((mmGraph)graph).isFloatingTextCell(state.getCell())
						|| ((mmGraph)graph).isImageCell(state.getCell()))
				{
					boolean floatingIdea = ((mmGraph)graph)
							.isFloatingIdeaCell(state.getCell())
							|| ((mmGraph)graph).isFloatingTextCell(state.getCell()) || ((mmGraph)graph).isImageCell(state.getCell());
					double direction = 1.0;

					// For branches, dist is the distance back from the end of the branch curve, in
					// view pixels.
					double dist = Math.max(
							mmConstants.BRANCH_CONTROL_BUFFER * scale,
							targetRadius); 

					// Flow cells measure dist from their right edge towards the left, starting one
					// scaled icon in.
					if (((mmGraph)graph).isFlowCell(state.getCell()))
					{
						// Flow cells measure dist from their right edge leftwards, starting one
						// scaled icon in, plus the fold slot drawControls reserves when collapse
						// icons are shown.
						dist = CONTROL_ICON_SIZE * scale;
						if (isShowCollapseIcon()) {
							dist += (mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
					} else if (floatingIdea)
					{
						// Floating ideas, floating text and images start 90% of the way across the
						// width less one icon, and move left because direction is -1. With a width
						// of 200 at scale 1 the start is 180 - 16 = 164.
						dist = 0.9 * state.getWidth() - CONTROL_ICON_SIZE * scale;
						direction = -1.0;
					}

					if (state.getCell() instanceof mmBranchCell)
					{
						// The fold icon is hit only on branches that have a folding icon. Its slot
						// is then passed over whether or not the point hit it.
						if (isShowCollapseIcon() && getFoldingIcon(state) != null
								&& intersectsControlKey(rect, state,
										mmConstants.CONTROL_FOLD_ICON, dist))
						{
							return new mmControlKeyHit(state,
									mmConstants.CONTROL_FOLD_ICON);
						}

						dist += (direction
								* mmConstants.BRANCH_CONTROL_SPACING * scale);
					}
					// A pinned branch takes the next slot for its pin icon.
					if (isShowPinnedIcons() && state.getCell() instanceof mmBranchCell) {
						if (((mmBranchCell)state.getCell()).isPinnedBranch()) {
							if (intersectsControlKey(rect, state,
									mmConstants.CONTROL_PIN_ICON, dist)) {
								return new mmControlKeyHit(state,
										mmConstants.CONTROL_PIN_ICON);
							}
							dist += (direction
									* mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
					}
					
					// Branches with a box lay their icons along the bottom edge of the box, as
					// getLocationForKey does, so dist restarts at one icon size.
					if (((mmGraph)graph).isBranchCell(state.getCell())
							&& ((mmBranchCell) state.getCell()).getBoxBranch() != null)
					{
						dist = CONTROL_ICON_SIZE * scale;
					}
					
					CellProperties cellValue = PropertyUtilities.getCellProperties((mmCell)state.getCell());
					if (cellValue != null) {
						// Links count only when the hyperlink property is a non-empty list. Notes
						// and audio notes count when their property is present at all.
						Object value = cellValue.get("com.callavo.gaia.cell.hyperlinks");
						boolean containsLinks = false;
						if (value != null && value instanceof List<?> ) {
							final List<HyperLink> links = (List<HyperLink>)value;
							if (links.size() > 0 ) {
								containsLinks = true;
							}
						}

						boolean containsNotes = cellValue.get("com.callavo.gaia.cell.notes") != null;
						boolean containsAudioNotes = cellValue.get("com.callavo.gaia.cell.audionotes2") != null;
						
						if (floatingIdea)
						{
							// Floating text gets a whole extra spacing before its first icon;
							// floating ideas and images get half a spacing.
							if (((mmGraph)graph).isFloatingTextCell(state.getCell()))
							{
								dist = dist + 1
										* mmConstants.BRANCH_CONTROL_SPACING
										* scale;
							} else
							{
								dist = dist + 1
										* (mmConstants.BRANCH_CONTROL_SPACING / 2)
										* scale;
							}
							
							if (isShowOrdering()) {
								if (intersectsControlKey(rect, state,
										"orderingIcon", dist))
								{
									return new mmControlKeyHit(
											state,
											"orderingIcon");
								}
								dist += (1.0 * direction
										* mmConstants.BRANCH_CONTROL_SPACING * scale);
							} 
							
							// Child map links and other links each take their own slot, child map
							// first, in the same order drawControls uses.
							if (isShowLinkIcon() && containsLinks)
							{
								boolean containsChildMapLink = !PropertyUtilities.getChildMapLinks((mmICell)state.getCell()).isEmpty();
								boolean containsNonChildMapLink = !PropertyUtilities.getNonChildMapLinks((mmICell)state.getCell()).isEmpty();
								if (containsChildMapLink) {
									if (intersectsControlKey(rect, state,
											mmConstants.CONTROL_CHILDMAP_ICON, dist))
									{
										return new mmControlKeyHit(
												state,
												mmConstants.CONTROL_CHILDMAP_ICON);
									}
									dist += (1.0 * direction
											* mmConstants.BRANCH_CONTROL_SPACING * scale);						
								
								}
								if (containsNonChildMapLink) {
							if (intersectsControlKey(rect, state,
									mmConstants.CONTROL_LINK_ICON, dist))
							{
								return new mmControlKeyHit(
										state,
										mmConstants.CONTROL_LINK_ICON);
							}
							dist += (1.0 * direction
									* mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
							}
							
							if (isShowAudioNotesIcon() && containsAudioNotes)
							{
								if (intersectsControlKey(rect, state,
										mmConstants.CONTROL_AUDIO_ICON, dist))
								{
									return new mmControlKeyHit(
											state,
											mmConstants.CONTROL_AUDIO_ICON);
								}
								dist += (1.0 * direction
										* mmConstants.BRANCH_CONTROL_SPACING * scale);
							}
							
							if (isShowNotesIcon() && containsNotes)
							{
								if (intersectsControlKey(rect, state,
										mmConstants.CONTROL_NOTE_ICON, dist))
								{
									return new mmControlKeyHit(
											state,
											mmConstants.CONTROL_NOTE_ICON);
								}
								dist += (1.0 * direction
										* mmConstants.BRANCH_CONTROL_SPACING * scale);
							}
							// Floating cells have no branch icons, so the search moves on to the
							// next state once their keys are tested.
							continue;
						}

						// Keys applicable to branch cells
						if (isShowOrdering()) {
							if (intersectsControlKey(rect, state,
									"orderingIcon", dist))
							{
								return new mmControlKeyHit(state,
										"orderingIcon");
							}
							// direction is always 1 on the branch path, because only floating
							// cells set it to -1 and they end with the continue above.
							dist += (direction
								* mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
						
						if (isShowLinkIcon() && containsLinks)
						{
							boolean containsChildMapLink = !PropertyUtilities.getChildMapLinks((mmICell)state.getCell()).isEmpty();
							boolean containsNonChildMapLink = !PropertyUtilities.getNonChildMapLinks((mmICell)state.getCell()).isEmpty();
							if (containsChildMapLink) {
								if (intersectsControlKey(rect, state,
										mmConstants.CONTROL_CHILDMAP_ICON, dist))
								{
									return new mmControlKeyHit(state,
											mmConstants.CONTROL_CHILDMAP_ICON);
								}
								dist += (direction
										* mmConstants.BRANCH_CONTROL_SPACING * scale);
							}
							if (containsNonChildMapLink) {
								if (intersectsControlKey(rect, state,
										mmConstants.CONTROL_LINK_ICON, dist))
								{
									return new mmControlKeyHit(state,
											mmConstants.CONTROL_LINK_ICON);
								}
								dist += (direction
										* mmConstants.BRANCH_CONTROL_SPACING * scale);
							}
						}
						
						if (isShowAudioNotesIcon() && containsAudioNotes)
						{
							if (intersectsControlKey(rect, state,
									mmConstants.CONTROL_AUDIO_ICON, dist))
							{
								return new mmControlKeyHit(state,
										mmConstants.CONTROL_AUDIO_ICON);
							}
							dist += (mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
						
						if (isShowNotesIcon() && containsNotes)
						{
							if (intersectsControlKey(rect, state,
									mmConstants.CONTROL_NOTE_ICON, dist))
							{
								return new mmControlKeyHit(state,
										mmConstants.CONTROL_NOTE_ICON);
							}
							dist += (mmConstants.BRANCH_CONTROL_SPACING * scale);
						}
					}

				}

			}
		}

		return null;
	}

	/**
	 * Returns <code>true</code> if the object passed in is one of the currently selected objects.
	 *  
	 * @param Object
	 * @return Returns <code>true</code> if the object passed in is one of the currently selected objects.
	 */
	private boolean isSelected(Object cell) {

		// Counts a branch box as selected when its branch is selected, so box icons take the
		// selected opacity in drawControlIcon.
		boolean selected = false;
		
		if (containsObject(cell, ((mmGraph)graph).getSelectionCells())) {	
			selected = true;
		} else if (cell instanceof mmBranchBoxCell) {
			selected = containsObject(((mmBranchBoxCell)cell).getBranch(), ((mmGraph)graph).getSelectionCells());
		}
		
		return selected;
	}

	/**
	 * Utility method for checking if an object exists in an other object
	 * 
	 * @param object
	 * @param objects
	 * @return
	 */
	private boolean containsObject(Object object, Object[] objects){
		
		// Linear search using equals. A null object or a null array gives false.
		boolean contains = false;
		
		if(object != null && objects != null){
			for (Object obj : objects) {
				if (object.equals(obj)) {
					contains = true;
					break;
				}
			}
		}
		
		return contains;
	}
	
	/**
	 * Returns true if the rectangle intersects with the<br>
	 * given control key icon of the given cell state.
	 * 
	 * @param rect to test for intersect
	 * @param state of the mxCell
	 * @param key of the control (fold, audio, etc)
	 * @param dist - how far from we parent we are
	 * @return true if rectangle intersects control key
	 */
	public boolean intersectsControlKey(Rectangle rect, mxCellState state,
			Object key, double dist, double scale)
	{
		// A key whose icon cannot be found never hits, so keys that are not drawn cannot be
		// clicked.
		ImageIcon icon = getIconForKey(state,key);

		if (icon != null)
		{
			mxPoint location = getLocationForKey(state, key, dist);

			if (location != null)
			{
				// The hit square is one icon at the given scale. Its placement next to the
				// location depends on the cell type.
				int w = (int) (CONTROL_ICON_SIZE * scale);
				int h = (int) (CONTROL_ICON_SIZE * scale);

				// Floating ideas and images use the location as the top-left corner of the square.
				if (state.getCell() instanceof mmFloatingIdeaCell || state.getCell() instanceof mmImageCell)
				{
					return (new Rectangle((int) location.getX(), (int) location
							.getY(), w, h).intersects(rect));
					
				}
				else if (state.getCell() instanceof mmBranchCell || state.getCell() instanceof mmRelationshipCell)
				{
					// On branches and relationships the fold icon square is centred on the curve
					// point; other keys are centred across it and start half an icon below it.
					if (mmConstants.CONTROL_FOLD_ICON.equals(key))
					{
						return (new Rectangle((int) location.getX() - w / 2,
						(int) location.getY() - h / 2, w, h).intersects(rect));
					} else
					{
						return (new Rectangle((int) location.getX() - w / 2,
								(int) location.getY() + h / 2, w, h)
								.intersects(rect));
					}
				} 
				else if (state.getCell() instanceof mmFlowCell || state.getCell() instanceof mmFloatingTextCell) {
				{
					return (new Rectangle((int) location.getX(), (int) location
							.getY() + h / 2, w, h).intersects(rect));
				}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if the rectangle intersects with the<br>
	 * given control key icon of the given cell state at current scale factor.<br>
	 * 
	 * @param rect - rect to test for intersect
	 * @param state - of the mxCell
	 * @param key - of the control (fold, audio, etc)
	 * @param dist - how far from we parent we are
	 * @return true if rectangle intersects control key icon bounds
	 */
	public boolean intersectsControlKey(Rectangle rect, mxCellState state,
			Object key, double dist)
	{

		// Uses the current view scale for the size of the hit square.
		return intersectsControlKey(rect, state, key, dist, graph.getView()
				.getScale());
	}

	/**
	 * Gets the icon for the key
	 * 
	 * @param state state of cell
	 * @param key unique key
	 * @param scale scale of icon
	 * @return icon for the key
	 */
	public ImageIcon getIconForKey(mxCellState state, Object key, double scale)
	{

		if (state != null && key != null)
		{
			ImageIcon icon = null;
			boolean isFloatingIdea = state.getCell() instanceof mmFloatingIdeaCell;
			Color color = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_STROKECOLOR); 
			int size = (int) (scale * CONTROL_ICON_SIZE);
			if (key.equals(mmConstants.CONTROL_FOLD_ICON))
			{

				// getFoldingIcon sizes the fold icon by the view scale, not by the scale passed
				// here.
				icon = getFoldingIcon(state);

			} else if (key.equals(mmConstants.CONTROL_LINK_ICON))
			{
				icon = ControlsResourceManager.getWebLinkIcon(color, size, isRetina(this));
			} else if (key.equals(mmConstants.CONTROL_NOTE_ICON))
			{
				icon = ControlsResourceManager.getNoteIcon(color, size, isRetina(this));
			} else if (key.equals(mmConstants.CONTROL_AUDIO_ICON))
			{
				icon = ControlsResourceManager.getAudioIcon(color, size,  isRetina(this));
			} else if (key.equals(mmConstants.CONTROL_PIN_ICON)) {
				icon = ControlsResourceManager.getPinIcon(color, size,  isRetina(this));
			} 
			 else if (key.equals("focusIcon")) {
				icon = FOCUS_ICON;
			} else if (key.equals("orderingIcon"))
			{
				// The ordering icon is drawn from the cell's order property; floating ideas use
				// the other variant flag.
				if (isFloatingIdea)
				{
					icon = OrderingIconRenderer.getImageIcon(

					PropertyUtilities
							.getPropertyString(
									(mmCell) state.getCell(),
									"com.callavo.gaia.cell.order"), true);
				} else
				{
					icon = OrderingIconRenderer.getImageIcon(

					PropertyUtilities
							.getPropertyString(
									(mmCell) state.getCell(),
									"com.callavo.gaia.cell.order"), false);
				}
			} else if (key.equals(mmConstants.CONTROL_CHILDMAP_ICON)) {
				
				icon = ControlsResourceManager.getChildMapIcon(color, size, isRetina(this));
			}

			return icon;
		}

		return null;
	}

	/**
	 * Returns icon for specific key and cell state.
	 * @param state state of cell
	 * @param key unique key
	 * @return icon for key
	 */
	public ImageIcon getIconForKey(mxCellState state, Object key)
	{

		return getIconForKey(state, key, graph.getView()
				.getScale());
	}

	/**
	 * Returns icon for specific key and cell state.
	 * 
	 * @param state state of cell
	 * @param key unique key
	 * @param scale scale of icon
	 * @return icon for key
	 */
	public ImageIcon getIconForKey(mxCellState state, Object key, float scale, int dimensionForSize)
	{
		if (state != null && key != null)
		{
			ImageIcon icon = null;
			boolean isFloatingIdea = state.getCell() instanceof mmFloatingIdeaCell;
			Color color = mxUtils.getColor(state.getStyle(),
					mxConstants.STYLE_STROKECOLOR);
			if (key.equals(mmConstants.CONTROL_FOLD_ICON))
			{
				icon = getFoldingIcon(state);
			} else if (key.equals(mmConstants.CONTROL_LINK_ICON))
			{
				icon = ControlsResourceManager.getWebLinkIcon(color ,scale, dimensionForSize);
			} else if (key.equals(mmConstants.CONTROL_NOTE_ICON))
			{
				icon = ControlsResourceManager.getNoteIcon(color, scale, dimensionForSize);
			} else if (key.equals(mmConstants.CONTROL_AUDIO_ICON))
			{
				icon = ControlsResourceManager.getAudioIcon(color, scale, dimensionForSize);
			} else if (key.equals(mmConstants.CONTROL_PIN_ICON))
			{
				icon = ControlsResourceManager.getPinIcon(color, scale, dimensionForSize);
			} else if (key.equals("focusIcon")) {
				icon = FOCUS_ICON;
			} else if (key.equals("orderingIcon"))
			{
				if (isFloatingIdea)
				{
					icon = OrderingIconRenderer.getImageIcon(
							PropertyUtilities.getPropertyString(
									(mmCell) state.getCell(),
									"com.callavo.gaia.cell.order"), true);
				} else
				{
					icon = OrderingIconRenderer.getImageIcon(
							PropertyUtilities.getPropertyString(
									(mmCell) state.getCell(),
									"com.callavo.gaia.cell.order"), false);
				}
			} else if (key.equals(mmConstants.CONTROL_CHILDMAP_ICON)) {
				icon = ControlsResourceManager.getChildMapIcon(color, scale, dimensionForSize);
			}

			return icon;
		}

		return null;
	}

    /**
     * Reads a "scale" field declared on the graphics device's implementation class by reflection.
     * Returns true only when that field holds the Integer 2. A device without such a field makes
     * getDeclaredField throw, and that, like any other failure, gives false.
     */
    private final boolean isRetina(Component c) {
        if (c == null || c.getGraphicsConfiguration() == null || c.getGraphicsConfiguration().getDevice() == null) {
            return false;
        }
        GraphicsDevice device = c.getGraphicsConfiguration().getDevice();
        try {
            Field field = device.getClass().getDeclaredField("scale");
            if (field == null) {
                return false;
            }
            field.setAccessible(true);
            Object scale = field.get(device);
            return scale instanceof Integer && ((Integer) scale).intValue() == 2;
        }
        catch (Exception ignore) {
            return false;
        }
    }
	/**
	 * Returns the location of the control key.<br>
	 *  
	 * @param state current state of the model.<br>
	 * @param key the control key to get the location for<br>
	 * @param dist how far away from parent
	 * @return the location of the control key icon, or null<br>
	 */
	public final mxPoint getLocationForKey(mxCellState state, Object key, double dist)
	{
		if (state instanceof mmCellState)
		{
			mxCurveShape curveShape = ((mmCellState) state).getEdgeShape();

			if (state.getCell() instanceof mmFlowCell)
			{
				// Flow cells: on the bottom edge, dist to the left of the right edge. A cell at x
				// 100 with width 200 and dist 16 gives x = 284.
				return new mxPoint(state.getX() + state.getWidth() - dist,
						state.getY() + state.getHeight());
			}
			else if (!mmConstants.CONTROL_FOLD_ICON.equals(key) && state.getCell() instanceof mmBranchCell && ((mmBranchCell)state.getCell()).getBoxBranch() != null) {
				mxCellState boxState = getGraph().getView().getState(((mmBranchCell)state.getCell()).getBoxBranch());
				// Branches with a box put their non-fold icons on the box's bottom edge: from the
				// left when the target-handle position style is above 0.5, otherwise from the
				// right.
				if (mxUtils.getDouble(boxState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5) > 0.5) {
					return new mxPoint(boxState.getX() + dist, boxState.getY() + boxState.getHeight());
				} else {
					return new mxPoint(boxState.getX() + boxState.getWidth() - dist , boxState.getY() + boxState.getHeight());
				}
			}
			else if (curveShape != null)
			{

				mxCurve curve = curveShape.getCurve();

				double curveLength = curve
						.getCurveLength(mxCurve.CORE_CURVE);

				double distIcon = 0.5;

				// On a curve the icon sits dist before the end, at fraction 1 - dist/length. A
				// length of 200 with dist 30 gives 0.85. A curve no longer than 2 * dist uses the
				// midpoint, 0.5.
				if (curveLength > dist * 2.0)
				{
					distIcon = 1.0 - (dist / curveLength);
				}

				mxLine normal = curve.getCurveParallel(mxCurve.CORE_CURVE,
						distIcon);

				return new mxPoint(normal.getX(), normal.getY());
			}
			// Other cells use their bottom edge, dist to the right of the left edge.
			return new mxPoint(state.getX() + dist, state.getY()+ state.getHeight());
		}
		return null;
	}
	/**
	 * Overridden to hit-test the cells of the display list.
	 * 
	 * @param x x position to query
	 * @param y y position to query
	 * @param hitSwimlaneContent 
	 * @return return cell at x,y
	 */
	public Object getCellAt(int x, int y, boolean hitSwimlaneContent, Object parent) {
		// Selected cells are not skipped in this form.
		return getCellAt(x, y, hitSwimlaneContent, parent, false);
	}
	/**
	 * Four passes, each from the front of the drawing: cell shapes other than boundaries and
	 * boxes, then every label, then box shapes, then boundaries. Any shape in the first pass wins
	 * over any label, and boundaries win only when nothing else is hit. Returns null when no
	 * display list exists yet or the canvas is not an mmGraphics2DCanvas.
	 */
	public Object getCellAt(int x, int y, boolean hitSwimlaneContent, Object parent, boolean ignoreSelection) {
		if (displayList != null && canvas instanceof mmGraphics2DCanvas)
		{
			
			Rectangle rect = new Rectangle(x, y, 1, 1);
			ListIterator<mxCellState> it = displayList.listIterator(displayList
					.size());

			// Iterates drawing list from front of drawing.
			// Checks cells first, then labels, then boxes, then boundaries
			while (it.hasPrevious())
			{
				mxCellState state = it.previous();

				if (!(state.getCell() instanceof mmBoundaryCell) && !(state.getCell() instanceof mmBranchBoxCell)) {
					if ((!ignoreSelection || !graph.isCellSelected(state.getCell()))
							&& ((mmGraphics2DCanvas)canvas).intersectsCell(this,
									rect, state))
					{
						return state.getCell();
					}
				}
			}
			it = displayList.listIterator(displayList
					.size());

			while (it.hasPrevious())
			{
				mxCellState state = it.previous();

				if (ignoreSelection && graph.isCellSelected(state.getCell())) {
					continue;
				}
				if (((mmGraphics2DCanvas)canvas).intersectsLabel(this,
						rect, state))
				{
					if (state.getCell() instanceof mmBranchBoxCell) {
						// Clicking a box label or box shape gives the box's branch, so selection
						// and editing act on the branch.
						return ((mmBranchBoxCell)state.getCell()).getBranch();
					}
					return state.getCell();
				}
			}

			it = displayList.listIterator(displayList
					.size());

			while (it.hasPrevious())
			{
				mxCellState state = it.previous();

				if (state.getCell() instanceof mmBranchBoxCell && (!ignoreSelection || !graph.isCellSelected(state.getCell()))) {
					if (((mmGraphics2DCanvas)canvas).intersectsCell(this, rect, state)) {
						
						return ((mmBranchBoxCell)state.getCell()).getBranch();
					}
				}
			}
			// Boundaries are in the background, so they are checked last
			it = displayList.listIterator(displayList
					.size());

			while (it.hasPrevious())
			{
				mxCellState state = it.previous();

				if (state.getCell() instanceof mmBoundaryCell) {
					if ((!ignoreSelection || !graph.isCellSelected(state.getCell()))
							&& ((mmGraphics2DCanvas)canvas).intersectsCell(this, rect, state)) {
						return state.getCell();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * False when any ancestor up to the nearest floating idea is collapsed; the floating idea
	 * itself is not checked. Floating ideas and non-mxICell cells always count as visible.
	 */
	private boolean isCellVisible(mxCellState state) {
		boolean visible = true;
		if (state.getCell() instanceof mxICell) {
			mxICell cell = (mxICell)state.getCell();
			if (!(state.getCell() instanceof mmFloatingIdeaCell)) {
				for (cell = cell.getParent(); cell != null && !(cell instanceof mmFloatingIdeaCell); cell = cell.getParent()) {
					if (cell.isCollapsed()) {
						visible = false;
					}
				}
			}
		}
		return visible;
	}
	
	public mxInteractiveCanvas createCanvas()
	{
		return new mmGraphics2DCanvas(this);
	}

	/**
	 * Picks the handler by cell kind. Curved edges get a branch handler; loops and elbow,
	 * side-to-side or top-to-bottom edges get an edge handler; branch boxes get a box handler;
	 * other vertices get a vertex handler; anything else falls back to the inherited handler.
	 */
	public mxCellHandler createHandler(mxCellState state)
	{
		if ((state != null) && graph.getModel().isEdge(state.getCell()))
		{
			if (((mmGraph)graph).isCurvedEdge(state.getCell()))
			{
				return new mmBranchHandler(this, state);
			} else
			{
				mxEdgeStyle.mxEdgeStyleFunction style = graph.getView().getEdgeStyle(state, null,
						null, null);

				if (graph.isLoop(state) || style == mxEdgeStyle.ElbowConnector
						|| style == mxEdgeStyle.SideToSide
						|| style == mxEdgeStyle.TopToBottom)
				{
					return new mmEdgeHandler(this, state);
				}
				else
				{
					return super.createHandler(state);
				}
			}
		} else
		{
			if ((state != null) && ((mmGraph)graph).isBranchBoxCell(state.getCell()))
			{
				return new mmBranchBoxHandler(this, (mmCellState) state);
			}
			else
			{
				if (graph.getModel().isVertex(state.getCell()))
				{
					return new mmVertexHandler(this, state);
				} else
				{
					return super.createHandler(state);
				}
			}

		}
	}

	/**
	 * Hook for subclassers to implement behaviour when a control is clicked.<br>
	 * Can be overridden to function differently and is called when the mouse<br>
	 * is released instead of when it is pressed. The default action should be<br>
	 * called if required in the method.<br>
	 * 
	 * @param key
	 * @param state
	 * @param evt
	 */
	public void controlClicked(Object key, mxCellState state, MouseEvent evt)
	{
		if (key.equals(mmConstants.CONTROL_PIN_ICON)) {
			evt.consume();
		} else {
			mxEventObject event = new mxEventObject("controlClick", "key", key,
														  "state", state, "event", evt);
			eventSource.fireEvent(event);
			if (!event.isConsumed()) {
				// The fold key is compared with == while the others use equals, so the caller must
				// pass the mmConstants instance itself.
				if (key == mmConstants.CONTROL_FOLD_ICON
						&& state.getCell() instanceof mmBranchCell)
				{
					collapseIconClicked((mmBranchCell) state.getCell());
				} else if (key.equals("orderingIcon"))
				{
					orderIconClicked();
				} else if (key.equals(mmConstants.CONTROL_NOTE_ICON))
				{
					notesIconClicked();
				} else if (key.equals(mmConstants.CONTROL_LINK_ICON))
				{
					mmICell cell = (mmICell) state.getCell();
					Component component = this;
	
					Point location = new Point();
	
					// The popup location is the event position less the viewport position, because
					// the popup is shown relative to this scroll pane, not the graph control.
					location.x = (int) (evt.getX() - getViewport()
							.getViewPosition().getX());
					location.y = (int) (evt.getY() - getViewport()
							.getViewPosition().getY());
	
					linksIconClicked(cell, component, location);
				} else if (key.equals(mmConstants.CONTROL_AUDIO_ICON))
				{
					audioNotesIconClicked();
				} else if (key.equals(mmConstants.CONTROL_CHILDMAP_ICON))
				{
					mmICell cell = (mmICell) state.getCell();
					Component component = this;
	
					Point location = new Point();
	
					location.x = (int) (evt.getX() - getViewport()
							.getViewPosition().getX());
					location.y = (int) (evt.getY() - getViewport()
							.getViewPosition().getY());
	
					childMapsIconClicked(cell, component, location);
				} else
				{
					// An unknown key is logged and consumed, so nothing else acts on the click.
					LOGGER.error("Unknown control clicked \"" + key);
					evt.consume();
				}
			}
		}
	}
	
	/**
	 * Sets cells colours.
	 */
	public final void setCellColours(mxCellState state, String fillColour, String strokeColour, boolean updateAllTypeSelected)
	{
		if (state != null && state.getCell()!= null)
		{
			Object[] selection = getGraph().getSelectionCells();
			// The selection is cleared during the update and restored at the end, so the selection
			// handlers do not act on the cells while their styles change.
			getGraph().setSelectionCell(null);
			
			//Collect cells of same type as selected
			Class<? extends Object> stateClazz = state.getCell().getClass();
			List<Object> sameTypeCells = new ArrayList<Object>();
			sameTypeCells.add(state.getCell());
			if(updateAllTypeSelected) {
				for (Object obj : selection) {
					if (stateClazz.equals(obj.getClass())) {
						sameTypeCells.add(obj);
					} else if (state.getCell() instanceof mmBranchBoxCell && obj instanceof mmBranchCell &&
							((mmBranchCell)obj).getBoxBranch() != null) {
						sameTypeCells.add(((mmBranchCell)obj).getBoxBranch());
					}
				}
			}
			Object[] sameTypeArray = sameTypeCells.toArray();
			getGraph().getModel().beginUpdate();
			 
			try
			{
				if (fillColour != null) {
					setCellStyles(mxConstants.STYLE_FILLCOLOR, fillColour, sameTypeArray);
					// A new fill colour also sets fill opacity to fully opaque. Boxes and floating
					// text are marked as having a user-defined fill.
					setCellStyles("fillOpacity", "1f", sameTypeArray);
					if (state.getCell() instanceof mmBranchBoxCell  || state.getCell() instanceof mmFloatingTextCell) {
						setCellStyles("userDefinedFillColour", String.valueOf(true), sameTypeArray);
					}
				}
				
				if (strokeColour != null) {
					for (Object sameTypeCell : sameTypeArray) {
						// Stroke colour goes to each cell's whole subtree, so a branch's box and
						// descendants take on the branch colour.
						Object[] subtree = getCellAndSubtree(sameTypeCell).toArray();
						setCellStyles(mxConstants.STYLE_STROKECOLOR, strokeColour, subtree);
						if (state.getCell() instanceof mmFloatingTextCell) {
							setCellStyles("strokeOpacity", "1f", subtree);
						}
					}
				}	
			} finally {
				// endUpdate is in finally, so the model's update level goes back even when a style
				// call throws.
				getGraph().getModel().endUpdate();
			}
		
			getGraph().getView().revalidate();
			getGraph().setSelectionCells(selection);
		}
		
	}
	/**
	 * Same collection and selection handling as setCellColours. Fill opacity goes to the collected
	 * cells only; stroke opacity goes to each one's subtree.
	 */
	public final void setCellOpacity(mxCellState state, String fillOpacity, String strokeOpacity, boolean updateAllTypeSelected)
	{
		if (state != null && state.getCell()!= null) {
			Object[] selection = getGraph().getSelectionCells();
			getGraph().setSelectionCell(null);
			//Collect cells of same type as selected
			Class<? extends Object> stateClazz = state.getCell().getClass();
			List<Object> sameTypeCells = new ArrayList<Object>();
			sameTypeCells.add(state.getCell());
			if(updateAllTypeSelected) {
				for (Object obj : selection) {
					if (stateClazz.equals(obj.getClass())) {
						sameTypeCells.add(obj);
					} else if (state.getCell() instanceof mmBranchBoxCell && obj instanceof mmBranchCell &&
							((mmBranchCell)obj).getBoxBranch() != null) {
						sameTypeCells.add(((mmBranchCell)obj).getBoxBranch());
					}
				}
			}
			Object[] sameTypeArray = sameTypeCells.toArray();
			getGraph().getModel().beginUpdate();

			try
			{
				if (fillOpacity != null) {
					setCellStyles("fillOpacity", fillOpacity, sameTypeArray);
				}
				
				if (strokeOpacity != null) {
					for (Object sameTypeCell : sameTypeArray) {
						Object[] subtree = getCellAndSubtree(sameTypeCell).toArray();
						setCellStyles("strokeOpacity", strokeOpacity, subtree);
					}
				}

			} finally {
				getGraph().getModel().endUpdate();
			}

			getGraph().getView().revalidate();
			getGraph().setSelectionCells(selection);
		}
	}

	/**
	 * Returns the cell plus its box or branch and every child structure below it, found
	 * recursively. A branch gives itself, its box, then its descendants; a box gives itself, its
	 * branch, then the branch's descendants. A null cell gives an empty list.
	 */
	private List<Object> getCellAndSubtree(Object cell) {
		List<Object> subtree = new ArrayList<Object>();
		if (cell != null) {

			subtree.add(cell);
			if (cell instanceof mmBranchCell) {
				mmBranchBoxCell box = ((mmBranchCell)cell).getBoxBranch();
				if ( box != null) {
					subtree.add(box);
				}
				addSubtree((mmBranchCell) cell, subtree);
			} else if (cell instanceof mmBranchBoxCell) {
				mmBranchCell branch = ((mmBranchBoxCell) cell).getBranch();
				subtree.add(branch);
				addSubtree(branch, subtree);

			}
		}
		return subtree;
	}

	private void addSubtree(mmBranchCell branch,  List<Object> subtree) {
		for (mmIStructureCell cell : branch.getChildStructures()) {
			subtree.addAll(getCellAndSubtree(cell));
		}
	}
	/**
	 * Updates the shape of the flow cell according to the given parameters
	 * @param state current state of model
	 * @param shape shape key @see mxConstants
	 * @param rounded rounded true or false
	 * @param direction direction to render text @see mxConstants
	 * @param updateAllSelected whether to update other flowcells
	 */
	public final void setFlowCellShape(mxCellState state, String shape, String rounded, String direction, boolean updateAllSelected) {

		if (state != null && state.getCell()!= null)
		{
			Object[] selection = getGraph().getSelectionCells();
			getGraph().setSelectionCell(null);

			//Collect cells of same type as selected
			List<Object> flowCells = new ArrayList<Object>();
			flowCells.add(state.getCell());
			if (updateAllSelected) {
				for (Object obj : selection) {
					if (obj instanceof mmFlowCell) {
						flowCells.add(obj);
					}
				}
			}
			Object[] flowArray = flowCells.toArray();
			getGraph().getModel().beginUpdate();

			try
			{
				setCellStyles(mxConstants.STYLE_SHAPE, shape, flowArray);
				if (rounded != null) {
					setCellStyles(mxConstants.STYLE_ROUNDED, rounded, flowArray);
				}
				if (direction != null) {
					setCellStyles(mxConstants.STYLE_DIRECTION, direction, flowArray);
				}
			} finally {
				getGraph().getModel().endUpdate();
			}

			getGraph().getView().revalidate();
			getGraph().setSelectionCells(selection);
		}
	}
	
	/**
	 * state must not be null. Collects cells like setCellColours. Floating text also has its
	 * stroke opacity reset to opaque.
	 */
	public final void updateCellShape(mxCellState state, String newShapeKey, boolean updateAllSelected) {
		
		Object[] selection = getGraph().getSelectionCells();
		getGraph().setSelectionCell(null);
		//Collect cells of same type as selected
		Class<? extends Object> stateClazz = state.getCell().getClass();
		List<Object> sameTypeCells = new ArrayList<Object>();
		sameTypeCells.add(state.getCell());
		if(updateAllSelected) {
			for (Object obj : selection) {
				if (stateClazz.equals(obj.getClass())) {
					sameTypeCells.add(obj);
				} else if (state.getCell() instanceof mmBranchBoxCell && obj instanceof mmBranchCell &&
						((mmBranchCell)obj).getBoxBranch() != null) {
					sameTypeCells.add(((mmBranchCell)obj).getBoxBranch());
				}
			}
		}
		Object[] cellArray = sameTypeCells.toArray();
		getGraph().getModel().beginUpdate();

		try
		{
			setCellStyles(mxConstants.STYLE_SHAPE, newShapeKey, cellArray);
			if (state.getCell() instanceof mmFloatingTextCell) {

				setCellStyles("strokeOpacity", "1f", cellArray);
			}
		} finally {
			getGraph().getModel().endUpdate();
		}
		// A new box shape is remembered as lastBoxShape after the update.
		if (state.getCell() instanceof mmBranchBoxCell) {
			setLastBoxShape(newShapeKey);
		}
		getGraph().getView().revalidate();
		getGraph().setSelectionCells(selection);
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked.<br>
	 * Can be overridden to function differently and is called when the mouse<br>
	 * is released instead of when it is pressed. The default action should be<br>
	 * called if required in the method.<br>
	 * 
	 * @param branch for folding
	 */
	public void collapseIconClicked(mmBranchCell branch) {
		foldBranch(branch);
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked.</br>
	 * Can be overridden to function differently and is called when ordering icon is clicked.
	 */
	public void orderIconClicked() {
		actionManager.runAction(SHOW_SIDEPANEL_ACTION, new Object[] {OUTLINE_SIDEPANEL_ID});
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked<br>
	 * Can be called directly and is called when the mouse is released instead<br>
	 * of when it is pressed. The default action will be called if required in the method.<br>
	 */
	public void notesIconClicked() {
		actionManager.runAction(SHOW_SIDEPANEL_ACTION, new Object[] {NOTES_SIDEPANEL_ID});
	}
	
	/**
	 * Opens the format dialog.
	 */
	public void cogIconClicked() {
		actionManager.runAction(SHOW_FORMAT_DIALOG_ACTION, new Object[0]);
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked<br>
	 * Can be called directly and is called when the mouse is released instead<br>
	 * of when it is pressed. The default action will be called if required in the method.
	 */
	public void audioNotesIconClicked() {
		actionManager.runAction(SHOW_SIDEPANEL_ACTION, new Object[] {ATTACHMENTS_PANEL_ID});
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked<br>
	 * Can be called directly and is called when the mouse is released instead<br>
	 * of when it is pressed. The default action will be called if required in<br>
	 * the method.<br>
	 */
	public void linksIconClicked(mmICell cell, Component component, Point location) {
		// Lists only links that are not child map links. Child map links come from their own icon
		// through childMapsIconClicked.
		List<HyperLink> links = PropertyUtilities.getNonChildMapLinks(cell);
		doLinksIconClicked(cell, component, location, links);
	}
	
	/**
	 * Hook for subclassers to implement behaviour when a control is clicked<br>
	 * Can be called directly and is called when the mouse is released instead<br>
	 * of when it is pressed. The default action will be called if required in<br>
	 * the method.<br>
	 */
	public void childMapsIconClicked(mmICell cell, Component component, Point location) {
		
		List<HyperLink> links = PropertyUtilities
		.getChildMapLinks(cell);
		
		doLinksIconClicked(cell, component, location, links);
	}

	private void doLinksIconClicked(mmICell cell, Component component,
			Point location, List<HyperLink> links) {

		if (links != null)
		{
			// A null list shows nothing. An empty list reaches showLinksPopup, gets no popup, and
			// is logged there.
			showLinksPopup(component, location, links, cell);
		}
	}

	private void showLinksPopup(Component component, Point location,
			List<HyperLink> links, mmICell cell) {

		JPopupMenu popup = getLinksPopup(links,cell);
		if (popup == null) {
			LOGGER.warn("Couldn't create links popup menu for links="+links);
		} else {
			popup.show(component, (int)location.getX(), (int)location.getY());
		}
		
	}
	
	/**
	 * Get the current links popup menu for a cell.
	 * @param cell
	 * @return popup menu
	 */
	public JPopupMenu getLinksPopup(mmICell cell) {
		List<HyperLink> links = PropertyUtilities.getNonChildMapLinks(cell);
		return getLinksPopup(links,cell);
	}

	/**
	 * Returns null for a null or empty list. The global look and feel is switched to the system
	 * one only while the popup object is built, so it takes the system style, then switched back.
	 * Failures in either switch are ignored.
	 */
	private JPopupMenu getLinksPopup(List<HyperLink> links, mmICell cell) {
		if (links == null || links.isEmpty()) {
			return null;
		}
		LookAndFeel previousLF = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			
		}
		JPopupMenu popup = new ApolloPopupMenu();
		try {
			UIManager.setLookAndFeel(previousLF);
		} catch (Exception exc) {
			
		}
		// A heavyweight popup can show over heavyweight components next to the map.
		popup.setLightWeightPopupEnabled(false);

		for (HyperLink link : links) {
			addHyperlinkItem(popup,link, cell);
		}

		// After the link items and a separator, the last item opens the attachments side panel.
		JMenuItem showPanel = new JMenuItem(Messages.getLocalizedText("com.callavo.i18n.common.showLinkPanel"));
		showPanel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				actionManager.runAction(SHOW_SIDEPANEL_ACTION, new Object[]{ATTACHMENTS_PANEL_ID});
			}
		});
		popup.addSeparator();
		popup.add(showPanel);

		return popup;
	}

	private void addHyperlinkItem(JPopupMenu popup, final HyperLink link, final mmICell cell)
	{
		// The menu text is the raw link string. The icon is the link's own one, otherwise chosen
		// by link type, with web as the fallback.
		JMenuItem linkItem = new JMenuItem(link
				.getLink());

		if (link.getIcon() == null) {
			if (link
					.getType() == HyperLinkType.FILE) {
				linkItem.setIcon(HyperLink.FILE_ICON);
			} else if (link
					.getType() == HyperLinkType.EMAIL)
			{
				linkItem.setIcon(HyperLink.EMAIL_ICON);
			} else
			{
				linkItem.setIcon(HyperLink.WEB_ICON);
			}
		} else {
			linkItem.setIcon(link
					.getIcon());
		}
		linkItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				launchLink(link, cell);
			}
		});
		popup.add(linkItem);
	}
	public void setSaveDirectory(File saveDirectoryIn) {
		this.saveDirectory = saveDirectoryIn;
	}

	/**
	 * Empty or null links are ignored. Exceptions are logged and never reach the caller.
	 */
	public final void launchLink(final HyperLink link, final mmICell cell)
	{
		try {
			if (link.getLink() == null||"".equals(link.getLink())) {
				return;
			}
			switch (link.getType()) {
			case FILE:
				// Cloud map links open through the cloud action with the cloud map id. A failure
				// there goes to the broken-link handler.
				if (link.isCloudMapLink()) {
					actionManager.runAction("com.callavo.pascal.cloud.actions.file.OpenCloudFileAction", new Object[] {
							new CloudActionAdapter() {

						@Override
						public void encounteredException(Exception exception) {
							super.encounteredException(exception);
							Logger.getLogger(getClass()).warn("Failed to open map from link...");
							handleBrokenFileLink(link, cell);
						}

						@Override
						public void finished(Object result) {
							super.finished(result);
						}
						
					}, link.getCloudMapId()});
					return;
				}
				File file = new File(link.getLink());				
				if (!file.isAbsolute()) {
					// Relative paths are resolved against saveDirectory. When it is null, the File
					// constructor uses the relative path alone, which resolves against the working
					// directory.
					file = new File(saveDirectory, file.getPath());				
				}					
				if (file.exists()) {
					actionManager.runAction("com.callavo.gaia.actions.open.OpenFileExternalAction", new Object[]{file});
				} else {
					// A file that does not exist goes to the broken-link action instead of being
					// opened.
					handleBrokenFileLink(link, cell);				
				}
				break;
			case EMAIL:
				launchURILink("com.callavo.gaia.actions.open.OpenEmailAction", link);
				break;
			case WEB:
				launchURILink("com.callavo.gaia.actions.open.OpenURIAction", link);
				break;
			default:
				LOGGER.info("Unknown link type tried to launch, doing nothing ["+link+"]");
				break;
			}
		} catch (Exception exception) {
			if (LOGGER.isWarnEnabled())
			    LOGGER.warn(String.format("Caught Exception in launchLink(link=%s)",link),exception);
		}
	}

	/**
	 * Uses the last frame whose focus owner is not null, otherwise the first frame, otherwise null
	 * when there are no frames.
	 */
	private void handleBrokenFileLink(HyperLink link, mmICell cell) {
		Frame frame = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].getFocusOwner() != null) {
				frame = frames[i];
			}
		}
		if (frames.length > 0 && frame == null) {
			frame = frames[0];
		}
		actionManager.runAction("com.callavo.gaia.ui.sidepanels.link.actions.HandleBrokenFileLinkAction", 
				new Object[]{frame, cell.getId(), link});
	}

	private void launchURILink(String actionId, final HyperLink link) {
		try {		
			// A link that is not valid URI syntax is logged and no action runs.
			actionManager.runAction(actionId, new Object[]{ new URI(link.getLink())});
		} catch (URISyntaxException ex) {
			LOGGER.warn("could not create uri from " + link.getLink(), ex);
		}
	}

	//		 @see mxGraphComponent.isPanningEvent
	public boolean isPanningEvent(MouseEvent e)
	{
		// Panning is the default drag; holding Meta on the Mac or Control elsewhere turns it off.
		// A null event gives false.
		return e != null && ((mxUtils.IS_MAC && !e.isMetaDown()) || (!mxUtils.IS_MAC && !e.isControlDown()));
	}

	public boolean isAddPointEvent(MouseEvent e)
	{
		// Shift both adds and removes points, so whichever handler gets the event decides which it
		// does.
		return e.isShiftDown();
	}

	public boolean isRemovePointEvent(MouseEvent e)
	{
		return e.isShiftDown();
	}

	/**
	 * Returns false if the map is in read only mode, otherwise the result<br>
	 * of the superclass.
	 */
	public boolean isEditEvent(MouseEvent event) {
		return !((mmGraph)graph).isReadOnly() && super.isEditEvent(event);
	}

	/**
	 * Always uses the plugin editor. A null cell falls back to the selection, and a branch's box
	 * child replaces the branch.
	 */
	public void startEditingImage(Object cell) {

		if (cell == null) {
			cell = graph.getSelectionCell();
		}

		final Object box = ((mmGraph)graph).getBranchBoxChild(cell);
		if (box != null) {
			cell = box;
		}
		if (cell == null)
		{
			cell = graph.getSelectionCell();

			if (cell != null && !graph.isCellEditable(cell))
			{
				cell = null;
			}
		}
		if (cell != null)
		{
			eventSource.fireEvent(new mxEventObject(mxEvent.START_EDITING, "cell",
					cell, "event", null));
		
			// The handlers are reset before the plugin editor opens, so no drag or handle stays
			// active under it.
			getMindMapHandler().reset();
			getSelectionCellsHandler().reset();
			
			// The plugin editor is created on first use and reused after that.
			if (pluginCellEditor == null) {
				pluginCellEditor = new mmPluginEditor(this);
			}
			
			pluginCellEditor.startEditing(cell, null);
			
		}
		
	}
	
	/**
	 * Starts editing the given cell, or the selection cell if null. Branches<br>
	 * with a box are edited through their box; cells using a plugin editor<br>
	 * are edited with the plugin cell editor.
	 * 
	 * @param cell cell to edit
	 * @param evt Optional event that triggered the editor.
	 */
	public void startEditingAtCell(Object cell, EventObject evt)
	{
		
		if (cell == null)
		{
			cell = graph.getSelectionCell();
		}

		// An active mind map handler's connect and move previews are stopped first, so they do not
		// stay drawn under the editor.
		if (mindMapHandler.isActive()) {
			// reset the preview graphs
			mindMapHandler.getConnectPreview().stop(true);
			mindMapHandler.getMovePreview().stop(true);
		}
		
		final FadingPopupPanel popup = mindMapHandler.getPopupMenu();
		if (popup != null && popup.is3D() && popup.isShowing()) {
			popup.hidePanel();
		}
		
		final Object box;
		// Only a branch is replaced by its box child, because the box holds the label that is
		// edited.
		if (cell instanceof mmBranchCell) {
			box = ((mmGraph)graph).getBranchBoxChild(cell);
		} else {
			box = null;
		}
		if (box != null) {
			cell = box;
		}
		
		if (cell == null)
		{
			cell = graph.getSelectionCell();

			if (cell != null && !graph.isCellEditable(cell))
			{
				cell = null;
			}
		}
		if (cell != null)
		{
			// START_EDITING fires before the editor opens, with the triggering event, which may be
			// null.
			eventSource.fireEvent(new mxEventObject(mxEvent.START_EDITING, "cell",
					cell, "event", evt));
		
			if (((mmGraph)graph).usesPluginEditor(cell)) {
				
				getMindMapHandler().reset();
				getSelectionCellsHandler().reset();
				
				if (pluginCellEditor == null) {
					pluginCellEditor = new mmPluginEditor(this);
				}
				
				pluginCellEditor.startEditing(cell, evt);
				
			} else {
				// The normal editor opens and the target handle of the cell is repainted as hidden
				// while the label is being edited.
				cellEditor.startEditing(cell, evt);
				// "Hides" target if editing
				mxCellState astate = ((mmGraphView)graph.getView()).getState(cell);
				mindMapHandler.repaintTargetHandle(astate, false);
			}
		}
	}

	/**
	 * Overridden to open the boundary format dialog, the sketch editor or<br>
	 * the cell editor on an edit event.
	 */
	protected void installDoubleClickHandler()
	{
		// Acts on release, not on click. A boundary opens its format dialog; an image cell that is
		// not spreadsheet-edited starts the sketch action; any other editable cell opens for
		// editing.
		graphControl.addMouseListener(new MouseAdapter()
		{

			public void mouseReleased(MouseEvent e)
			{
				if (!e.isConsumed() && (isEditEvent(e)))
				{
					Object cell = getCellAt(e.getX(), e.getY(), false);
					if (cell instanceof mmBoundaryCell) {
						actionManager.runAction("com.callavo.gaia.actions.ShowFormatBoundaryDialogDirectAction", new Object[] {cell});
						return;
					}
					if (cell instanceof mmImageCell) {
						boolean isSpreadSheet = false;
						try {
							// If the editor property cannot be read, the image is treated as a
							// non-spreadsheet image.
							final String pluginID = ((mmImageCell)cell).getPropertyString(mmConstants.EDITOR_KEY);
							isSpreadSheet = "com.callavo.spreadsheet".equals(pluginID);
						} catch (Exception exc) {
							isSpreadSheet = false;
						}
						if (!isSpreadSheet) {

							actionManager.runAction("com.callavo.gaia.actions.InsertSketchAction", new Object[0]);
							return;
						}
						
					}

					if (cell != null && getGraph().isCellEditable(cell))
					{
						startEditingAtCell(cell, e);
					}
				} else
				{
					// A release that is not an edit event ends editing: it cancels unless
					// invokesStopCellEditing is set, in which case the edit is committed.
					stopEditing(!invokesStopCellEditing);
				}
			}

		});
	}

	/**
	 * Handles moving of branch selections. e is events location
	 */
	public Object[] moveBranches(Object[] cells, double dx, double dy,
			MouseEvent e)
	{
		// A null array means the current selection. Cells are widened to their subtrees so child
		// branches move with their parents, and the mouse point is passed along as the drop
		// location.
		if (cells == null)
			cells = graph.getSelectionCells();
		return graph.moveCells(((mmGraph)graph).getSubtrees(cells)
				.toArray(), dx, dy, false, null, e.getPoint());
	}

	public Object[] moveBranches(Object[] cells, double dx, double dy,
			Point point) {
		if (cells == null)
			cells = graph.getSelectionCells();
		return graph.moveCells(((mmGraph)graph).getSubtrees(cells)
				.toArray(), dx, dy, false, null, point);
	}

	/**
	 * Overrides mxGraphComponent.getFoldingIconBounds(). For mind map cell<br>
	 * states the icon is centered on the edge curve, BRANCH_CONTROL_BUFFER<br>
	 * away from its end (or at the middle for short curves).<br>
	 * 
	 * @param state the state for which to return the icon bounds
	 * @param icon icon for which to return the icon bounds
	 * @return the Rectangle which is the bounds for the icon
	 */
	public Rectangle getFoldingIconBounds(mxCellState state,
			ImageIcon icon)
	{
		if (state instanceof mmCellState)
		{

			mxCurve curve = ((mmCellState) state).getEdgeShape().getCurve();

			double curveLength = curve.getCurveLength(mxCurve.CORE_CURVE);

			double distIcon = 0.5;

			double dist = mmConstants.BRANCH_CONTROL_BUFFER;

			if (curveLength > dist * 2.0)
			{
				distIcon = 1.0 - (dist / curveLength);
			}

			mxLine normal = curve.getCurveParallel(mxCurve.CORE_CURVE, distIcon);

			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			
			return new Rectangle((int) normal.getX() - w / 2, (int) normal.getY()
					- h / 2, w, h);
		}
		else
			return super.getFoldingIconBounds(state, icon);
	}

	/**
	 * Toggles the collapsed state of the given branch.
	 */
	public void foldBranch(mmBranchCell branch) {

		// The toggle runs as one change inside a model update. branchFolded is called after the
		// change, so it reads the new collapsed state.
		final mxIGraphModel model = getGraph().getModel();
		
		model.beginUpdate();
		try
		{
			mmCollapseBranchChange change = new mmCollapseBranchChange(
					(mxGraphModel) model, branch, !branch.isCollapsedBranch());

			((mxGraphModel) model).execute(change);
			((mmGraph)getGraph()).branchFolded(branch, branch.isCollapsedBranch());
			
		}
		finally
		{
			model.endUpdate();
		}
	}
	
	/**
	 * Does nothing without the branch-pinning license. Otherwise the pinned state is flipped
	 * through a change object.
	 */
	public void pinBranch(mmBranchCell branch) {
		if (isBranchPinningEnabled()) {
			final mxIGraphModel model = getGraph().getModel();
	
			model.beginUpdate();
			try  {
				mmPinBranchChange change = new mmPinBranchChange((mxGraphModel) model, branch, !branch.isPinnedBranch());
				((mxGraphModel) model).execute(change);
			} finally  {
				model.endUpdate();
			}
		}
	}

	/**
	 * Returns null when the cell cannot be folded in the direction the toggle would go. With a
	 * stroke colour in the style, a tinted icon sized by the view scale is returned; otherwise the
	 * component's expanded or collapsed icon.
	 */
	public ImageIcon getFoldingIcon(mxCellState state)
	{
		if (state != null)
		{
			Object cell = state.getCell();
			
		
			boolean collapsed = ((mmGraph)graph).isBranchCellCollapsed(cell);

			if (graph.isCellFoldable(cell, !collapsed))
			{
				if (state.getStyle().containsKey(mxConstants.STYLE_STROKECOLOR)) {
					double scale = graph.getView().getScale();
					int size = (int) (scale * CONTROL_ICON_SIZE);
					Color strokeColor = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_STROKECOLOR);
					if (collapsed) {
						return ControlsResourceManager.getCollapsedIcon(strokeColor, size, isRetina(this));
					} else {
						return ControlsResourceManager.getExpandIcon(strokeColor, size, isRetina(this));
					}
				}
				return collapsed ? collapsedIcon : expandedIcon;
			}
		}
		return null;
	}

	/**
	 * Draws the control on the edge (for the key) from the icon.
	 * @param g2d Graphics to draw into
	 * @param scale to be drawn at
	 * @param state current state of the model.
	 * @param key the control key to get the location for
	 * @param dist how far from the parent the icon should be.
	 */
	private boolean drawControlIcon(Graphics2D g2d, double scale,
			mxCellState state, Object key, double dist,
			ImageIcon icon) {

		if (icon != null) {

			mxPoint location = getLocationForKey(state, key, dist);

			if (location != null) {
				int w = (int) (CONTROL_ICON_SIZE * scale);
				int h = (int) (CONTROL_ICON_SIZE * scale);

				Graphics2D graphics = (Graphics2D) g2d.create();

				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);

				Composite composite = graphics.getComposite();
				// Icons of unselected cells are drawn at 50% alpha; a selected cell's icons, or
				// its box's, are drawn fully opaque.
				if( isSelected(state.getCell()) ) {
					graphics.setComposite(composite);
				} else {
					float alpha = 0.5f;
					graphics.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, alpha));
				}

				if (state.getCell() instanceof mmFloatingIdeaCell) {
					graphics.drawImage(icon.getImage(), (int) location.getX()
							- w / 2, (int) location.getY(), w, h, this);
				} else if ((state.getCell() instanceof mmFlowCell) || (state.getCell() instanceof mmFloatingTextCell)) {
					// need the offset because there is no fold so placeholder isn't in a good place
					graphics.drawImage(icon.getImage(), (int) location.getX(),
							(int) location.getY() + h / 2, w, h, this);
				} else {

					// The fold icon sets the original composite back, so on branches it is never
					// faded.
					if (mmConstants.CONTROL_FOLD_ICON.equals(key)) {

						graphics.setComposite(composite);

						graphics.drawImage(icon.getImage(), (int) location.getX()
								- w / 2, (int) location.getY() - h / 2, w, h,
								this);

					} else if (mmConstants.CONTROL_PIN_ICON.equals(key)) {
						Rectangle rect = new Rectangle((int) location.getX() - w / 2,
								(int) location.getY() + h / 2, w, h);
						graphics.drawImage(icon.getImage(), rect.x,
								rect.y, rect.width, rect.height, this);
					} else {

						graphics.drawImage(icon.getImage(), (int) location.getX()
								- w / 2, (int) location.getY() + h / 2, w, h,
								this);
					}
				}

				graphics.dispose();
				return true;
			}
		}	
		return false;
	}

	/**
	 * Draws the control on the edge (for the key) from the icon.<br>
	 * 
	 * @param g2d Graphics to draw into
	 * @param scale to be drawn at
	 * @param state current state of the model.<br>
	 * @param key the control key to get the location for<br>
	 * @param dist how far from the parent the icon should be.<br>
	 * @return
	 */
	public boolean drawControlIcon(Graphics2D g2d, double scale,
			mxCellState state, Object key, double dist)
	{

		ImageIcon icon = getIconForKey(state,key);
		
		return drawControlIcon(g2d, scale, state, key, dist, icon);
		
	}
		
	/**
	 * Same as the other overload, but the icon comes from the scale-and-dimension lookup.
	 */
	public boolean drawControlIcon(Graphics2D g2d, double scale,
			mxCellState state, Object key, double dist, float iconScale, int dimensionForSize)
	{
		ImageIcon icon = getIconForKey(state, key, iconScale, dimensionForSize);
		return drawControlIcon(g2d, scale, state, key, dist, icon);
	}

	
	/**
	 * Draws an icon that represents the shape of the flow cell.
	 * 
	 * @param g2d Graphics to draw into
	 * @param scale to be drawn at
	 * @param state current state of the model.<br>
	 * @param key the current key
	 * @return true if the icon was drawn
	 */
	public final boolean drawControlShapeIcon(Graphics2D g2d, double scale,
				mxCellState state, String key) {
		
		final ImageIcon icon = getIconForKey(state,key);
		
		if (icon != null) {

			mxPoint location = getLocationForKey(state, key, 0);
			
			if (location != null)
			{
				int pad = (int)(1 * scale);
				int w = (int) (CONTROL_ICON_SIZE * scale);
				int h = (int) (CONTROL_ICON_SIZE * scale);
				int xPos = (int) location.getX();
				int yPos = (int) location.getY();
				int arc = 5;

				Graphics2D graphics = (Graphics2D) g2d.create();
				graphics.setColor(Color.WHITE);
				graphics.fillRoundRect(xPos,yPos, w-1,h, arc, arc);
				graphics.setColor(Color.BLACK);
				graphics.drawRoundRect(xPos,yPos, w-1,h, arc, arc);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics.drawImage(icon.getImage(), xPos + pad,yPos + pad, w - 2 * pad,
						h - 2 * pad, this);
				graphics.dispose();
				return true;
			}
		}
		return false;
	}

	public mxInsertHandler getInsertHandler()
	{
		return insertHandler;
	}
	
	public void setInsertHandler(mxInsertHandler value) {
		insertHandler = value;
	}

	public mmRotationHandler getRotationHandler()
	{
		return rotationHandler;
	}

	public void setRotationHandler(mmRotationHandler value)
	{
		rotationHandler = value;
	}

	public mmMindMapHandler getMindMapHandler()
	{
		return mindMapHandler;
	}
	

	
	public void setMindMapHandler(mmMindMapHandler value)
	{
		mindMapHandler = value;
	}

	public mmUndoManager getUndoManager()
	{
		return undoManager;
	}

	public LinkedList<mxCellState> getDisplayList()
	{
		return displayList;
	}

	/**
	 * All three lists must already exist, which the first REPAINT event makes sure of.
	 */
	public void clearDisplayList()
	{
		displayList.clear();
		displayListBoundaries.clear();
		displayListNoBoundaries.clear();
	}

	/**
	 * Buckets states by z-index in a TreeMap, so lower z-indexes come first. Within a bucket,
	 * parents come before children. The new lists are built in full before being assigned, so the
	 * fields never hold a half-filled list.
	 */
	public void updateDisplayList()
	{
		TreeMap<Integer, List<mxCellState>> map = new TreeMap<Integer, List<mxCellState>>();
		addCells(getGraph().getModel().getRoot(), map);
		LinkedList<mxCellState> tmp = new LinkedList<mxCellState>();
		LinkedList<mxCellState> tmpBoundaries = new LinkedList<mxCellState>();
		LinkedList<mxCellState> tmpNoBoundaries = new LinkedList<mxCellState>();
		Iterator<List<mxCellState>> it = map.values().iterator();

		while (it.hasNext())
		{
			Iterator<mxCellState> it2 = it.next().iterator();

			while (it2.hasNext())
			{

				mxCellState state = it2.next();
				tmp.add(state);
				if (state.getCell() instanceof mmBoundaryCell) {
					tmpBoundaries.add(state);
				} else {
					tmpNoBoundaries.add(state);
				}
			}
		}
		displayList = tmp;
		displayListBoundaries = tmpBoundaries;
		displayListNoBoundaries = tmpNoBoundaries;
	}


	/**
	 * Walks the model from the given cell. A cell with no view state is skipped together with all
	 * of its descendants. The z-index comes from the style, 0 when absent.
	 */
	public void addCells(Object cell, TreeMap<Integer, List<mxCellState>> map)
	{
		mxCellState state = graph.getView().getState(
				cell);

		if (state != null)
		{
			Integer zIndex = new Integer(mxUtils.getInt(state.getStyle(),
					mmConstants.STYLE_ZINDEX, 0));

			List<mxCellState> list = map.get(zIndex);

			if (list == null)
			{
				list = new LinkedList<mxCellState>();
				map.put(zIndex, list);
			}

			list.add(state);
			
			if (cell instanceof mmBoundaryCell) {
				// The whole bucket, not just the boundaries in it, is sorted again with the
				// boundary comparator each time a boundary is added.
				Collections.sort(list, boundaryCellStateComparator);
			}
			
			mxIGraphModel model = graph.getModel();

			int childCount = model.getChildCount(cell);

			for (int i = 0; i < childCount; i++)
			{
				Object child = model.getChildAt(cell, i);
				addCells(child, map);
			}

		}
	}

	/**
	 * Shows one branch's subtree on its own. Everything else is hidden, and a temporary floating
	 * idea takes the place of the branch's target. A null cell means the selection, and only
	 * branch cells can be focused.
	 */
	public final boolean focusIn(Object cell) {
		LOGGER.debug("focusIn(Object cell) called! with cell = " + cell);
		if (cell == null) {
			cell = graph.getSelectionCell();
		}
		if (!((mmGraph)graph).isBranchCell(cell)) {
			return false;
		}
		stopEditing(false);
		mmGraphModel model = (mmGraphModel) graph.getModel();
		
		LayoutSettings layoutSettings = ((mmGraph)getGraph()).getLayoutSettings();
		boolean layoutOn = layoutSettings.isLayoutOn();
		// Layout is turned off during the change and set back to its old value in finally. If it
		// was on, one focus layout runs at the end instead.
		layoutSettings.setLayoutEnabled(false);
		
		model.beginUpdate();
		Object cellToSelect = null;

		try {
			
			if (((mmGraph)graph).getFocusedCell() != null) {
				// Any current focus is undone first. If that fails this returns false, and the
				// finally block still ends the update and restores layout.
				if(!focusOut()) {
					return false;
				}
			}
			// A collapsed branch is expanded while each of its direct child structures is
			// collapsed, so only one level shows.
			if (cell instanceof mmBranchCell && ((mmBranchCell) cell).isCollapsedBranch()) {
				model.beginUpdate();
				try  {
					mmCollapseBranchChange change = new mmCollapseBranchChange(model, (mmBranchCell)cell, false);
					((mxGraphModel)model).execute(change);
					((mmGraph)getGraph()).branchFolded(cell, false);
					for (mmIStructureCell child : ((mmBranchCell) cell).getChildStructures()) {
						mmCollapseBranchChange childchange = new mmCollapseBranchChange(model, (mmBranchCell) child, true);
						((mxGraphModel)model).execute(childchange);
						((mmGraph)getGraph()).branchFolded(child, true);
					}
				} finally  {
					model.endUpdate();
				}
			}
			// The visible set is the subtree of the branch plus every boundary attached to a
			// branch in it.
			Set<Object> visibleSet = ((mmGraph)graph).getSubtrees(new Object[]{cell});
			//visible cell set including all boundaries in the subtree as well
			Set<Object> visibleClouds = new HashSet<Object>();
			for (Object object : visibleSet) {
				if (object instanceof mmBranchCell) {
					visibleClouds.addAll(((mmBranchCell)object).getBoundaries());
				}
			}
			visibleSet.addAll(visibleClouds);
			Object [] temp = new Object[visibleSet.size()];
			temp = visibleSet.toArray(temp);

			// The anchor is the box when the branch has one, otherwise the branch's target
			// terminal.
			Object target;
			if (cell instanceof mmBranchCell && ((mmBranchCell)cell).getBoxBranch() != null) {
				target = ((mmBranchCell)cell).getBoxBranch();
			} else {
				target = model.getTerminal(cell, false);
			}
			Map<String,mxCell> focusRef = model.getFocusedCellMap();

			// Takes a snapshot of the geometry, style and visibility of every top-level cell,
			// keyed by id. focusOut restores from these snapshots.
			int childCount = model.getChildCount(graph.getDefaultParent());
			List<Object> topCells = new ArrayList<Object>(childCount);
			for (int i = 0; i < childCount; i++) {
				Object child = model.getChildAt(graph.getDefaultParent(), i);
				topCells.add(child);
				if (child instanceof mxCell) {
					mxCell fCell = new mxCell();
					fCell.setGeometry((mxGeometry) ((mxCell)child).getGeometry().clone());
					fCell.setStyle(((mxCell) child).getStyle());
					fCell.setVisible(((mxCell) child).isVisible());
					focusRef.put(((mxCell)child).getId(), fCell);
				}
			}

			// Everything at the top level outside the visible set is hidden, along with the branch
			// itself and its anchor.
			Set<Object> unfocusedCells = new HashSet<Object>(topCells);
			unfocusedCells.removeAll(visibleSet);

			unfocusedCells.add(cell);
			unfocusedCells.add(target);
			temp = new Object[unfocusedCells.size()];
			temp = unfocusedCells.toArray(temp);
			
			// The temporary idea copies the size and style of the idea this branch is connected
			// to.
			Object floatingIdea = ((mmGraph)graph).getConnectedIdea(cell);
			mxGeometry geometry = model.getGeometry(floatingIdea);
			String newStyle = new String(model.getStyle(floatingIdea));
			Object branchValue; 
			if (cell instanceof mmBranchCell && ((mmBranchCell)cell).getBoxBranch() != null) {
				branchValue = model.getValue(((mmBranchCell)cell).getBoxBranch());
			} else {
				branchValue = model.getValue(cell);
			}		
			// The branch value, or the box value, is cloned for the temporary idea. If cloning is
			// not supported, empty properties are used.
			CellProperties cellValue = (CellProperties) branchValue;
			CellProperties targetValue = new CellProperties();
			try {
				targetValue = (CellProperties) cellValue.clone();
			} catch (CloneNotSupportedException e) {
				// keeps the empty properties if cloning is not supported
			}

			copyCentralIdeaImageId(floatingIdea, targetValue);
			for (Object c : unfocusedCells) {
				model.setVisible(c, false);
			}
			mxGeometry newIdeaGeom = (mxGeometry) model.getGeometry(target).clone();
            double width = geometry.getWidth();
            double height = geometry.getHeight();
			// The temporary idea is centred on the left and top of the anchor's geometry, using
			// the size of the connected idea.
			Object insertFloatingIdea = ((mmGraph) graph).insertFloatingIdea
							(null, null, targetValue, newIdeaGeom.getX()-width/2, newIdeaGeom.getY()-height/2, width, height, newStyle);
			
			cellToSelect = insertFloatingIdea;

			// Edges leaving the anchor are reattached to start at the temporary idea, so the
			// subtree hangs from it.
			Object[] invalidateBranchesArray = mxGraphModel.getEdges(model, target, false, true, false);
			for (Object o : invalidateBranchesArray) {
				 model.setTerminal(o, insertFloatingIdea, true);
			}
			ThemeSettings currentThemeSettings = getThemeSettings();
			
			List<mmIStructureCell> childCells = ((mmFloatingIdeaCell)insertFloatingIdea).getChildStructures();
			// The stroke colour is cleared from the new idea's direct children, and the theme
			// styles are then applied to its descendants.
			for (mmIStructureCell child : childCells) {
				String noColor = mxUtils.setStyle(child.getStyle(), mxConstants.STYLE_STROKECOLOR, null);
				graph.getModel().setStyle(child, noColor);
			}
			Collection<Object> subtree = mmUtils.getDescendants(insertFloatingIdea, false, true, false);
			for (Object acell : subtree) {
					String stl = currentThemeSettings.getStyleForCell((mxCell) acell);
					if (stl != null) {
						graph.getModel().setStyle(acell, stl);
					}
			}
			// The "focusIn" event carries the anchor. setFocusedCell records the anchor, the
			// temporary idea and the hidden cells, which focusOut reads later.
			eventSource.fireEvent(new mxEventObject("focusIn", "focus", target));
			scrollCellToVisible(target, true);
			((mmGraph)graph).setFocusedCell(target, insertFloatingIdea, unfocusedCells);
			if(layoutOn)  {
				Layout.performFocusInFullLayout((mmGraph)graph, ((mmGraph) graph).getLayoutSettings());
			}
		} finally {
			model.endUpdate();
			layoutSettings.setLayoutEnabled(layoutOn);
		}
		// Selection is set after the update ends, and only when the temporary idea was created.
		if (cellToSelect != null) {
			graph.setSelectionCell(cellToSelect);
		}
		return true;
	}
	/**
	 * Copies the central-idea image id from a floating idea's properties onto the new idea's
	 * properties. Nothing happens when it is missing or the value is not CellProperties.
	 */
	private void copyCentralIdeaImageId(Object floatingIdea, CellProperties targetValue) {
		if (floatingIdea instanceof mmFloatingIdeaCell) {
			Object floatingIdeaValue = ((mmFloatingIdeaCell)floatingIdea).getValue();
			final String centralIdeaImageIdKey = "com.callavo.phoenix.centralIdeaImageId";
			if (floatingIdeaValue instanceof CellProperties) {
				CellProperties floatingIdeaCellProperties = (CellProperties)floatingIdeaValue;
				Object centralIdeaImageId = floatingIdeaCellProperties.get(centralIdeaImageIdKey);
				if (centralIdeaImageId != null) {
					targetValue.put(centralIdeaImageIdKey, centralIdeaImageId);
				}
			}
		}
	}
	
	/**
	 * Returns true after undoing a focus. When nothing is focused, or no hidden cells were
	 * recorded, it returns false and only sets the layout flag back.
	 */
	public final boolean focusOut(){
		stopEditing(false);
		Object focusedCell = ((mmGraph)graph).getFocusedCell();
		Object floatingIdea = ((mmGraphModel)graph.getModel()).getFocusedFloatingIdea();
		mmGraphModel model = (mmGraphModel) graph.getModel();
		Set<Object> unfocusedCells = model.getUnfocusedCells();
		LayoutSettings layoutSettings = ((mmGraph)getGraph()).getLayoutSettings();
		boolean layoutOn = layoutSettings.isLayoutOn();
		layoutSettings.setLayoutEnabled(false);
		if (focusedCell != null && unfocusedCells != null && !unfocusedCells.isEmpty()) {
			model.beginUpdate();
			try {
				Map<String, mxCell> focusRef = model.getFocusedCellMap();

				// Hidden cells get the visibility recorded in their snapshot. Cells with no
				// snapshot, such as the anchor and the branch itself, are shown.
				for (Object cell : unfocusedCells) {
					if (cell instanceof mxCell && focusRef.containsKey(((mxCell)cell).getId())) {

						model.setVisible(cell, focusRef.get(((mxCell)cell).getId()).isVisible());
					} else {
						model.setVisible(cell, true);
					}
				}
				// Edges are moved from the temporary idea back to the anchor before the temporary
				// idea is removed.
				Object[] invalidateBranchesArray = mxGraphModel.getEdges(model, floatingIdea, false, true, false);
				for (Object o : invalidateBranchesArray) {
					 model.setTerminal(o, focusedCell, true);
				}
				
				model.remove(floatingIdea);
				
				ThemeSettings currentThemeSettings = getThemeSettings();
				Collection<Object> subtree = mmUtils.getDescendants(focusedCell, false, true, false);
				for (Object cell : subtree) {
					String stl = currentThemeSettings.getStyleForCell((mxCell) cell);
					if (stl != null) {
						graph.getModel().setStyle(cell, stl);
					}
				}

				// Restores styles and positions from the snapshots and places any top-level cells
				// added during focus. The snapshot map is emptied at the end.
				focusOutRepositioning(model, focusRef, focusedCell);
				eventSource.fireEvent(new mxEventObject("focusOut", "focus", focusedCell));
				scrollCellToVisible(floatingIdea, true);
				((mmGraph)graph).setFocusedCell(null, null, null);
				if(layoutOn) {
					Layout.performHybridFullLayout((mmGraph)graph, ((mmGraph)graph).getLayoutSettings());
				}
				
				return true;

			} finally {
				// The update ends and layout is restored even if a step throws, and the view is
				// revalidated on every path that entered the update.
				model.endUpdate();
				layoutSettings.setLayoutEnabled(layoutOn);
				graph.getView().revalidate();
			}
		}
		layoutSettings.setLayoutEnabled(layoutOn);
		return false;
	}

	/**
	 * Top-level cells with a snapshot get their old style back. Branches get their old geometry;
	 * other vertices are moved through their incoming branch. Cells without a snapshot were added
	 * during focus and are placed next to the anchor's edges. Needs the anchor to have an incoming
	 * branch.
	 */
	private void focusOutRepositioning(mmGraphModel model,
			Map<String, mxCell> focusRef, Object focusedCell) {
		int childCount = model.getChildCount(graph.getDefaultParent());
		List<mxCell> toPosition = new ArrayList<mxCell>();
		for (int i = 0; i < childCount; i++) {
			Object child = model.getChildAt(graph.getDefaultParent(), i);
			if (child instanceof mxCell) {
				if ( focusRef.containsKey(((mxCell)child).getId()) ) {
					mxCell cell = (mxCell)child;
					model.setStyle(cell,focusRef.get(cell.getId()).getStyle());
					if ( ((mmGraph)graph).isBranchCell(cell) ) {
						model.setGeometry(cell, focusRef.get(cell.getId()).getGeometry());
					} else if ( model.isVertex(cell) ){
						mxCell edge;
						if ( (edge=((mmGraph)graph).getIncomingBranch(cell))!= null) {
							moveBranchesAndFlip(edge, focusRef.get(cell.getId()).getGeometry());
						}
					}
				} else {
					toPosition.add((mxCell)child);
				}
			}
		}
		List<mxCell> siblings = new ArrayList<mxCell>();
		List<mxCell> originals = new ArrayList<mxCell>();
		if (focusedCell instanceof mxCell ) {
			for (int i = 0; i < ((mxCell)focusedCell).getEdgeCount(); i++) {
				mxICell edge = ((mxCell)focusedCell).getEdgeAt(i);
				siblings.add((mxCell)edge);
				if(!toPosition.contains(edge)) {
					originals.add((mxCell)edge);
					originals.add((mxCell)edge.getTerminal(false));
				}
			}
		}
		// The side is taken from the incoming branch: a target to the right of its source means
		// new children go to the right.
		mmBranchCell incoming = ((mmGraph)graph).getIncomingBranch(focusedCell);
		boolean alignedRight = incoming.getTarget().getGeometry().getCenterX()>
		incoming.getSource().getGeometry().getCenterX();
		for (mxCell childEdge : siblings) {
			if (toPosition.contains(childEdge)) {
				mxGeometry geom;
				if(originals.size()>0) {
					mxRectangle rect = graph.getBoundingBoxFromGeometry(originals.toArray());
					if (rect  != null && childEdge.getTarget().getGeometry() != null) {
						geom = (mxGeometry) childEdge.getTarget().getGeometry().clone();
						// A new child goes 20 below the bounding box of the existing ones, 100 to
						// the side of the source centre. A box at y 100 with height 300 and a
						// source centre of 500 on the right side gives a left of 600 and a top of
						// 420.
						geom.setY(rect.getY() + rect.getHeight() + 20);
						if(alignedRight) {
							geom.setX(childEdge.getSource().getGeometry().getCenterX()+ 100);
						} else {
							geom.setX(childEdge.getSource().getGeometry().getCenterX()- 100);
						}
					} else {
						geom = null;
					}
				} else if (childEdge.getTarget().getGeometry()!= null) {
					// With no existing children to line up with, the new child starts from the
					// source's geometry: 20 above it and 100 to the chosen side.
					geom = (mxGeometry)childEdge.getSource().getGeometry().clone();
					geom.setY(geom.getY() - 20);
					if(alignedRight) {
						geom.setX(geom.getCenterX() + 100);
					} else {
						geom.setX(geom.getCenterX() - 100);
					}
					

				} else {
					geom = null;
				}
				if (geom != null) {
					moveBranchesAndFlip(childEdge,geom);
				}
				// Each placed child joins the reference set, so the next new child goes below it.
				originals.add(childEdge);
				originals.add((mxCell)childEdge.getTarget());
				toPosition.remove(childEdge);

			}
		}
		// The incoming branch and its target are left out, so only the children are centred on the
		// anchor.
		originals.remove(incoming);
		originals.remove(incoming.getTarget());
		mxRectangle rect = graph.getBoundingBoxFromGeometry(originals.toArray());
		// The children's subtrees move up or down so their bounding box's centre matches the
		// anchor's centre.
		if (rect  != null && ((mxCell)focusedCell).getGeometry() != null ) {
			double center = ((mxCell)focusedCell).getGeometry().getCenterY();
			Object[] cells = ((mmGraph)graph).getSubtrees(originals.toArray()).toArray();
			((mmGraph)graph).moveCells(cells, 0,center- rect.getCenterY(), false);
		}

		focusRef.clear();

	}

	/**
	 * Moves the edge, its target and their subtrees so the target's centre lands on geom's centre.
	 * Then it flips the subtree when the target has edges and changes sides of the source. With a
	 * source at 500, a target at 600 and geom at 400, the side changes and a flip runs.
	 */
	private void moveBranchesAndFlip(mxCell childEdge, mxGeometry geom) {
		Object[] cells =((mmGraph)graph).getSubtrees(new Object[]{childEdge,childEdge.getTarget()}).toArray();
		if (childEdge.getTarget()!= null && childEdge.getTarget().getGeometry() != null ) {
			if (childEdge.getSource() != null && childEdge.getSource().getGeometry() != null) {
				boolean shouldflip;
				
									shouldflip =  childEdge.getTarget().getEdgeCount() > 0 &&
									(geom.getCenterX() < childEdge.getSource().getGeometry().getCenterX()) != 
									(childEdge.getTarget().getGeometry().getCenterX() < childEdge.getSource().getGeometry().getCenterX());

				
				((mmGraph)graph).moveCells(cells, geom.getCenterX() - childEdge.getTarget().getGeometry().getCenterX(), geom.getCenterY()-childEdge.getTarget().getGeometry().getCenterY(), false);
				if (shouldflip) {
					performFlip(childEdge);
				}
			}
		}
	}

	/**
	 * Reflects each box and branch node below the edge target across the target's centre line. The
	 * displacement is twice the gap: with a parent at 400 and a node at 520, the node moves by
	 * -240 to 280.
	 */
	private void performFlip(mxCell childEdge) {
		List<mxCell> toFlip = new ArrayList<mxCell>();
			for (Object subCell : ((mmGraph)graph).getSubtree(childEdge.getTarget())) {
				if  (subCell instanceof mmBranchBoxCell || subCell instanceof mmBranchNodeCell) {
					toFlip.add((mxCell)subCell);
				}
			}
			toFlip.remove(childEdge.getTarget());
			for (mxCell subCell : toFlip) {
				//calculate where we should move to
				mxCell parentCell = (mxCell)childEdge.getTarget();
				double horizontalDisplacement = (parentCell.getGeometry().getCenterX()-subCell.getGeometry().getCenterX())*2;
				((mmGraph)graph).moveCells(new Object[]{subCell}, horizontalDisplacement, 0, false);
				if (childEdge.getGeometry() != null && childEdge.getGeometry().getPoints() != null) {
					for (mxPoint pt : childEdge.getGeometry().getPoints()) {
						pt.setY(-pt.getY());
					}
				}
			}
		
	}
    /**
	 * Graph control that draws the cells of the display list, with optional
	 * shadows, and the controls and icons of the cells.
	 */
	public class mmGraphControl extends mxGraphControl
	{
        private static final long serialVersionUID = -7461669685153085430L;

		public mmGraphControl()
		{
			super();
		}

	
		public void repaint(Rectangle r)
		{
			// clearDirty hands over the area the graph has marked dirty and resets it, so the next
			// repaint covers that area joined with the requested one.
			Rectangle tmpDirty = ((mmGraph)graph).clearDirty();
			if (tmpDirty != null)
			{
				tmpDirty.add(r);
				super.repaint(tmpDirty.x, tmpDirty.y, tmpDirty.width,
						tmpDirty.height);
			} else
			{
				super.repaint(r);
			}
		}

		public void repaint(int x, int y, int width, int height)
		{
			// Same merging as the Rectangle overload. For example, dirty (0, 0, 10, 10) joined
			// with (20, 20, 5, 5) repaints (0, 0, 25, 25).
			Rectangle tmpDirty = ((mmGraph)graph).clearDirty();
			if (tmpDirty != null)
			{
				tmpDirty.add(new Rectangle(x, y, width, height));
				super.repaint(tmpDirty.x, tmpDirty.y, tmpDirty.width,
						tmpDirty.height);
			} else
			{
				super.repaint(x, y, width, height);
			}
		}

		public void paintComponent(Graphics graphics)
		{
			// Paints on a copy that is disposed afterwards, so settings changed while painting do
			// not reach the Swing graphics.
			Graphics g = graphics.create();

			try
			{
				super.paintComponent(g);
			} finally
			{
				g.dispose();
			}
		}
		

		public void drawGraph(Graphics2D g, boolean drawLabels)
		{
			// Painting holds the canvas lock, so other code that locks the canvas cannot run in
			// the middle of a paint.
			synchronized (canvas)
			{
				super.drawGraph(g, drawLabels);
			}
		}

		/**
		 * Draws the display list, drawing shadows first if they are enabled.
		 */
		protected void drawFromRootCell()
		{
			// With shadows on there are four passes: boundary shadows, boundaries, then shadows of
			// other cells, then the other cells. Boundaries and their shadows therefore stay under
			// everything else. Each shadow pass is offset by the scaled shadow offset, which is
			// undone right after it.
			if (displayList != null)
			{
				if (((mmGraph)graph).isShadowsEnabled()) {
					Graphics2D g = canvas.getGraphics();
					double scale = canvas.getScale();
					double shadowOffsetX = mxConstants.SHADOW_OFFSETX * scale;
					double shadowOffsetY = mxConstants.SHADOW_OFFSETY * scale;
					g.translate(shadowOffsetX, shadowOffsetY);
					drawFromRootCell(true, displayListBoundaries);
					g.translate(-shadowOffsetX, -shadowOffsetY);
					drawFromRootCell(false, displayListBoundaries);
					g.translate(shadowOffsetX, shadowOffsetY);
					drawFromRootCell(true, displayListNoBoundaries);
					g.translate(-shadowOffsetX, -shadowOffsetY);
					drawFromRootCell(false, displayListNoBoundaries);
				} else {
					drawFromRootCell(false, displayList);
				}
			}
		}
		protected boolean drawShadow(mxCellState state) {
			// Images and floating ideas cast no shadow.
			mmGraph mg = (mmGraph)graph;
			return (!mg.isImageCell(state.getCell()) && !mg.isFloatingIdeaCell(state.getCell()));
		}
		protected void drawFromRootCell(boolean shadow, LinkedList<mxCellState> displayList) {
			if (displayList != null)
			{
				Iterator<mxCellState> it2 = displayList.iterator();

				while (it2.hasNext())
				{
					mxCellState state = it2.next();
					// A state is drawn when it is displayable, passes hitClip on a Graphics2D
					// canvas, and passes drawShadow in shadow passes.
					if (isCellDisplayable(state.getCell()) && (!(canvas instanceof mxGraphics2DCanvas) || hitClip(canvas, state)) && (!shadow || drawShadow(state)))
					{
						// Draws the cell state on the current canvas
						Object fillColor = null;
						Object strokeColor = null;
						Object gradientColor = null;
						// No label in shadow passes, and none for the cell being edited, because
						// the editor shows that text.
						boolean paintLabel = !shadow && state.getCell() != cellEditor.getEditingCell();
						
						if (shadow) {
							fillColor = state.getStyle().get(mxConstants.STYLE_FILLCOLOR);
							// The shadow pass writes the shadow colour into the shared style map
							// for the draw and puts the original values back afterwards. A key
							// that was not there is removed again.
							state.getStyle().put(mxConstants.STYLE_FILLCOLOR, mmConstants.SHADOW_COLOR);
							strokeColor = state.getStyle().get(mxConstants.STYLE_STROKECOLOR);
							state.getStyle().put(mxConstants.STYLE_STROKECOLOR, mmConstants.SHADOW_COLOR);
							//Gradient color must be removed, otherwise that will be the shadows color.
							gradientColor = state.getStyle().get(mxConstants.STYLE_GRADIENTCOLOR);
							state.getStyle().remove(mxConstants.STYLE_GRADIENTCOLOR);
						}
						// A branch with a branch shape paints its own shadow; other states are
						// drawn normally in the shadow colours.
						if (shadow && state.getCell() instanceof mmBranchCell) {
							mxBasicShape vertexShape = ((mmCellState)state).getEdgeShape();
							if (vertexShape instanceof mmBranchShape) {
								((mmBranchShape)vertexShape).paintShadow(canvas, state);
							} else {
								graph.drawState(canvas, state, paintLabel);
							}
						} else {
							graph.drawState(canvas, state, paintLabel);
						}
						if (shadow) {
							if (fillColor != null) {
								state.getStyle().put(mxConstants.STYLE_FILLCOLOR, fillColor);
							} else {
								state.getStyle().remove(mxConstants.STYLE_FILLCOLOR);
							}
							if (strokeColor != null) {
								state.getStyle().put(mxConstants.STYLE_STROKECOLOR, strokeColor);
							} else {
								state.getStyle().remove(mxConstants.STYLE_STROKECOLOR);
							}
							if (gradientColor != null) {
								state.getStyle().put(mxConstants.STYLE_GRADIENTCOLOR, gradientColor);
							}
						}
					}
				}
				// Controls and library icons are drawn in a second loop, after every cell in the
				// list, so they sit above those cells. This loop skips the displayable and clip
				// checks.
				if (!shadow) {
					it2 = displayList.iterator();
					while (it2.hasNext())
					{
						mxCellState cellState = it2.next();
						drawControls(canvas, cellState);
						drawIcons(canvas, cellState);

					}
				}
			}
		}
		/**
		 * Returns an mmToolTip for this component.
		 */
		public JToolTip createToolTip()
		{
			return new mmToolTip(mmGraphComponent.this);
		}

		/**
		 * Returns the tooltip for the task icon, control, target handle or<br>
		 * insert target under the mouse.
		 */
		public String getToolTipText(MouseEvent e)
		{	
			// Checks in this order: a task icon, a control key, a pinned target handle, an
			// insert-target satellite, a hover segment. The first match gives the text. The
			// dismiss delay set here goes on the shared ToolTipManager, so other tooltips use it
			// too.
			final IconHitInfo iconHitInfo = getIconAt(e.getX(), e.getY(), true);
			if (iconHitInfo != null)
			{
				if (IconHitInfo.IconType.TASK.equals(iconHitInfo.getIconType())) {
					final mmICell cell = iconHitInfo.getCell();
					ToolTipManager.sharedInstance().setDismissDelay(4000);
					return TooltipFactory.getTaskTooltip(cell);
				}
			} else {
				// Control keys are checked only when no icon is under the pointer.
				mmControlKeyHit control = getControlKeyAt(e.getX(), e.getY());
				if (control != null) {
					return getToolTipTextForControls(e, control);
				}
			}
			if (getMindMapHandler() != null) {
				if (getMindMapHandler().hitsTargetHandle(e)) 
				{
					mxCellState state = getMindMapHandler().getTargetHandle().getState();
					if (((mmGraph) getGraph()).isIcomingBranchPinned(state)) {
						ToolTipManager.sharedInstance().setDismissDelay(4000);
						return Messages.getLocalizedText("com.callavo.i18n.common.pin.tooltip");
					}

				}
				IInsertTargetHandler targetHandler = getMindMapHandler().getInsertTargetHandler();
				if (targetHandler.hitsSatellite(e.getPoint(), getGraph().getView().getScale(), 
						getGraph().getView().getTranslate(), false)) {
					IInsertTargetSatellite activeSatellite = getMindMapHandler().getInsertTargetHandler().getActiveSatellite();
					if (activeSatellite != null && activeSatellite.getDescription() != null) {
					ToolTipManager.sharedInstance().setDismissDelay(4000);
					return activeSatellite.getDescription();
					}
				} else if (targetHandler.getHoverSegment(e.getPoint()) != InsertTargetMode.NONE) {
					final InsertTargetMode mode = targetHandler.getHoverSegment(e.getPoint());
					switch (mode) {
					case FLOW:
						return Messages.getLocalizedText("com.callavo.i18n.common.flowchart");
					case IDEA:
						return Messages.getLocalizedText("com.callavo.i18n.common.idea");
					case IMAGE:
						return Messages.getLocalizedText("com.callavo.i18n.common.image");
					case TEXT:
						return Messages.getLocalizedText("com.callavo.i18n.common.floatingText");
					default:
						break;
					}					
				}
				
			}
					
			
			return null;

		}
		/**
		 * The notes tooltip stays up until the pointer leaves, because its dismiss delay is
		 * Integer.MAX_VALUE. Keys other than pin and notes give no text.
		 */
		private String getToolTipTextForControls(MouseEvent e, mmControlKeyHit control) {
			if (control.getKey().equals(mmConstants.CONTROL_PIN_ICON)) {
				ToolTipManager.sharedInstance().setDismissDelay(4000);
				return Messages.getLocalizedText("com.callavo.i18n.common.pin.tooltip");
			} else if (control.getKey().equals(mmConstants.CONTROL_NOTE_ICON) && control.getState() != null && control.getState().getCell() instanceof mmCell) {
				String notes = mmUtils.getNotesTooltip((mxICell)control.getState().getCell());
				if (notes != null) {
					ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
					return notes;	
				}
				
				
			}
			return null;
		}
		/**
		 * Draws controls on the display list<br>
		 * 
		 * @param canvas
		 * @param state
		 */
		protected void drawControls(mxICanvas canvas, mxCellState state)
		{
			// Only on a Graphics2D canvas, when controls are visible and the handler is not in
			// controls-only mode.
			if (isControlsVisible() && canvas instanceof mxGraphics2DCanvas && !getMindMapHandler().isControlsOnly())
			{
				double targetRadius =  mmConstants.TARGET_HANDLE_INNER_RADIUS +
				mmConstants.TARGET_HANDLE_RADIUS_SPACING +
				mmConstants.TARGET_HANDLE_OUTER_WIDTH;

				targetRadius += mmConstants.TARGET_HANDLE_OUTER_WIDTH;
				
				if (((mmGraph)graph).isBranchCell(state.getCell())
						|| ((mmGraph)graph).isFloatingIdeaCell(state.getCell())
						|| ((mmGraph)graph).isFlowCell(state.getCell())
						|| ((mmGraph)graph).isArrowCell(state.getCell())
						|| ((mmGraph)graph).isFloatingTextCell(state.getCell())
						|| ((mmGraph)graph).isImageCell(state.getCell()))
				{
					boolean floatingIdea = ((mmGraph)graph)
							.isFloatingIdeaCell(state.getCell())
							|| ((mmGraph)graph).isFloatingTextCell(state.getCell()) || ((mmGraph)graph).isImageCell(state.getCell());

					double scale = graph.getView().getScale();

					double dist = Math.max(
							mmConstants.BRANCH_CONTROL_BUFFER * scale,
							targetRadius); 
					
					

					double direction = 1.0;

					if (((mmGraph)graph).isFlowCell(state.getCell()))
					{
						// Flow cells start one scaled icon in from their right edge.
						dist = CONTROL_ICON_SIZE * scale;
					} else if (floatingIdea)
					{
						// Floating cells start 90% of the way across less one icon and move left.
						// With a width of 200 at scale 1, the first icon is 164 from the left
						// edge.
						dist = 0.9 * state.getWidth() - CONTROL_ICON_SIZE * scale;
						direction = -1.0;
					}

					// Keys applicable to branch cells
					dist =drawFoldingIcon(canvas, state, scale, dist);

					if ( ((mmGraph)graph).isBranchCell(state.getCell())
							&& ((mmBranchCell) state.getCell()).getBoxBranch() != null)
					{
						// Branches with a box place the rest of their icons on the box edge,
						// starting one icon in.
						dist = CONTROL_ICON_SIZE * scale;
					}
					
					if (isShowPinnedIcons()) {
						if (state.getCell() instanceof mmBranchCell)    
						{
							if (((mmBranchCell)state.getCell()).isPinnedBranch()) {
								if (drawControlIcon(canvas, state,mmConstants.CONTROL_PIN_ICON, dist)) {
									dist += (mmConstants.BRANCH_CONTROL_SPACING * scale);
								}
							}
						}
					}
					CellProperties cellValue = PropertyUtilities.getCellProperties((mmCell)state.getCell());
					if (cellValue != null) {
						if (floatingIdea)
						{
							// Each draw helper returns the unscaled spacing it used, or 0. It is
							// scaled and signed here, so with direction -1 every drawn icon moves
							// the next one to the left.
							dist += (1.0 * direction * drawOrderIcon(canvas, state, dist, cellValue) * scale);
							
							dist += (1.0 * direction * drawChildMapHyperlinks(canvas, state, dist, cellValue) * scale);
							
							dist += (1.0 * direction * drawHyperlinks(canvas, state, dist, cellValue) * scale);
							
							dist += (1.0 * direction * drawAudioNotes(canvas, state, dist, cellValue) * scale);
							
							dist += (1.0 * direction * drawNotes(canvas, state, dist, cellValue) * scale);

							boolean focused = ((mmGraph)graph).getFocusedCell() != null;
							if (focused) {
								// While a branch is focused, floating cells get the focus icon at
								// min(dist, 0), which is never to the right of the cell's left
								// edge.
								drawControlIcon(canvas, state,"focusIcon", Math.min(dist,0.0));
							}
						}
						else
						{
							dist += (direction * drawOrderIcon(canvas, state,  dist, cellValue) * scale);
							
							dist += (direction * drawChildMapHyperlinks(canvas, state, dist, cellValue) * scale);
							
							dist += (direction * drawHyperlinks(canvas, state, dist, cellValue)
									* scale);

							dist += (direction * drawAudioNotes(canvas, state, dist, cellValue) * scale);

							dist += (direction * drawNotes(canvas, state, dist, cellValue) * scale);
						}
					}
				}
			}
		}
		
		/**
		 * The fold icon is drawn on branches only, and only when they are collapsed unless the
		 * always-show preference is on. It returns dist advanced by one scaled spacing whenever
		 * collapse icons are enabled.
		 */
		private double drawFoldingIcon(mxICanvas canvas, mxCellState state, double scale, double dist) {
			boolean isFoldingIconToDraw = isShowCollapseIcon() && state.getCell() instanceof mmBranchCell
					&& (((mmBranchCell) state.getCell()).isCollapsedBranch() || isAlwaysShowExpandCollapseIcons());

			if (isFoldingIconToDraw) {
				drawControlIcon(canvas, state, mmConstants.CONTROL_FOLD_ICON,dist);
			}
			if (isShowCollapseIcon()) {
				dist += (mmConstants.BRANCH_CONTROL_SPACING * scale);
			}
			
			return dist;
		}
		
		/**
		 * Library icons whose id the icon manager cannot find take no slot. The task icon comes
		 * after the library icons.
		 */
		public void drawIcons(mxICanvas canvas, mxCellState state) {
			if (canvas instanceof mxGraphics2DCanvas && ((mmGraph)graph).isBranchCell(state.getCell())) {
				List<String> iconIds = getIcons((mxICell) state.getCell());
				int count = 0;
				if (isShowIcon()) {
					for (String iconId : iconIds) {
						final CachedIcon icon = ServiceManager.getIconManager().getIcon(iconId);
						if (icon != null) {
							drawIcon(canvas, state, icon, count);
							count++;
						}
					}					
				}
				if (isShowTaskIcon()) {
					final mmBranchCell branch = (mmBranchCell) state.getCell();
					final Task task = PropertyUtilities.getProperty(branch, "com.callavo.gaia.cell.task", Task.class);
					CachedIcon icon = TaskIconRenderer.getIcon(task);
					if (icon != null) {
						drawIcon(canvas, state, icon, count);
					}
					count++;
				}
			}
		}
		
		/**
		 * Icons are twice the control icon size, centred on the slot location, and the image is
		 * requested at that pixel size.
		 */
		private boolean drawIcon(mxICanvas canvas, mxCellState state, CachedIcon iconImage, int offset) {
			mxGraphics2DCanvas g2c = (mxGraphics2DCanvas) canvas;
			final Graphics2D g2 = g2c.getGraphics();
						
			if (iconImage != null) {

				mxPoint location = getLocationForIcon(state, offset);
				
				if (location != null) {
					double scale = getGraph().getView().getScale();
					int w = (int) (2 * CONTROL_ICON_SIZE * scale);
					int h = (int) (2 * CONTROL_ICON_SIZE * scale);			
					Graphics2D g2dTemp = (Graphics2D) g2.create();
					g2dTemp.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					   RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g2dTemp.drawImage(iconImage.getImage(w,h), (int) location.getX()
						       - w / 2, (int) location.getY() - h / 2, w, h, this);
					g2dTemp.dispose();
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Draws the Hyperlinks icon
		 * @param canvas
		 * @param state
		 * @param dist
		 * @param cellValue
		 * @return
		 */
		private double drawHyperlinks(mxICanvas canvas, mxCellState state,
				double dist, CellProperties cellValue) {
			// Starts at 0 and returns BRANCH_CONTROL_SPACING only when the icon was drawn. The
			// caller scales it.
			double tmpDist = 0.0;

			boolean containsNonChildMapLinks = !PropertyUtilities.getNonChildMapLinks((mmICell) state.getCell())
					.isEmpty();

			if (isShowLinkIcon() && containsNonChildMapLinks)
			{
				if (drawControlIcon(canvas, state,
						mmConstants.CONTROL_LINK_ICON, dist + tmpDist))
				{
					tmpDist += (double) mmConstants.BRANCH_CONTROL_SPACING;
				}
			}
			return tmpDist;
		}
		
		/**
		 * Draws the Child Map icon
		 * @param canvas
		 * @param state
		 * @param dist
		 * @param cellValue
		 * @return
		 */
		private double drawChildMapHyperlinks(mxICanvas canvas, mxCellState state,
				double dist, CellProperties cellValue) {
			double tmpDist = 0.0;

			boolean containsChildMapLink = !PropertyUtilities.getChildMapLinks((mmICell) state.getCell())
					.isEmpty();

			if (isShowLinkIcon() && containsChildMapLink)
			{
				if (drawControlIcon(canvas, state,
						mmConstants.CONTROL_CHILDMAP_ICON, dist + tmpDist))
				{
					tmpDist += (double) mmConstants.BRANCH_CONTROL_SPACING;
				}
			}
			return tmpDist;
		}
		@SuppressWarnings("unchecked")
		private double drawAudioNotes(mxICanvas canvas, mxCellState state,
				double dist, CellProperties cellValue)
		{
			Object value = cellValue.get("com.callavo.gaia.cell.audionotes2");
			double tmpDist = 0.0;
			boolean containsAudioNotes = false;
			// Audio notes count only when the property is a non-empty list.
			if (value instanceof List<?>) {
				List<AudioNote> audio = (List<AudioNote>)value;
	
				if (audio.size()>0) {
					containsAudioNotes = true;
				}
			}

			if (containsAudioNotes && isShowAudioNotesIcon())
			{
				if (drawControlIcon(canvas, state,
						mmConstants.CONTROL_AUDIO_ICON, dist + tmpDist))
				{
					tmpDist += (double) mmConstants.BRANCH_CONTROL_SPACING;
				}
			}
			return tmpDist;
		}

		private double drawNotes(mxICanvas canvas, mxCellState state,
				double dist, CellProperties cellValue)
		{
			// The spacing is added even when drawControlIcon draws nothing for the notes key.
			boolean containsNotes = cellValue.get("com.callavo.gaia.cell.notes") != null;
			double tmpDist = 0.0;
			if (containsNotes && isShowNotesIcon())
			{
				drawControlIcon(canvas, state,
						mmConstants.CONTROL_NOTE_ICON, dist + tmpDist);
				tmpDist += (double) mmConstants.BRANCH_CONTROL_SPACING;
			}
			return tmpDist;
		}


		private double drawOrderIcon(mxICanvas canvas, mxCellState state,
				double dist, CellProperties cellValue)
		{
			Object order = cellValue.get("com.callavo.gaia.cell.order");
			double tmpDist = 0.0;
			// Needs the ordering display flag and a String order property.
			if (isShowOrdering() && order instanceof String )
			{
				drawControlIcon(canvas, state,
						"orderingIcon", dist + tmpDist);
				tmpDist += (double) mmConstants.BRANCH_CONTROL_SPACING;
			}
			return tmpDist;
		}
		

		protected boolean drawControlIcon(mxICanvas canvas, mxCellState state,
				Object key, double dist)
		{

			// Needs a Graphics2D canvas. The canvas scale, not the view scale, sets the drawn
			// size.
			mxGraphics2DCanvas g2c = (mxGraphics2DCanvas) canvas;

			return mmGraphComponent.this.drawControlIcon(g2c.getGraphics(), canvas
					.getScale(), state, key, dist);
		}
		
		protected boolean drawControlShapeIcon(mxICanvas canvas, mxCellState state,
				String key) {

			mxGraphics2DCanvas g2c = (mxGraphics2DCanvas) canvas;

			return mmGraphComponent.this.drawControlShapeIcon(g2c.getGraphics(), canvas
					.getScale(), state, key);
		}

		@SuppressWarnings("unchecked")
		private List<String> getIcons(mxICell cell) {
			// Non-mxCell cells have no icons. Mind map cells read their properties through
			// PropertyUtilities; other cells must hold CellProperties as their value.
			if (!(cell instanceof mxCell)) {
				return new LinkedList<String>();
			}
			CellProperties cellProperties;
			if (cell instanceof mmICell) 
			{
				cellProperties = PropertyUtilities
				.getCellProperties((mmICell) cell);
			} else {
				cellProperties = (CellProperties)cell.getValue();
			}
			return getIcons(cellProperties);
		}
		
		@SuppressWarnings("unchecked")
		private List<String> getIcons(CellProperties cellValue) {
			Object value = cellValue.get("com.callavo.gaia.cell.icons");
			
			// A missing value, or one that is not a list, gives an empty list.
			if (value instanceof List<?>) {
				return (List<String>) value;
			}
			return new ArrayList<String>();
		}
		
		/**
		 * Gets the location for the icon
		 * 
		 * @param state current graph mxCell state to use for the location.
		 * @param cnt which is the number of icon slot to use for the location
		 * @return the location of the icon
		 */
		private mxPoint getLocationForIcon(mxCellState state, int cnt) {
			// Uses the same slot geometry as getIconAt, so painting and hit testing agree.
			return mmUtils.getLocationForIcon(getGraph().getView().getScale(), state, cnt);
		}
		
		/**
		 * Returns the bounds of the given cell state. Overridden to extend<br>
		 * the bounds of branch box, flow and floating text cells by their<br>
		 * shape border and a buffer.
		 * 
		 * @param state state to calculate the extended cell bounds.
		 * @return the extended bounds of the cell
		 */
		protected final Rectangle getExtendedCellBounds(mxCellState state)
		{
			Rectangle rect = super.getExtendedCellBounds(state);
			if (state != null && state.getCell() != null &&
					(((mmGraph) graph).isBranchBoxCell(state.getCell())
					|| ((mmGraph) graph).isFlowCell(state.getCell()) || ((mmGraph) graph)
					.isFloatingTextCell(state.getCell())) && rect != null)
			{
				// The border array is read as top, left, bottom, right. A rectangle at (100, 100,
				// 50, 20) with a border of 3 on every side becomes (97, 97, 56, 26), and the
				// 10-pixel margin makes it (87, 87, 76, 46).
				double[] border = ((mmCellState)state).getVertexShapeBorder();
				final double top = border[0];
				final double left = border[1];
				final double bottom = border[2];
				final double right = border[3];
				rect.add(new Rectangle((int) (rect.x - left),
						(int) (rect.y - top),
						(int) (rect.width + left + right),
						(int) (rect.height + top + bottom)));

				int buffer = 10;
				rect.grow(buffer, buffer);
			}
			return rect;
		}
	}

	/**
	 * Sets the map storage of the canvas and the component.
	 * @param storage map storage
	 */
	public void setStorage(MapStorage storage) {
		((mmGraphics2DCanvas)canvas).setStorage(storage);
		this.setMapStorage(storage);
	}

	/**
	 * Gives the map storage to the background image.
	 */
	public void setMapStorage(MapStorage storage) {
		backgroundImageAdapter.setMapStorage(storage);
	}
	public boolean isSettingsCogAvailable(mxCellState state) {
		// Only selected relationship cells that have both a source and a target structure offer
		// the settings cog.
		return state != null && isSettingsCogSupportedForCell(state.getCell()) && isSelected(state.getCell());
	}
	public boolean isSettingsCogSupportedForCell(final Object cell) {
		boolean supported = false;
		if (cell instanceof mmRelationshipCell) {
			mmRelationshipCell relationship = (mmRelationshipCell)cell;

			if ( relationship.getSourceStructure() != null &&  relationship.getTargetStructure() != null) {
				supported = true;
			}
		}
		return supported;
	}

	public MapStorage getStorage() {
		return ((mmGraphics2DCanvas)canvas).getStorage();
	}
	/**
	 * Offers the mmGraphsics2DCanvas the ability to clear it's cached version of the image associated to the image resource ID.
	 * @param imageResourceId
	 */
	public void clearImage(String imageResourceId) {
		((mmGraphics2DCanvas)canvas).clearImage(imageResourceId);
	}
	/**
	 *  The theme settings object that relates to this map.
	 * 
	 * @return the theme settings object that relates to this map.
	 */
	public final ThemeSettings getThemeSettings() {
		return themeSettings;
	}

	/**
	 * Returns the mindmap version. Any map created with this version is at the
	 * latest version of the mindmap model.
	 * 
	 * @return the latest version of the mindmap model
	 */
	public final String getMindMapModelVersion() {
		return "9.0.0";
	}
	/**
	 * sets the theme settings andnotifies the graph that is has changed
	 * 
	 * @param themeSettingsIn sets theme settings in map
	 */
	public final void setThemeSettings(ThemeSettings themeSettingsIn) {
		themeSettings = themeSettingsIn;
		if (themeSettings != null) {
			themeSettings.addThemeChangeListener(new mxEventSource.mxIEventListener() {

				@Override
				public void invoke(Object sender, mxEventObject evt) {
					Object value = evt.getProperty("drawBoxDefault");
					if (value instanceof Boolean && ((Boolean)value).booleanValue() == true) {
						getMindMapHandler().getTargetHandlers().setCentralIdeaTargetFlip(true);
					} else {
						getMindMapHandler().getTargetHandlers().setCentralIdeaTargetFlip(false);
					}
				}
			});
			themeSettings.refreshSettings();
		}
	}
	
	public void setActionManager(ActionManager actionManagerIn) {
		// The mind map handler gets the same manager, so this must be called after the handlers
		// exist.
		this.actionManager = actionManagerIn;
		this.mindMapHandler.setActionManager(this.actionManager);
	}


	public mxICellEditor getPluginCellEditor() {
		return pluginCellEditor;
	}

	public void setEditingEnabled(boolean enabled) {
		boolean oldValue = editingEnabled;
		editingEnabled = enabled;
		// Runs only when the value changes: the handler is enabled or disabled, the selection is
		// cleared, and the handler is reset.
		if (oldValue != enabled) {
			getMindMapHandler().setEnabled(enabled);
			getMindMapHandler().setEnabled(enabled);
			getGraph().setSelectionCell(null);
			getMindMapHandler().reset();
		}
	}

	public boolean isEditingEnabled() {
		return editingEnabled;
	}

	public boolean isShowComments() {
		return showComments;
	}

	public void setShowComments(boolean showComments) {
		// The event carries the old and new values and fires even when they are equal.
		mxEventObject event = new mxEventObject("commentsVisible", "old", Boolean.valueOf(this.showComments),"new",Boolean.valueOf(showComments));
		this.showComments = showComments;
		eventSource.fireEvent(event);
	}

	/**
	 * Create a new mindMap selection handler.
	 
	 * @return mindmap selection handler.
	 */
	protected mmSelectionCellsHandler createSelectionCellsHandler() {
		return new mmSelectionCellsHandler(this);
	}

	/**
	 * Checks the selected cells are in the viewport. Update is on event dispatch thread.
	 */
	public final void checkSelectionInViewPort() {
		// Runs later on the event dispatch thread. It joins the label bounds of branch labels, or
		// the state bounds, with any branch box states, grows the result by the graph border, and
		// scrolls to it.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				mxRectangle bounds = null;
				final Object[] selectionCells = graph.getSelectionCells();
				if (selectionCells == null)
					return;

				for (Object selectionCell : selectionCells) {
					mxCellState state = graph.getView().getState(selectionCell);
					if (state != null) {
						if (state instanceof mmCellState && ((mmCellState)state).getLabelShape() instanceof mmBranchLabelShape
								&& ((mmBranchLabelShape)(((mmCellState)state).getLabelShape())).getLabelBounds() != null) {
							if (bounds == null) {
								bounds = new mxRectangle(((mmBranchLabelShape)(((mmCellState)state).getLabelShape())).getLabelBounds());
							} else {
								bounds.add(((mmBranchLabelShape)(((mmCellState)state).getLabelShape())).getLabelBounds());
							}
						}
						else {
							if (bounds == null) {
								bounds = new mxRectangle(state);
							} else {
								bounds.add(state);
							}
						}
					}
					if (selectionCell instanceof mmBranchCell) {
						mmBranchCell branch = (mmBranchCell)selectionCell;
						mmBranchBoxCell branchBox = branch.getBoxBranch();
						if (branchBox != null) {
							mxCellState branchBoxState = graph.getView().getState(branchBox);
							if (branchBoxState != null) {
								if (bounds == null) {
									bounds = new mxRectangle(branchBoxState);
								} else {
									bounds.add(branchBoxState);
								}
							}
						}
					}	
				}
				if (bounds != null) {
					bounds.grow(graph.getBorder());
					getGraphControl().scrollRectToVisible(bounds.getRectangle());
				}
				
			}
		});
	}

	/**
	 * Returns the IconHitInfo of an icon at x, y x
	 * coordinate of the mouse event. y y coordinate of the
	 * mouse event. return IconHitInfo of the icon under the mouse at x, y
	 */
	public IconHitInfo getIconAt(int x, int y) {
		return getIconAt(x,y, false);
	}
	/**
	 * Slots 0 to n-1 are library icons and, when task icons are shown, slot n is the task icon.
	 * With three icons, a hit on slot 3 is the task. Box cells are skipped, and each hit square is
	 * twice the icon size, centred.
	 */
	public IconHitInfo getIconAt(int x, int y, boolean includeTasks)
	{
		if ((isShowIcon() || isShowTaskIcon()) && displayList != null) {

			Rectangle rect = new Rectangle(x, y, 1, 1);
			ListIterator<mxCellState> it = displayList.listIterator(displayList.size());

			double scale = graph.getView().getScale();

			// Iterates drawing list from front of drawing.
			while (it.hasPrevious()) {
				mxCellState state = it.previous();
				if (state.getCell() instanceof mmCell && !(state.getCell() instanceof mmBranchBoxCell)) {
					mmCell cell = (mmCell)state.getCell();
					
					int count = 0;
					
					int taskCount = -1;
					
					final List<String> icons = PropertyUtilities.getPropertyStringList(cell, "com.callavo.gaia.cell.icons");
					if (isShowIcon() && icons != null) {
						count = icons.size();
					}
					if (isShowTaskIcon()) {
						taskCount = count;
						count++;
					}
					
					for (int i = 0; i < count; i++) {
						mxPoint location = mmUtils.getLocationForIcon(scale, state, i);
						if (location != null) {
							int w = (int) (2 * CONTROL_ICON_SIZE * scale);
							int h = (int) (2 * CONTROL_ICON_SIZE * scale);
	
							if (rect.intersects(location.getX() - w / 2,
									location.getY() - h / 2, w, h)) {
								IconHitInfo.IconType iconType;
								String iconID;
								if (i == taskCount) {
									iconType = IconHitInfo.IconType.TASK;
									iconID = null;
								} else {
									iconType = IconHitInfo.IconType.ICON_LIBRARY;
									if (icons != null && icons.size() > i) {
										iconID = icons.get(i);
									} else {
										iconID = null;
									}
								}
								return new IconHitInfo(iconType, i, cell, iconID);
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public boolean isCellEditing(Object cell) {
		if (cellEditor != null &&
				cell != null &&
				cellEditor.getEditingCell() != null) {
			
			// Uses equals on the editing cell; no editor, no editing cell or a null argument gives
			// false.
			if (cellEditor.getEditingCell().equals(cell)) {
				return true;
			}
		}
		return false;
	}
	public void selectCellForEvent(Object cell, MouseEvent e)
	{
		if (cell != null && graph.isCellSelectable(cell)) {
			// Sketch cells are never selected by a click; the sketch handler deals with them.
			if (cell instanceof mmSketchCell) {
				return;
			}
			super.selectCellForEvent(cell, e);
		}
	}
	
	public final void toggleBranchPinnedStateForEvent(Object cell, MouseEvent event) {
		// Acts only while Alt is held. A box pins or unpins its incoming branch.
		if (event.isAltDown()) {
			if (cell instanceof mmBranchCell) {
				pinBranch((mmBranchCell)cell);
			} else if (cell instanceof mmBranchBoxCell) {
				mmBranchCell branch = ((mmGraph)graph).getIncomingBranch(cell);
				if (branch != null) {
					pinBranch(branch);
				}
			}
		}
	}


	/**
	 * While a label is open in an mmCellEditor, the style goes only to the selected text in the
	 * editor, the model stays as it is, and the cells come back unchanged.
	 */
	public final Object[] setCellStyles(String key, String value, Object[] cells) {

		Object[] returnCells;
		if (setCurrentlyEditingCellStyle(key, value, cells)) {
			returnCells = cells;
		} else {
			returnCells = setCellStyleStrings(key, value, cells);	
		}
		return returnCells;
	}
	
	/**
	 * Sets the style in the model and then rewrites the HTML of any rich label for the same key,
	 * so the styling inside the label follows the new style.
	 */
	public final Object[] setCellStyleStrings(String key, String value, Object[] cells) {
		getGraph().getModel().beginUpdate();
		Object[] returnCells = graph.setCellStyles(key, value, cells);
		
		for (Object cell : cells) {
			if (cell instanceof mmICell && PropertyUtilities.hasHtmlLabel((mmICell)cell)) {
				HTMLLabel label = PropertyUtilities.getProperty((mmICell)cell, "com.callavo.gaia.entities.HTMLLabel", HTMLLabel.class);
				if (label != null) {
					String htmlString = mmUtils.replaceHTMLStylesForKey(label.getHTML(), key, value);
					label.setHTML(htmlString);
					((mmCell)cell).setProperty("com.callavo.gaia.entities.HTMLLabel", label);
				}
			}	
		}
		getGraph().getModel().endUpdate();
		return returnCells;
	}

	private boolean setCurrentlyEditingCellStyle(String key, String value, Object[] cells) {
		// True only when the editor is an mmCellEditor with an editing cell. In that case the
		// editor applies the style itself.
		boolean updateEditing = getCellEditor() instanceof mmCellEditor && getCellEditor().getEditingCell() != null;
		if (updateEditing) {
			((mmGenericCellEditor)getCellEditor()).updateSelectionStyle(key, value);
		}
		return updateEditing;
	}
	
	public final Object[] setCellStyleBold(String key, String value, Object[] cells) {
		
		Object[] returnCells;
		// The editor gets String.valueOf(Font.BOLD), which is "1", in place of the given value;
		// the model path uses the given value.
		if (setCurrentlyEditingCellStyle(key, String.valueOf(Font.BOLD), cells)) {
			returnCells = cells;
		} else {
			returnCells = setCellStyleStrings(key, value, cells);
		}
		return returnCells;
	}
	
	
	public final Object[] setCellStyleItalic(String key, String value, Object[] cells) {

		Object[] returnCells ;
		// Same as setCellStyleBold, but the editor gets String.valueOf(Font.ITALIC), which is "2".
		if (setCurrentlyEditingCellStyle(key, String.valueOf(Font.ITALIC), cells)) {
			returnCells = cells;
		} else {
			returnCells = setCellStyleStrings(key, value, cells);
		}
		return returnCells;
	}
	
	public final mxPoint getNextFlowCellInsertPoint() {
		mxPoint nextFlow = null;
		Object[] cells = graph.getSelectionCells();
		// A single selected flow cell gives a point 40 below its left edge.
		if (cells != null && cells.length == 1 && cells[0] instanceof mmFlowCell) {
			mxGeometry geom = ((mmFlowCell)cells[0]).getGeometry();
			nextFlow = new mxPoint(geom.getX(), geom.getY()
					+ geom.getHeight() + 40);
		}
		if (nextFlow == null) {
			int cellCount = ((mmGraph)graph).getModel().getChildCount(
					graph.getDefaultParent());
			// Otherwise the last flow cell found among the top-level children decides, because
			// each match replaces the one before it.
			for (int i = 0; i < cellCount; i++) {
				Object cell = ((mmGraph)graph).getModel().getChildAt(
						graph.getDefaultParent(), i);
				if (cell instanceof mmFlowCell) {
					mxGeometry geom = ((mmFlowCell)cell).getGeometry();
					nextFlow = new mxPoint(geom.getX(),
							geom.getY() + geom.getHeight() + 40);
				}
			}

		}
		if (nextFlow == null) {
			Rectangle viewRect = getViewport().getViewRect();
			
			double scale = graph.getView().getScale();
			
			mxPoint translate = graph.getView().getTranslate();
			// With no flow cells, the point is 40 in from the top-left of the viewport in graph
			// units. A view x of 200 at scale 2 with a translate of 10 gives 200 / 2 - 10 + 40 =
			// 130.
			final double xPos = (viewRect.getX() / scale) - translate.getX() + 40;
			final double yPos = (viewRect.getY() / scale) - translate.getY() + 40;
			nextFlow = new mxPoint(xPos, yPos);
		}
		return nextFlow;
	}
	/**
	 * Follows flow connector edges depth first from the given cell. Each flow cell is added once,
	 * and the contains checks stop the walk from going round cycles. A connector is added from
	 * each flow cell it touches.
	 */
	public final List<mxICell> getConnectedFlowCells(mmFlowCell flowCell) {
		List<mxICell> connected = new ArrayList<mxICell>();
		getConnected(flowCell, connected);
		return connected;
	}
	private void getConnected(mmFlowCell flowCell, List<mxICell> connected) {
		if (flowCell != null) {
			connected.add(flowCell);
			for (int edgeIndex= 0; edgeIndex< flowCell.getEdgeCount(); edgeIndex++) {
				mxICell edge = flowCell.getEdgeAt(edgeIndex);
				if (edge instanceof mmFlowConnectorCell) {
					connected.add(edge);
					checkEdgeTerminals(connected, edge);
				}
			}
		}
	}
	private void checkEdgeTerminals(List<mxICell> connected, mxICell edge) {
		if (((mmFlowConnectorCell)edge).getSource() instanceof mmFlowCell && !connected.contains(((mmFlowConnectorCell)edge).getSource())) {
			getConnected((mmFlowCell)((mmFlowConnectorCell)edge).getSource(), connected);
		}
		if (((mmFlowConnectorCell)edge).getTarget() instanceof mmFlowCell  && !connected.contains(((mmFlowConnectorCell)edge).getTarget())) {
			getConnected((mmFlowCell)((mmFlowConnectorCell)edge).getTarget(),connected);
		}
	}

	public final void setHandlerSelectionModeEnabled(boolean enable) {
		mindMapHandler.setSelectionMode(enable);	
	}
	public final boolean isHandlerSelectionModeEnabled() {
		return mindMapHandler.isSelectionModeEnabled();
	}


	@Override
	public final Object[] selectRegion(Rectangle rect, MouseEvent e)
	{
		// Boxes in the rubber-band region are replaced by their branches, in the same array,
		// before selection.
		Object[] cells = getCells(rect);
		if (cells.length > 0)
		{
			for (int count = 0; count < cells.length; count++) {
				if (cells[count] instanceof mmBranchBoxCell) {
					mmBranchCell branch =((mmBranchBoxCell)cells[count]).getBranch();
					if (branch != null) {
						cells[count] = branch;
					}
				} 
			}
			selectCellsForEvent(cells, e);
		}
		else if (!graph.isSelectionEmpty())
		{
			// An empty region clears the selection unless the event was already consumed.
			if( !e.isConsumed() ) {
				graph.clearSelection();
			}
		}

		return cells;
	}
	public final String getLastBoxShape() {
		return lastBoxShape;
	}
	public final void setLastBoxShape(String lastBoxShapeIn) {
		lastBoxShape = lastBoxShapeIn;
	}
	public final void setSnapToGrid(boolean value) {
		snapToGrid = value;
	}
	public final boolean isSnapToGrid() {
		return snapToGrid;
	}
	public final boolean isGridEnabledEvent(MouseEvent event) {
		// Needs a visible grid and an event. Alt reverses the snap setting, so snap on with Alt
		// held gives false.
		return gridVisible && event != null && snapToGrid != event.isAltDown();
	}
	@Override
	protected final Rectangle paintBackgroundPage(final Graphics graphics)
	{
		return super.paintBackgroundPage(graphics);
	}
	@Override
	protected final void paintGrid(final Graphics g) {
		// Only the line grid style is drawn here; other styles use the inherited painting. Below
		// MIN_GRID_SCALE nothing is drawn.
		if (isGridVisible() && (getGridStyle() == mxGraphComponent.GRID_STYLE_LINE))  {
			double scale = graph.getView().getScale();

			Rectangle visibleRect = getGraphControl().getVisibleRect();
			
			if (visibleRect != null && scale >= mmConstants.MIN_GRID_SCALE)
			{
				g.setColor(getGridColor());

				double left = visibleRect.getX();
				double top = visibleRect.getY();
				double right = left + visibleRect.getWidth();
				double bottom = top + visibleRect.getHeight();

				// Lines are four grid units apart, and twice that below MIN_GRID_SPLIT_SCALE. A
				// grid size of 10 at scale 1 above the split scale gives 40 pixels.
				int gridSize = graph.getGridSize()*4;

				mxPoint trans = graph.getView().getTranslate();
				double tx = trans.getX() * scale;
				double ty = trans.getY() * scale;
				// Draws the vertical grid lines
				double stepping;
				if (scale < mmConstants.MIN_GRID_SPLIT_SCALE) {
					stepping = gridSize * scale * 2;
				} else {
					stepping = gridSize * scale;
				}
				// The start is aligned to the translate offset. With a translate of 5 and a left
				// of 100, xs = floor(95 / 40) * 40 + 5 = 85.
				double xs = Math.floor((left - tx) / stepping) * stepping + tx;
				double xe = Math.ceil(right / stepping) * stepping;

				double ys = Math.floor((top - ty) / stepping) * stepping + ty;
				double ye = Math.ceil(bottom / stepping) * stepping;

				int step = (int)Math.ceil(stepping);
				xe += step;
				ye += step;

				int ixs = (int) Math.round(xs);
				int ixe = (int) Math.round(xe);
				int iys = (int) Math.round(ys);
				int iye = (int) Math.round(ye);

				boolean first = true;
				
				// The first line in each direction is skipped. Each x is snapped back to an exact
				// multiple, so adding the stepping again and again does not drift.
				for (double x = xs; x <= xe; x += stepping) {
					if (!first) {
						x = Math.round((x - tx) / stepping) * stepping + tx;
						int ix = (int) Math.round(x);
						g.drawLine(ix, iys, ix, iye);
					} else {
						first = false;
					}
				}

				// Draws the horizontal grid lines
				first = true;

				for (double y = ys; y <= ye; y += stepping) {
					if (!first) {
						y = Math.round((y - ty) / stepping) * stepping + ty;

						int iy = (int) Math.round(y);
						g.drawLine(ixs, iy, ixe, iy);
					} else {
						first = false;
					}
				}
			}
	    } else {
	    	super.paintGrid(g);
	    	
	    }
	}

	/**
	 * Gets the fading popup menu in order to keep it in scope
	 * for transparent zooming.
	 * @return fading popup.
	 */
	public final FadingPopupPanel getFadingPopup() {
		return mindMapHandler.getPopupMenu();
	}

	/**
	 * Returns whether the icon collaspe icons should always be shown
	 * @return true if collapse icons should always be shown
	 */
	public final boolean isAlwaysShowExpandCollapseIcons() {
		return alwaysShowExpandCollapseIcons;
	}
	/**
	 * Hit-tests only the direct children of the default parent, from the last child back, leaving
	 * out ignoreCell. The canvas is set to the view scale with no translate for the test and
	 * restored in finally.
	 */
	public final Object getCellAt(int x, int y, Object ignoreCell) {
		Object parent = graph.getDefaultParent();

		if (parent != null) {
			Point previousTranslate = canvas.getTranslate();
			double previousScale = canvas.getScale();
			try {
				canvas.setScale(graph.getView().getScale());
				canvas.setTranslate(0, 0);
				mxIGraphModel model = graph.getModel();
				mxGraphView view = graph.getView();
				Rectangle hit = new Rectangle(x, y, 1, 1);
				int childCount = model.getChildCount(parent);

				for (int i = childCount - 1; i >= 0; i--) {
					Object cell = model.getChildAt(parent, i);
					if (cell != ignoreCell && graph.isCellVisible(cell)) {
						mxCellState state = view.getState(cell);

						if (state != null && canvas.intersects(this, hit, state) &&
								(!graph.isSwimlane(cell) || (transparentSwimlaneContent && !canvas.hitSwimlaneContent(this, state, x, y))))
						{
							return cell;
						}
					}
				}
			} finally {
				canvas.setScale(previousScale);
				canvas.setTranslate(previousTranslate.x, previousTranslate.y);
			}
		}
		return null;
	}


	public final String addImageToGraphStorageById(final String dataResourceId) {
		// Loads a resource relative to MMCResources and stores it in the map storage as DATA,
		// returning the storage id.
		final InputStream data = MMCResources.class.getResourceAsStream(dataResourceId);
		return addImageToGraphStorage(data);
	}
	public final String addImageToGraphStorage(final InputStream data) {
		return getStorage().addData(IMMFileType.DATA, data);
	} 
	
	public final SketchHandler getSketchHandler() {
		return sketchHandler;
	}

	private void setSketchHandler(SketchHandler sketchHandlerIn) {
		this.sketchHandler = sketchHandlerIn; 
	}
	public final void setEmptyLabelHintEnabled(boolean hintEnabled) {
		((mmGraph)getGraph()).setEmptyLabelHintEnabled(hintEnabled);
	}
	
	public final boolean isEmptyLabelHintEnabled() {
		return ((mmGraph)getGraph()).isEmptyLabelHintEnabled();
	}

	public final boolean canShowEmptyLabelHintForState(mxCellState state) {
		return ((mmGraph)getGraph()).canShowEmptyLabelHintForState(state);
	}

	/**
	 * Sends the event to the {@link ActionManager} to finish the hand draw operation.
	 * @param cancel true if hand draw should be cancelled, otherwise false
	 */
	public final void fireSketchFinishAction(boolean cancel) {
		// Without an action manager, nothing happens.
		if (actionManager != null) {
			if (cancel) {
				actionManager.runAction("com.callavo.gaia.actions.SketchCancelModeAction", new Object[0]);
			} else {
				actionManager.runAction("com.callavo.gaia.actions.SketchToggleModeAction", new Object[0]);
			}
		}
	}

	public boolean isShowControlPoints() {
		return showControlPoints;
	}

	public void setShowControlPoints(boolean value) {
		showControlPoints = value;
	}
	
	/**
	 * Returns the size of the background image as mxRectangle
	 * @return the size of the background image as mxRectangle
	 */
	private final transient mmBackgroundImageAdapter backgroundImageAdapter = new mmBackgroundImageAdapter(this);

	/**
	 * Paints and moves the map's background image.
	 */
	protected final transient BackgroundImageHandler backgroundImageHandler = new BackgroundImageHandler(backgroundImageAdapter);

	/**
	 * Returns null when there is no background image. The position, stored in a Dimension's width
	 * and height, is shifted by the view translate. That and the image size times its own scale
	 * are multiplied by the view scale only when scaled is true. A position of (100, 50), a
	 * translate of (10, 0), a 400 by 300 image at 0.5 and a view scale of 2 give (220, 100, 400,
	 * 300).
	 */
	public mxRectangle getBackgroundImageSize(boolean scaled) {
		Dimension size = backgroundImageHandler.
			getBackgroundImageDimensions();
		if (size == null) {
			return null;
		}
		double scale = backgroundImageHandler.getBackgroundImageScale();
		double graphScale;
		if (scaled) {
			graphScale = graph.getView().getScale();
		} else {
			graphScale = 1;
		}
		Dimension position = backgroundImageHandler.getBackgroundImagePosition();
		return new mxRectangle((position.getWidth() + graph.getView().getTranslate().getX()) * graphScale,
				(position.getHeight() + graph.getView().getTranslate().getY()) * graphScale,
				size.getWidth() * scale * graphScale, size.getHeight() * scale * graphScale);
	}
}
