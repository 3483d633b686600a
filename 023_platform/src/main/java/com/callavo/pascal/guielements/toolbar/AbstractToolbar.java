/*
 * Builds a BorderLayout panel: the factory's header on top, a body in the centre with one factory
 * section per name in EDITOR_SECTIONS, and the factory's MIN_BUTTON button on the right when it
 * returns one. A skin adapter supplies the toolbar state, which paintState turns into the
 * background for this toolbar and for the header bars. Collapsing hides only the body, so the
 * header and button stay visible.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.gaia.recentfiles.RecentFiles;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.ToolbarState;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A toolbar: the factory's header above a body holding the editor sections; the body can be collapsed. */
public abstract class AbstractToolbar extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Left-aligned with zero gaps, so the sections sit side by side without spacing.
	 */
	private final JPanel body = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private transient ToolbarState state;
	private transient RecentFiles recentFiles;
	private transient IEditorManager editorManager;

	protected AbstractToolbar(ISkinManager skinManager, IToolbarFactory factory) {
		super(new BorderLayout());
		setOpaque(false);
		body.setOpaque(false);
		add(factory.createHeader(), BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		// Sections are added in the order of the names.
		for (String name : ToolbarSectionConstants.EDITOR_SECTIONS) {
			body.add(factory.createSection(name));
		}
		JButton minButton = factory.createButton(ToolbarSectionConstants.MIN_BUTTON);
		if (minButton != null)
			add(minButton, BorderLayout.EAST);
		if (skinManager != null) {
			SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.TOOLBAR_STATE) {
				@Override
				public void setUnknownProperty(SkinProperty property, Object value) {
					state = value instanceof ToolbarState ? (ToolbarState) value : null;
					repaint();
				}
			};
			skinManager.registerSkinnable(adapter);
			skinManager.skin(adapter);
		}
	}

	/**
	 * Paints the state's background painter if it has one, otherwise a flat fill in its colour,
	 * then the bottom border line. A null state, background state, painter or colour skips that
	 * part.
	 */
	static void paintState(ToolbarState state, Graphics2D g, int w, int h) {
		if (state == null)
			return;
		if (state.getBackgroundState() != null) {
			if (state.getBackgroundState().getPainter() != null)
				state.getBackgroundState().getPainter().paintBackground(g, 0, 0, w, h);
			else if (state.getBackgroundState().getColour() != null) {
				g.setColor(state.getBackgroundState().getColour());
				g.fillRect(0, 0, w, h);
			}
		}
		if (state.getBottomBorder() != null) {
			g.setColor(state.getBottomBorder());
			// h - 1 is the last visible row of the component.
			g.drawLine(0, h - 1, w, h - 1);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintState(state, (Graphics2D) g, getWidth(), getHeight());
	}

	public void setRecentFiles(RecentFiles recentFiles) {
		this.recentFiles = recentFiles;
	}

	public void registerEditorManager(IEditorManager editorManager) {
		this.editorManager = editorManager;
	}

	public boolean isCollapsed() {
		return !body.isVisible();
	}

	public void setCollapsed(boolean collapsed) {
		body.setVisible(!collapsed);
		// Revalidating after a visibility change makes the layout recompute the toolbar's size
		// with or without the body.
		validateBody();
	}

	/** Lays the body out again after its sections changed. */
	public void validateBody() {
		body.revalidate();
		revalidate();
		repaint();
	}
}
