/*
 * Gathers the shared settings for the mind-map cells and flow-chart shapes in one place. These are
 * string keys and values for cell styles, ready-made style strings, sizes and limits, AWT colours,
 * and three lists of cell classes. The only code that runs is the three private factory methods,
 * which Java calls once during class initialisation to fill the VALID_* lists. Fields marked final
 * hold fixed values. The many public static fields without final are shared mutable state, so an
 * assignment from any code changes the value for every later reader in the same process.
 */
package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class mmConstants
{

	/**
	 * This is a compile-time constant, so javac copies its value into each class that reads it,
	 * and changing it means recompiling those readers too. The same holds for every static final
	 * String or primitive here that has a literal initialiser.
	 */
	public static final String MIND_MAP_MODEL_VERSION = "9.0.0";

	/**
	 * Z-order values are kept as strings, the form that follows the zIndex key in a style string
	 * such as DEFAULT_ARROW_STYLE. By number the order runs boundary -20, arrow -19, image on
	 * branch -2, floating text -1, branch 0, box 1, image on box branch 2, floating idea 3. As
	 * text they sort "-1", "-19", "-2", "-20", which is the reverse for the negatives, so parse
	 * them before comparing.
	 */
	public static String Z_ORDER_BOUNDARY = "-20";
	public static String Z_ORDER_ARROW = "-19";
	public static String Z_ORDER_IMAGE_ON_BRANCH = "-2";
	public static String Z_ORDER_FLOATING_TEXT = "-1";
	public static String Z_ORDER_IMAGE_ON_BOX_BRANCH = "2";
	public static String Z_ORDER_BRANCH = "0";
	public static String Z_ORDER_BOX = "1";
	public static String Z_ORDER_FLOATING_IDEA = "3";
	/**
	 * This is a hex colour string in the #RRGGBB form used inside style strings, not a
	 * java.awt.Color like the colour fields further down.
	 */
	public static String SHADOW_COLOR = "#C0C0C0";

	/**
	 * Default box size.
	 */
	public static final int DEFAULT_BOX_WIDTH = 100;
	/**
	 * DEFAULT_BOX_HEIGHT equals BRANCHBOX_MINHEIGHT and DEFAULT_BOX_WIDTH equals
	 * BRANCHBOX_MINWIDTH, so a default box of 100 by 40 already sits at the minimum branch-box
	 * size.
	 */
	public static final int DEFAULT_BOX_HEIGHT = 40;

	public static final String STYLE_FONT_VARIANT = "fontVariant";

	/**
	 * If the mm has a cloud style boundary around the branch boxes
	 * We need some styles to be stored on the cloud so we can recreated
	 * It after editing
	 */
	public static final String STYLE_BOUNDARY_FREQUENCY = "bFrequency";
	public static final String STYLE_BOUNDARY_AMPLITUDE = "bAmplitude";
	public static final String STYLE_BOUNDARY_PADDING = "bPadding";
	/**
	 * STYLE_BOUNDARY_SHAPE takes one of the five BOUNDARY_SHAPE_* values below. Those value
	 * strings mean something only under that key, so "cloud" here can share its text with
	 * SHAPE_CLOUD without a clash.
	 */
	public static final String STYLE_BOUNDARY_SHAPE = "bShape";
	public static final String BOUNDARY_SHAPE_CLOUD = "cloud";
	public static final String BOUNDARY_SHAPE_HULL = "hull";
	public static final String BOUNDARY_SHAPE_ROUNDED_HULL = "rounded_hull";
	public static final String BOUNDARY_SHAPE_RECTANGLE = "rectangle";
	public static final String BOUNDARY_SHAPE_ROUNDED_RECTANGLE = "rounded_rectangle";

	public static final String STYLE_ARROW_STYLE = "arrowStyle";
	public static String STYLE_TARGET_HANDLE_POSITION = "targetHandlePosition";
	/**
	 * This non-final double pairs with the STYLE_TARGET_HANDLE_POSITION key above. Because it is
	 * not final it is never inlined, and readers see whatever value was last assigned.
	 */
	public static double DEFAULT_TARGET_HANDLE_POSITION = 0.5;

	public static String CLIPBOARD_CELLS_FORMAT = "cells";
	public static String EDGESTYLE_BRANCH = "branchEdgeStyle";
	public static String EDGESTYLE_ARROW = "arrowEdgeStyle";
	public static String EDGESTYLE_CONNECTOR = "connectorEdgeStyle";
	public static String SHAPE_BRANCH = "branch";
	public static String SHAPE_ARROW = "arrow";
	public static String SHAPE_CLOUD = "cloud";
	/**
	 * This key's value is either one of the Z_ORDER_* strings or a literal, such as the -4 inside
	 * DEFAULT_ARROW_STYLE. A literal does not follow Z_ORDER_ARROW if that field is reassigned.
	 */
	public static String STYLE_ZINDEX = "zIndex";
	public static String EDITOR_KEY = "editor";
	public static String STYLE_STARTWIDTH = "startWidth";
	public static String STYLE_ENDWIDTH = "endWidth";
	public static String STYLE_BRANCH_LABEL_ALIGN = "branchLabelAlign";

	// cell controls
	public static final String FOCUS_ICON = "focusIcon";
	public static final String ORDERING_ICON = "orderingIcon";

	/**
	 * Unlike FOCUS_ICON and ORDERING_ICON above, these control-icon keys are not final, so any
	 * code can rebind them and every later lookup uses the new text.
	 */
	public static String CONTROL_FOLD_ICON = "foldIcon";
	public static String CONTROL_FILE_ICON = "fileIcon";
	public static String CONTROL_LINK_ICON = "linkIcon";
	public static String CONTROL_CHILDMAP_ICON = "childMapIcon";
	public static String CONTROL_NOTE_ICON = "noteIcon";
	public static String CONTROL_AUDIO_ICON = "audioNoteIcon";
	public static String CONTROL_PIN_ICON = "pinIcon";

	public static String NODENAME_USEROBJECT = "object";
	public static String NODENAME_FILE = "file";
	public static String NODENAME_LINK = "link";
	public static String NODENAME_NOTE = "note";
	public static String BRANCH_LABEL_ALIGN_START = "alignLabelStart";
	public static String BRANCH_LABEL_ALIGN_END = "alignLabelEnd";
	public static String BRANCH_LABEL_ALIGN_MIDDLE = "alignLabelMiddle";
	public static String BRANCH_LABEL_SPACED = "labelSpaced";
	public static String BRANCH_LABEL_STRETCHED = "labelStretched";

	public static int DEFAULT_TOLERANCE = 8;
	public static int DEFAULT_BORDER = 50;

	/**
	 * Opacity here is a float fraction from 0 to 1, while OPAQUE and EMPTY_LABEL_HINT_OPACITY use
	 * an integer scale from 0 to 100. Convert before mixing the two: 0.4f here is 40 on the other
	 * scale.
	 */
	public static float PREVIEW_OPACITY = 0.4f;
	public static int PREVIEW_THRESHOLD = 50000;

	/**
	 * Style strings are key=value pairs joined by semicolons. This one has no trailing semicolon,
	 * while the three defaults below end with one, so code that appends pairs must add the
	 * separator itself for this string. Its zIndex of -4 is written inline and does not depend on
	 * Z_ORDER_ARROW.
	 */
	public static String DEFAULT_ARROW_STYLE = "strokeColor=gray;strokeWidth=2;zIndex=-4";
	public static String DEFAULT_BRANCHBOX_STYLE = "rounded=true;align=left;strokeWidth=3;";
	public static String DEFAULT_FLOATING_IDEA_STYLE = "rounded=true;fillColor=white;strokeWidth=2;";
	/**
	 * With fillOpacity=0f, under the same key text as STYLE_FILL_OPACITY, the white fill colour is
	 * set but not visible.
	 */
	public static String DEFAULT_FREE_FLOATING_TEXT_STYLE = "rounded=false;fillColor=white;fillOpacity=0f;";

	public static String DEFAULT_BRANCH_COLOR = "#00FFFF";
	/**
	 * This is a shared two-element float array. Java arrays cannot be made read-only, so writing
	 * one element changes the pattern for every reader.
	 */
	public static float[] DEFAULT_SPELLING_PATTERN = { 2, 2 };
	public static Color DEFAULT_SPELL_COLOR = Color.RED;
	public static double DEFAULT_SPELL_OFFSET = 4.0;
	public static Color CLOUD_COLOR = Color.BLUE;

	public static Color TARGET_HANDLE_INNERCOLOR = Color.RED;
	/**
	 * The three components are red, green and blue from 0 to 255. A Color built from three
	 * components is fully opaque, unlike ALPHA_BACKGROUND, which passes an alpha of 0 as a fourth
	 * argument.
	 */
	public static Color TARGET_HANDLE_OUTERCOLOR = new Color( 119, 119, 255 );
	public static Color TARGET_HANDLE_OUTERCOLOR_DISABLED = Color.LIGHT_GRAY;
	public static int TARGET_HANDLE_INNER_RADIUS = 6;
	public static int TARGET_HANDLE_RADIUS_SPACING = 3;
	public static int TARGET_HANDLE_OUTER_WIDTH = 6;
	/**
	 * This is a fraction of 1, the same scale as PREVIEW_OPACITY, so 0.9f leaves handles slightly
	 * see-through.
	 */
	public static float TARGET_HANDLE_OPACITY = 0.9f;

	public static Color BRANCH_HANDLE_FILLCOLOR = Color.blue;
	public static Color BRANCH_HANDLE_LINECOLOR = Color.white;
	public static Color BRANCH_HANDLE_HIGHLIGHT_FILLCOLOR = Color.white;
	public static Color BRANCH_HANDLE_HIGHLIGHT_LINECOLOR = Color.blue;

	public static int BRANCH_HANDLE_SIZE = 10;
	public static int BRANCH_HANDLE_LINEWIDTH = 1;
	public static int BRANCH_CONTROL_BUFFER = 40;
	public static int BRANCH_CONTROL_SPACING = 20;

	/**
	 * Branch width bounds step down from 30 through 5 to 1. DEFAULT_STARTWIDTH 20 and
	 * DEFAULT_ENDWIDTH 5 both lie inside that range. Keep MINWIDTH <= MIDWIDTH <= MAXWIDTH when
	 * retuning these values.
	 */
	public static int BRANCH_MAXWIDTH = 30;
	public static int BRANCH_MIDWIDTH = 5;
	public static int BRANCH_MINWIDTH = 1;

	/**
	 * This is one boxed zero shared by all readers. Because it is an object, compare it with
	 * equals: == against another Float that holds 0 tests identity, not value.
	 */
	public static final Float ZERO_FLOAT = new Float( 0f );

	// The space around the image in the branch box
	public static final int BRANCHBOX_IMAGE_INSET = 10;
	/**
	 * Unlike the final BRANCHBOX_IMAGE_INSET above, the spacing values here can be reassigned at
	 * run time, while the inset cannot.
	 */
	public static int BRANCHBOX_IMAGE_SPACING = 0; /* between image and text */
	public static int BRANCHBOX_SPACING = 4; /* between label and control */
	public static int BRANCHBOX_BUFFER = 120;
	/**
	 * The width limits nest as 100 minimum, 315 maximum and 700 resize maximum. Keep MINWIDTH <=
	 * MAXWIDTH <= MAX_RESIZE_WIDTH so every range stays non-empty.
	 */
	public static int BRANCHBOX_MINWIDTH = 100;
	public static int BRANCHBOX_MAXWIDTH = 315;
	public static int BRANCHBOX_MAX_RESIZE_WIDTH = 700;
	public static int BRANCHBOX_MINHEIGHT = 40;

	/**
	 * These are the values behind the STYLE_STARTWIDTH and STYLE_ENDWIDTH keys. The start is four
	 * times the end (20 against 5), and both lie within BRANCH_MINWIDTH 1 to BRANCH_MAXWIDTH 30.
	 */
	public static int DEFAULT_STARTWIDTH = 20;
	public static int DEFAULT_ENDWIDTH = 5;

	public static int DEFAULT_PLUGIN_IMAGE_WIDTH = 50;
	public static int DEFAULT_PLUGIN_IMAGE_HEIGHT = 50;

	public static double DEFAULT_ARROW_BEND_FACTOR = 0.2;

	public static String ARROW_STYLE_SOLID = "solid";
	public static String ARROW_STYLE_DASHED = "dashed";
	public static String ARROW_STYLE_DOTTED = "dotted";

	/**
	 * These comma-separated number pairs are stored as text rather than as a float array like
	 * DEFAULT_SPELLING_PATTERN, so they must be split and parsed before they can be used as
	 * numbers.
	 */
	public static String DEFAULT_ARROW_STYLE_DASHED = "25,25";
	public static String DEFAULT_ARROW_STYLE_DOTTED = "3,3";

	// Selected edges get bigger
	public static final Color SELECTED_COLOR = new Color( 66, 146, 203 );
	public static final float SELECTED_STROKE_WIDTH = 8.0f;
	public static final float SELECTED_EDGE_START_TRIM = 5.0f;
	public static final float SELECTED_OBJECT_END_TRIM = 2.0f;
	/**
	 * The plain branch minimum of 60 is 10 more than the box branch minimum of 50.
	 */
	public static final int MINIMUM_BRANCH_LENGTH = 60;
	public static final int MINIMUM_BOX_BRANCH_LENGTH = 50;
	public static final float SELECTED_EDGE_END_TRIM = 5.0f;
	public static final String STYLE_NO_TRIM_EDGE_END = "trimEdgeEnd";

	// Box shapes get BIG
	public static final String STYLE_BRANCH_BOX_USER_SIZED = "branchBoxUserSized";
	public static final String STYLE_BRANCH_BOX_USER_SIZE_WIDTH = "branchBoxUserSizeWidth";
	public static final String STYLE_BRANCH_BOX_USER_SIZE_HEIGHT = "branchBoxUserSizeHeight";

	public static final int BOX_MAXIMUM_DIAMETER = 30;

	public static final double MINIMUM_BRANCH_BOX_TEXT_WIDTH = 200;

	public static final double BRANCHBOX_PADDING = 50.0d;

	/**
	 * At 250 by 143, these are doubles, unlike the int defaults such as DEFAULT_BOX_WIDTH, so
	 * arithmetic that mixes them is promoted to double.
	 */
	public static final double DEFAULT_CENTRAL_IDEA_WIDTH = 250;
	public static final double DEFAULT_CENTRAL_IDEA_HEIGHT = 143;

	public static final int DEFAULT_FLOATING_TEXT_WIDTH = 200;
	public static final int DEFAULT_FLOATING_TEXT_HEIGHT = 100;

	/**
	 * The central-idea image limit is twice the branch image limit: 256 against 128.
	 */
	public static final double MAXIMUM_BRANCH_IMAGE_SIZE = 128;
	public static final double MAXIMUM_CENTRAL_IDEA_IMAGE_SIZE = 256;

	// font size increment applied to branch boxes
	public static final int BRANCH_BOX_FONT_SIZE_INCREMENT = 0;
	
	/**
	 * With BRANCH_BOX_FONT_SIZE_INCREMENT at 0, this default plus that increment stays at 22.
	 */
	public static final int DEFAULT_FONT_SIZE = 22;

	// this is the style used for highlighting
	public static final String STYLE_HIGHLIGHT = "highlight";

	// For the fonts command, it's much better to specify valid cells
	// we can change the style for instead of just looking for instanceof
	public static final List<Class<? extends mmCell>> VALID_FONT_CHANGE_CELLS = createValidFontChangeCellsList();

	/**
	 * These lists are built once during class initialisation, in declaration order: font, then
	 * branch colour, then fill colour. Each factory method reads only class literals, so none
	 * depends on a static field that could still hold its default of null or 0. A factory that
	 * read a field declared lower in this class would see that default instead.
	 */
	public static final List<Class<? extends mmCell>> VALID_BRANCH_COLOR_CELLS = createValidBranchColorCellsList();

	/**
	 * Each VALID_* field is final as a reference only: it points to one ArrayList that every
	 * caller shares, so all code sees the same list object.
	 */
	public static final List<Class<? extends mmCell>> VALID_FILL_COLOR_CELLS = createValidFillColorCellsList();

	/**
	 * For the draw-tool handle, the outer radius of 20 is twice the inner radius of 10, with a
	 * spacing of 2.
	 */
	public static final int TARGET_HANDLE_DRAW_TOOL_INNER_RADIUS = 10;
	public static final int TARGET_HANDLE_DRAW_TOOL_OUTER_RADIUS = 20;
	public static final int TARGET_HANDLE_DRAW_TOOL_RADIUS_SPACING = 2;
	public static final Color TARGET_HANDLE_DRAW_BRANCH_COLOR = new Color( 238, 23, 23 );
	public static final Color TARGET_HANDLE_MOVE_BRANCH_COLOR = new Color( 55,107,177 );
	public static final Color TARGET_HANDLE_DRAW_BOX_BRANCH_COLOR = new Color( 252, 154, 0 );
	public static final Color TARGET_HANDLE_DRAW_RELATIONHIP_COLOR = new Color( 147, 212, 4 );
	public static final Color TARGET_HANDLE_SETTINGS_COLOR = new Color( 184, 184, 184 );
	public static final Color TARGET_HANDLE_DRAW_BACKGROUND_COLOR = new Color( 245, 245, 245 );

	/**
	 * Alpha values are fractions of 1: selected draw targets are fully opaque, and unselected ones
	 * drop to 0.7.
	 */
	public static final float TARGET_HANDLE_DRAW_SELECTED_ALPHA = 1f;
	public static final float TARGET_HANDLE_DRAW_UNSELECTED_ALPHA = 0.7f;

	// HTML editor specific constants
	public static final String HTML_FONT_FAMILY = "font-family";
	public static final String HTML_COLOUR = "color";
	public static final String HTML_FONT_SIZE = "font-size";

	/**
	 * This is the unit suffix for the CSS font-size property named by HTML_FONT_SIZE.
	 * DEFAULT_FONT_SIZE written with it reads 22pt.
	 */
	public static final String HTML_FONT_SIZE_UNIT = "pt";

	// Flow Charting Shapes
	public static final String SHAPE_FLOW_PREPROCESS = "flowPreProcess";
	public static final String SHAPE_FLOW_DECISION = "flowDecision";
	public static final String SHAPE_FLOW_DOCUMENT = "flowDocument";
	public static final String SHAPE_FLOW_DATA_STORE = "flowDataStore";
	public static final String SHAPE_FLOW_DATA = "flowData";
	public static final String SHAPE_FLOW_CONNECT = "flowConnect";
	public static final String SHAPE_FLOW_OR = "flowOr";

	/**
	 * The box shape names use a "box" prefix, so SHAPE_BOX_CLOUD ("boxCloud") does not collide
	 * with SHAPE_CLOUD ("cloud").
	 */
	public static final String SHAPE_BOX_ELLIPSE = "boxEllipse";
	public static final String SHAPE_BOX_STAR = "boxStar";
	public static final String SHAPE_BOX_CALLOUT = "boxCallout";
	public static final String SHAPE_BOX_WAVE_RECTANGLE = "boxWaveRectangle";
	public static final String SHAPE_BOX_CLOUD = "boxCloud";
	public static final String SHAPE_BOX_EXPLOSION = "boxExplosion";
	public static final String SHAPE_BOX_BRACKET = "boxBracket";
	public static final String SHAPE_BOX_FIVE_STAR = "boxFiveStar";
	public static final String SHAPE_BOX_BRACKET_CURLY = "boxCurlyBracket";
	public static final String SHAPE_BOX_ARROW_LEFT = "boxArrowLeft";
	public static final String SHAPE_BOX_ARROW_RIGHT = "boxArrowRight";
	public static final String SHAPE_BOX_POINTED_LEFT = "boxPointedLeft";
	public static final String SHAPE_BOX_POINTED_RIGHT = "boxPointedRight";
	public static final String SHAPE_BOX_BULLET_LEFT = "boxBulletLeft";
	public static final String SHAPE_BOX_BULLET_RIGHT = "boxBulletRight";

	/**
	 * The flow cell default of 100 by 50 shares its width with DEFAULT_BOX_WIDTH but is 10 taller
	 * than DEFAULT_BOX_HEIGHT.
	 */
	public static final int DEFAULT_FLOW_CELL_WIDTH = 100;
	public static final int DEFAULT_FLOW_CELL_HEIGHT = 50;

	public static final String DEFAULT_LABEL_COLOR = "#000000";
	public static final String EDGESTYLE_ARROW_ELBOW = "arrowElbowEdgeStyle";

	/**
	 * Edge styles for arrows and connectors
	 */
	public static final String BRANCH_STYLE_LEVEL = "organicLevel";
	public static final String STYLE_ARROW_CURVE_HORIZONTAL = "arrowCurveHorizontal";
	public static final String STYLE_ARROW_CURVE_VERTICAL = "arrowCurveVertical";
	public static final String STYLE_ARROW_ELBOW_HORIZONTAL = "arrowElbowHorizontal";
	public static final String STYLE_ARROW_ELBOW_VERTICAL = "arrowElbowVertical";
	public static final String STYLE_CONNECTOR_ELBOW_HORIZONTAL = "connectorElbowHorizontal";
	public static final String STYLE_CONNECTOR_ELBOW_VERTICAL = "connectorElbowVertical";
	public static final String STYLE_CONNECTOR_STRAIGHT = "connectorStraight";
	public static final Color BRANCH_HANDLE_DISABLED_COLOR = Color.LIGHT_GRAY;

	public static final String PERIMETER_PARALLELOGRAM = "parallelogramPerimeter";
	public static final String PERIMETER_SOUTH_TRIANGLE = "southTrianglePerimeter";

	public static final int HTML_LABEL_BUFFER = 10;
	public static final int PERIMETER_SPACING = 3;

	// mindmaps and flow charts and plugins all need their selection gap
	public static final double SELECTION_TOLERANCE = 0.8d;
	/**
	 * The main-branch tolerance of 0.5 is smaller than the general value of 0.8.
	 */
	public static final double SELECTION_TOLERANCE_MAIN_BRANCH = 0.5d;

	public static final String STYLE_USER_DEFINED_FILL_COLOUR = "userDefinedFillColour";
	public static final int DEFAULT_BOX_INSET = 10;

	public static final Color DARK_GRID_COLOUR = Color.BLACK;
	public static final Color LIGHT_GRID_COLOUR = Color.WHITE;

	// where the grid stops being in proportion
	public static final double MIN_GRID_SCALE = 0.25;
	/**
	 * The grid thresholds rise from 0.25 to 0.6, and both lie inside the zoom range set by
	 * MIN_ZOOM and MAX_ZOOM below.
	 */
	public static final double MIN_GRID_SPLIT_SCALE = 0.6d;

	/**
	 * Zoom spans a factor of 100, from 0.1 up to 10.0.
	 */
	public static final double MAX_ZOOM = 10.0d;
	public static final double MIN_ZOOM = 0.1d;
	/**
	 * This is the full value on the integer opacity scale from 0 to 100; EMPTY_LABEL_HINT_OPACITY
	 * uses the same value.
	 */
	public static final int OPAQUE = 100;
	public static final String STYLE_PREVIEW_PLAINTEXT = "plaintext";

	public static final String STYLE_FILL_OPACITY = "fillOpacity";
	public static final String STYLE_STROKE_OPACITY = "strokeOpacity";

	// Flow Chart Fill Colours
	public static final String STYLE_FLOW_FILLCOLOR_1 = "#AFDB6E";
	public static final String STYLE_FLOW_FILLCOLOR_2 = "#99CCFF";
	public static final String STYLE_FLOW_FILLCOLOR_3 = "#FF0000";
	public static final String STYLE_FLOW_FILLCOLOR_4 = "#99CC00";
	public static final String STYLE_FLOW_FILLCOLOR_5 = "#3366FF";
	public static final String STYLE_FLOW_FILLCOLOR_6 = "#6699FF";
	public static final String STYLE_FLOW_FILLCOLOR_7 = "#FF9900";
	public static final String STYLE_FLOW_FILLCOLOR_8 = "#FFFF00";
	public static final String STYLE_FLOW_FILLCOLOR_9 = "#6633FF";

	// flow chart stroke colours
	public static final String STYLE_FLOW_STROKECOLOR_1 = "#99CC00";
	public static final String STYLE_FLOW_STROKECOLOR_2 = "#0088CE";
	public static final String STYLE_FLOW_STROKECOLOR_3 = "#993300";
	public static final String STYLE_FLOW_STROKECOLOR_4 = "#008000";
	public static final String STYLE_FLOW_STROKECOLOR_5 = "#0000FF";
	public static final String STYLE_FLOW_STROKECOLOR_6 = "#0099FF";
	public static final String STYLE_FLOW_STROKECOLOR_7 = "#FFCC00";
	public static final String STYLE_FLOW_STROKECOLOR_8 = "#FFCC00";
	public static final String STYLE_FLOW_STROKECOLOR_9 = "#6600CC";

	public static final String STYLE_BRANCH_ART = "branchArt";

	// Branch Art CONSTANTS
	public static final String STYLE_BA_THREE_ARROWS = "threeArrows";
	public static final String STYLE_BA_OUTLINE_THIN = "outlineThin";
	public static final String STYLE_BA_OUTLINE_TICK = "outlineThick";
	public static final String STYLE_BA_TILE_SQUARE = "tileSquares";
	public static final String STYLE_BA_TILE_LATTICE = "tileLattice";
	public static final String STYLE_BA_TILE_SKETCHY = "tileSketchy";
	public static final String STYLE_BA_LIGHTNING = "lightning";
	public static final String STYLE_BA_ROAD = "road";
	public static final String STYLE_BA_PENCIL = "pencil";
	public static final String STYLE_BA_ARM = "arm";

	public static final String STYLE_BA_ONE_ARROW = "oneArrow";
	public static final String STYLE_BA_HAND_DRAWN = "handDrawn";
	public static final String STYLE_BA_HAND_DRAWN_ARROW = "handDrawnArrow";
	public static final String STYLE_BA_BRUSH = "brush";
	public static final String STYLE_BA_SPLASH = "splash";
	public static final String STYLE_BA_DOTS = "dots";
	public static final String STYLE_BA_LINES = "lines";

	public static final String COG_ICON = "cogIcon";

	// Graph position quadrants
	public static final int QUAD_0 = 0;
	/**
	 * Angles are in degrees at quarter-turn steps, and QUAD_MAX 360 closes the circle. An angle of
	 * 135, for example, lies between QUAD_1 (90) and QUAD_2 (180).
	 */
	public static final int QUAD_1 = 90;
	public static final int QUAD_2 = 180;
	public static final int QUAD_3 = 270;
	public static final int QUAD_MAX = 360;

	/**
	 * Creates the list of valid cells for font change for instances when we
	 * don't care if they're part of a map or plugin
	 */
	private static List<Class<? extends mmCell>> createValidFontChangeCellsList()
	{
		// This list holds seven classes. Every class in the branch-colour and fill-colour lists
		// also appears here, so this list is a superset of both. A fresh ArrayList is made on each
		// call, and the only shown call is the field initialiser.
		List<Class<? extends mmCell>> list = new ArrayList<>();
		list.add( mmBranchCell.class );
		list.add( mmBranchBoxCell.class );
		list.add( mmFloatingIdeaCell.class );
		list.add( mmRelationshipCell.class );
		list.add( mmFloatingTextCell.class );

		// flow chart, in a way, is also a "map" of sorts
		list.add( mmFlowCell.class );
		list.add( mmFlowConnectorCell.class );

		return list;
	}

	/**
	 * This is the font list without mmFloatingIdeaCell: six classes, in a different order. Code
	 * that relies on index positions therefore cannot use the same index across the lists.
	 */
	private static List<Class<? extends mmCell>> createValidBranchColorCellsList()
	{
		List<Class<? extends mmCell>> list = new ArrayList<>();
		list.add( mmBranchCell.class );
		list.add( mmBranchBoxCell.class );
		list.add( mmRelationshipCell.class );
		list.add( mmFlowCell.class );
		list.add( mmFlowConnectorCell.class );
		list.add( mmFloatingTextCell.class );
		return list;
	}

	/**
	 * This list has three classes, each of them also in the branch-colour list. Branch,
	 * relationship and flow-connector cells are in the branch-colour list but not in this one.
	 */
	private static List<Class<? extends mmCell>> createValidFillColorCellsList()
	{

		List<Class<? extends mmCell>> list = new ArrayList<>();
		list.add( mmFloatingTextCell.class );
		list.add( mmBranchBoxCell.class );
		list.add( mmFlowCell.class );

		return list;
	}

	// Constants for iTarget
	public static final Color ITARGET_IDEA_COL = new Color( 247, 71, 56 );
	public static final Color ITARGET_TEXT_COL = new Color( 0, 153, 204 );
	public static final Color ITARGET_FLOW_COL = new Color( 67, 207, 57 );
	public static final Color ITARGET_IMAGE_COL = new Color( 255, 204, 0 );

	/**
	 * STYLE_SKETCH_RECT's text "rectangle" equals BOUNDARY_SHAPE_RECTANGLE's. That is harmless as
	 * long as each value is read only under its own key.
	 */
	public static final String SHAPE_SKETCH = "sketch";
	public static final String STYLE_SKETCH_TOOL = "sketchTool";
	public static final String STYLE_SKETCH_LINE = "line";
	public static final String STYLE_SKETCH_POLY = "poly";
	public static final String STYLE_SKETCH_RECT = "rectangle";
	public static final String STYLE_SKETCH_ELLIPSE = "ellipse";
	public static final String STYLE_SKETCH_SCATTER = "scatter";
	public static final String STYLE_SKETCH_ERASER = "eraser";
	public static final String STYLE_SKETCH_TEXT = "text";

	/**
	 * ITARGET_SPAN is an exact multiple of ITARGET_STEP: 150 = 15 × 10.
	 */
	public static final int ITARGET_STEP = 10;
	public static final int ITARGET_SPAN = 150;

	public static final int ITARGET_LOADER_DIM = 55;
	public static final int ITARGET_LOADER_STROKE_WIDTH = 4;

	/**
	 * The outer radius of 120 is 20 more than the segment radius of 100, which is the same size as
	 * ITARGET_SAT_RADIUS.
	 */
	public static final int ITARGET_OUTER_RADIUS = 120;
	public static final int ITARGET_SEG_RADIUS = 100;

	/**
	 * Segments become more opaque when selected, rising from 0.6 to 0.85, the same alpha as
	 * ITARGET_SAT_ALPHA.
	 */
	public static final float ITARGET_SEG_ALPHA = 0.6f;
	public static final float ITARGET_SEG_SELECTED_ALPHA = 0.85f;

	public static final float ITARGET_SEG_ARC_STROKE_WIDTH = 4f;
	public static final int ITARGET_SAT_RADIUS = 20;
	public static final float ITARGET_SAT_ALPHA = 0.85f;

	// background color to enable selecting sector as full ellipse
	public static final Color ALPHA_BACKGROUND = new Color( 255, 255, 255, 0 );

	// various offsets
	public static final double IMAGE_Y_OFFSET_NO_LABEL = 20;
	/**
	 * With a label the image offset is 28, which is 8 more than the 20 used without one.
	 */
	public static final double IMAGE_Y_OFFSET_LABEL = 28;

	/**
	 * Empty label hint text
	 */
	public static final String EMPTY_LABEL_HINT_KEY = "com.callavo.i18n.common.emptylabeltext";
	/**
	 * This style string uses the same semicolon-separated key=value form as the defaults above and
	 * sets the font family, size, colour and style inline.
	 */
	public static final String EMPTY_LABEL_HINT_STYLE = "fontFamily=Arial;fontSize=16;fontColor=ff808080;fontStyle=2";
	public static final int EMPTY_LABEL_HINT_OPACITY = 100;
	public static final int EMPTY_LABEL_HINT_TEXT_HEIGHT = 20;
	public static final int EMPTY_LABEL_HINT_WIDTH_ADJUST = 100; // label wider than box
	public static final int EMPTY_LABEL_HINT_TEXT_OFFSET_Y = 12;
	public static final String EMPTY_LABEL_HINT_TEXT_PREF_KEY = "com.callavo.pascal.preferences.emptylabelhint";
	public static final int EMPTY_LABEL_HINT_TEXT_SHOW_LIMIT = 5;
	public static final String STYLE_SKETCH_BASE_STROKE = "sketchBaseStroke";

	public static final String STYLE_SKETCH_BASE_WIDTH = "sketchBaseWidth";

	public static final String STYLE_SKETCH_BASE_HEIGHT = "sketchBaseHeight";

	public static final String CELL_EDITOR_INPUT_STYLE = "cellEditorInputStyle";

	public static final String STYLE_PREVIEW = "previewState";
	
	public static final String DRAW_BOX_DEFAULT = "drawBoxDefault";

	// Free label position
	public static final String STYLE_BRANCH_LABEL_POSITION = "freeLabelPosition";

	public static final String BRAINSTORM_CANVAS_IMAGE = "bsCanvasImage";

	public static final String FASTCAPTURE_CANVAS_IMAGE = "fcCanvasImage";
	
	/**
	 *  Canvas Values
	 */
	public static final String STYLE_CANVAS_CORK = "corkboard";
	public static final String STYLE_CANVAS_MINIMAL = "minimal";
	public static final String STYLE_CANVAS_BRICK = "brick";
	public static final String STYLE_CANVAS_RAIN = "rain";
	public static final String STYLE_CANVAS_CROSS = "crossword";
	public static final String STYLE_CANVAS_EMB = "embroidery";
	public static final String STYLE_CANVAS_FLR = "flora";
	public static final String STYLE_CANVAS_FLR2 = "flora2";
	public static final String STYLE_CANVAS_FOOT = "footer";
	public static final String STYLE_CANVAS_GEOM = "geometry";
	public static final String STYLE_CANVAS_PATT = "pattern";
	public static final String STYLE_CANVAS_ICE = "ice_geom";
	public static final String STYLE_CANVAS_LEAF = "leafy";
	public static final String STYLE_CANVAS_LINE = "lined";
	public static final String STYLE_CANVAS_MOON = "moon";
	public static final String STYLE_CANVAS_CAR = "car";
	public static final String STYLE_CANVAS_PAPE = "paper";
	public static final String STYLE_CANVAS_SCAL = "scales";
	public static final String STYLE_CANVAS_SNOW = "snowflake";
	public static final String STYLE_CANVAS_STAR = "stardust";
	public static final String STYLE_CANVAS_SYMP = "symphony";
	public static final String STYLE_CANVAS_TWINK = "twinkle";
	public static final String STYLE_CANVAS_TWINK2 = "twinkle2";
	public static final String STYLE_CANVAS_TYPE = "type";

}
