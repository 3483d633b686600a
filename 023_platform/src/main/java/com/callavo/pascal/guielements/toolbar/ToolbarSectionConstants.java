package com.callavo.pascal.guielements.toolbar;

/** The names of the toolbar sections and buttons a toolbar factory builds. */
public final class ToolbarSectionConstants {
	public static final String SAVE = "save";
	public static final String BASIC = "basic";
	public static final String FORMATTING = "formatting";
	public static final String VIEWS = "views";
	public static final String CLEANUP = "cleanup";
	public static final String SHOWHIDE = "showhide";
	public static final String DRAW = "draw";
	public static final String SOCIAL = "social";
	public static final String SELECT = "select";
	public static final String STYLES = "styles";
	public static final String SKETCH_BASIC = "sketchbasic";
	public static final String SKETCH_TOOLS = "sketchtools";
	public static final String SKETCH_FORMAT = "sketchformat";
	public static final String SKETCH_FINISH = "sketchfinish";
	public static final String INSERT = "insert";
	public static final String MIN_BUTTON = "minbutton";

	/** The editor toolbar's sections, in order. */
	static final String[] EDITOR_SECTIONS = { SAVE, BASIC, INSERT, FORMATTING, STYLES, CLEANUP, SHOWHIDE, VIEWS, DRAW, SELECT, SOCIAL };

	/** The id of the action that collapses and expands the editor toolbar. */
	public static final String COLLAPSE_ACTION = "com.callavo.pascal.gui.actions.CollapseEditorToolbarAction";

	private ToolbarSectionConstants() {
	}
}
