/*
 * A transparent panel with the given layout that paints its background with
 * AbstractToolbar.paintState, from the toolbar state it receives through a skin adapter for the
 * toolbar-state property.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.ToolbarState;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** A strip above a toolbar, painted with the skin's toolbar background. */
public abstract class AbstractHeaderBar extends JPanel {
	private static final long serialVersionUID = 1L;
	private transient ToolbarState state;

	protected AbstractHeaderBar(ISkinManager skinManager, LayoutManager layout) {
		super(layout);
		setOpaque(false);
		if (skinManager != null) {
			SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.TOOLBAR_STATE) {
				@Override
				public void setUnknownProperty(SkinProperty property, Object value) {
					// A value that is not a ToolbarState leaves no state, and then nothing is
					// painted behind the children.
					state = value instanceof ToolbarState ? (ToolbarState) value : null;
					repaint();
				}
			};
			skinManager.registerSkinnable(adapter);
			skinManager.skin(adapter);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// super is not called; being transparent, the parent's painting shows wherever the state
		// paints nothing.
		AbstractToolbar.paintState(state, (Graphics2D) g, getWidth(), getHeight());
	}
}
