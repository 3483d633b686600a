/*
 * A button that paints its own face, a rounded gradient fill and outline behind the text, from the
 * skin's ButtonState for the current model state, unless the ignoreSkin methods override the
 * colours. With a skin manager, the button registers an adapter for the given property; each value
 * it receives goes to setButtonState, which also applies the state's font and text colour.
 */
package com.callavo.pascal.guielements.skinnable;

import com.callavo.pascal.services.skins.ButtonRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/** A button drawn from the skin's button state (font, and a rounded gradient face per regular/hovered/pressed/disabled state). */
public class SkinnedButton extends JButton {
	private static final long serialVersionUID = 1L;
	private transient ButtonState state;
	private boolean ignoreBorder, ignoreFill;
	private Color borderColour, fillStart, fillEnd;

	public SkinnedButton(ISkinManager skinManager, SkinProperty property, String text) {
		super(text);
		// The UI delegate paints no face of its own, so only the one drawn here shows.
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		if (skinManager != null) {
			SkinnableAdapter adapter = new SkinnableAdapter(property) {
				@Override
				public void setUnknownProperty(SkinProperty p, Object value) {
					// Any value that is not a ButtonState clears the state, leaving no skinned
					// face.
					setButtonState(value instanceof ButtonState ? (ButtonState) value : null);
				}
			};
			skinManager.registerSkinnable(adapter);
			skinManager.skin(adapter);
		}
	}

	void setButtonState(ButtonState newState) {
		state = newState;
		if (state != null && state.getFontState() != null) {
			if (state.getFontState().getFont() != null)
				setFont(state.getFontState().getFont());
			if (state.getFontState().getColour() != null)
				setForeground(state.getFontState().getColour());
		}
		repaint();
	}

	/** Draws the border in the given colour (none when null) instead of the skin's. */
	public void ignoreSkinBorderColours(Color colour) {
		ignoreBorder = true;
		borderColour = colour;
		repaint();
	}

	/** Fills with the given gradient (none when null) instead of the skin's. */
	public void ignoreSkinFillColours(Color start, Color end) {
		ignoreFill = true;
		fillStart = start;
		fillEnd = end;
		repaint();
	}

	private ButtonRendererState currentState() {
		if (state == null)
			return null;
		ButtonModel m = getModel();
		// Disabled comes first, then pressed, selected and hovered: a pressed button under the
		// mouse uses the pressed state.
		ButtonRendererState s = !m.isEnabled() ? state.getDisabledState() : m.isPressed() ? state.getPressedState()
				: m.isSelected() ? state.getSelectedState() : m.isRollover() ? state.getHoveredState() : null;
		// A missing state falls back to the regular one, so a skin may define only the regular
		// face.
		return s != null ? s : state.getRegularState();
	}

	@Override
	protected void paintComponent(Graphics g) {
		ButtonRendererState s = currentState();
		// An override wins even when its colour is null, so ignoreSkinFillColours(null, null)
		// paints no fill at all.
		Color start = ignoreFill ? fillStart : s == null ? null : s.getStartColour();
		Color end = ignoreFill ? fillEnd : s == null ? null : s.getEndColour();
		Color border = ignoreBorder ? borderColour : s == null ? null : s.getBorderColour();
		// With no state the corners are square.
		int arc = s == null ? 0 : s.getCornerArcSize();
		// A copy takes the antialiasing hint, so the text that super paints with the original
		// graphics is unaffected.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (start != null) {
			// A null end colour gives a flat fill in the start colour.
			g2.setPaint(new GradientPaint(0, 0, start, 0, getHeight(), end == null ? start : end));
			g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		}
		if (border != null) {
			g2.setColor(border);
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		}
		g2.dispose();
		// Text and icon are painted last, on top of the face.
		super.paintComponent(g);
	}
}
