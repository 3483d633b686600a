/*
 * Static helpers that build transparent panels, grey separators, skinned buttons, labels and
 * header panels. A button built with both a command name and an action manager runs that command
 * with its extra arguments on every click. A label or icon button built with a skin manager is
 * registered with it and skinned straight away. All header variants go through one private builder
 * and differ only in font size adjustment, padding and icon.
 */
package com.callavo.pascal.guielements.utils;

import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.guielements.skinnable.SkinnedButton;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.adapter.IconSetSkinnable;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;
import com.zalbevio.chaos.action.ActionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Builds the common skinned components; buttons with a command name run that action through the action manager. */
public final class ComponentFactory {
	/**
	 * The grey used for separators and for the line under headers.
	 */
	public static final Color HEADER_BORDER_COLOUR = new Color(0xC8C8C8);

	private ComponentFactory() {
	}

	public static JPanel createTransparentPanel(LayoutManager layout) {
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		return panel;
	}

	public static JPanel createTransparentBoxLayoutPanel(int axis) {
		// The panel starts with no layout because a BoxLayout needs its target panel when it is
		// constructed, so the layout is set once the panel exists.
		JPanel panel = createTransparentPanel(null);
		panel.setLayout(new BoxLayout(panel, axis));
		return panel;
	}

	private static JPanel separator(int w, int h) {
		JPanel panel = new JPanel();
		panel.setBackground(HEADER_BORDER_COLOUR);
		Dimension size = new Dimension(w, h);
		panel.setPreferredSize(size);
		panel.setMaximumSize(new Dimension(w == 1 ? 1 : Integer.MAX_VALUE, h == 1 ? 1 : Integer.MAX_VALUE));
		return panel;
	}

	public static JPanel createHorizontalSeparator() {
		return separator(10, 1);
	}

	public static JPanel createVerticalSeparator() {
		return separator(1, 10);
	}

	public static JLabel createIconHeaderLabel(ImageIcon icon) {
		JLabel label = new JLabel(icon);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));
		return label;
	}

	public static JPanel createHorizontalOptionsPanel(boolean leftAligned, boolean wrap, JComponent... comps) {
		// Integer.MAX_VALUE leaves the width uncapped.
		return createHorizontalOptionsPanel(leftAligned, wrap, Integer.MAX_VALUE, comps);
	}

	/** Lays the components out in a row, left aligned or centred, limited to the given width. */
	public static JPanel createHorizontalOptionsPanel(boolean leftAligned, boolean wrap, final int widthLimit, JComponent... comps) {
		// wrap sets the vertical gap to 3 or 0; the horizontal gap is always 3.
		JPanel panel = new JPanel(new FlowLayout(leftAligned ? FlowLayout.LEFT : FlowLayout.CENTER, 3, wrap ? 3 : 0)) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// Only the preferred width is capped, and the height stays what FlowLayout
				// computed. For example, components needing 400 px with a limit of 300 report a
				// width of 300.
				size.width = Math.min(size.width, widthLimit);
				return size;
			}
		};
		panel.setOpaque(false);
		for (JComponent comp : comps)
			panel.add(comp);
		return panel;
	}

	private static SkinnedButton button(ISkinManager skinManager, SkinProperty property, final ActionManager actionManager, Icon icon,
			String text, final String commandName, final Object... args) {
		SkinnedButton button = new SkinnedButton(skinManager, property, text);
		button.setIcon(icon);
		// Without both a command name and an action manager the button gets no listener. args is
		// captured as given, so the same array goes to every run.
		if (commandName != null && actionManager != null)
			button.addActionListener(e -> actionManager.runAction(commandName, args));
		return button;
	}

	public static SkinnedButton createHTMLStyleLinkButton(ISkinManager skinManager, ActionManager actionManager, ImageIcon icon,
			String buttonName, String commandName, Dimension size, String tooltip) {
		SkinnedButton button = createHTMLStyleButton(skinManager, actionManager, icon, buttonName, commandName, size, tooltip);
		// The button is built as an HTML-style button and then told to ignore the skin's border
		// and fill colours.
		button.ignoreSkinBorderColours(null);
		button.ignoreSkinFillColours(null, null);
		return button;
	}

	public static SkinnedButton createHTMLStyleButton(ISkinManager skinManager, ActionManager actionManager, ImageIcon icon,
			String buttonName, String commandName, Dimension size, String tooltip, Object... args) {
		SkinnedButton button = button(skinManager, SkinProperty.BUTTON_STATE_HTML, actionManager, icon, buttonName, commandName, args);
		// A null size keeps the button's own preferred size.
		if (size != null)
			button.setPreferredSize(size);
		button.setToolTipText(tooltip);
		return button;
	}

	public static SkinnedButton createSkinnedButton(ISkinManager skinManager, ActionManager actionManager, ImageIcon icon,
			String buttonName, String commandName, Object... args) {
		return button(skinManager, SkinProperty.BUTTON_STATE, actionManager, icon, buttonName, commandName, args);
	}

	public static SkinnedButton createMultilineButton(ISkinManager skinManager, ActionManager actionManager, String text, Integer rows,
			String commandName, Object... args) {
		// Newlines become HTML line breaks inside a centred block, so "Save\nAll" shows as two
		// centred lines. A null text throws here.
		String html = "<html><center>" + text.replace("\n", "<br>") + "</center></html>";
		SkinnedButton button = button(skinManager, SkinProperty.BUTTON_STATE, actionManager, null, html, commandName, args);
		Dimension size = button.getPreferredSize();
		// The height is at least rows lines of the button's font plus 8 px. For example, 2 rows at
		// a 15 px line height give at least 38 px. rows is unboxed, so a null rows throws.
		size.height = Math.max(size.height, rows * button.getFontMetrics(button.getFont()).getHeight() + 8);
		button.setPreferredSize(size);
		return button;
	}

	public static JButton createIconOnlyButton(ISkinManager skinManager, ActionManager actionManager, IconID id, final String commandName,
			final Object... args) {
		JButton button = new JButton();
		// A plain JButton, not a SkinnedButton, styled to show only its icon.
		UIUtils.styleIconOnlyButton(button);
		if (skinManager != null) {
			// With a null skin manager no skinnable is made, and nothing else here ever sets an
			// icon on the button.
			IconSetSkinnable skinnable = new IconSetSkinnable(id, button);
			skinManager.registerSkinnable(skinnable);
			// skin is called as well as registerSkinnable, so the button is skinned here when it
			// is created.
			skinManager.skin(skinnable);
		}
		if (commandName != null && actionManager != null)
			button.addActionListener(e -> actionManager.runAction(commandName, args));
		return button;
	}

	/** A label in the skin's font, the size adjusted. */
	private static JLabel skinnedLabel(ISkinManager skinManager, String text, final float sizeAdjust) {
		final JLabel label = new JLabel(text);
		// With a null skin manager no adapter is made, and the label keeps its default font and
		// colour.
		if (skinManager != null) {
			SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.FONT_STATE) {
				@Override
				public void setUnknownProperty(SkinProperty property, Object value) {
					// Only a FontState that carries a font changes the label. Any other value, or
					// a null font, is ignored, and the label keeps its previous font.
					if (value instanceof FontState && ((FontState) value).getFont() != null) {
						FontState state = (FontState) value;
						// The skin's font size is shifted by sizeAdjust points, so a 12 pt skin
						// font with an adjustment of 5 becomes 17 pt. A null colour leaves the
						// foreground as it was.
						label.setFont(state.getFont().deriveFont(state.getFont().getSize2D() + sizeAdjust));
						if (state.getColour() != null)
							label.setForeground(state.getColour());
					}
				}
			};
			skinManager.registerSkinnable(adapter);
			skinManager.skin(adapter);
		}
		return label;
	}

	public static JLabel createLabel(ISkinManager skinManager, String text) {
		return skinnedLabel(skinManager, text, 0);
	}

	public static JLabel createLabel(ISkinManager skinManager, String text, Integer hPadding, Integer vPadding) {
		JLabel label = createLabel(skinManager, text);
		// vPadding is applied top and bottom, hPadding left and right. Both are unboxed, so a null
		// value throws.
		label.setBorder(BorderFactory.createEmptyBorder(vPadding, hPadding, vPadding, hPadding));
		return label;
	}

	private static JPanel header(ISkinManager skinManager, String text, Icon icon, float sizeAdjust, int padding) {
		JPanel panel = createTransparentPanel(new BorderLayout());
		JLabel label = skinnedLabel(skinManager, text, sizeAdjust);
		label.setIcon(icon);
		panel.add(label, BorderLayout.CENTER);
		// The outer 1 px bottom line is drawn in the header grey, with the even padding inside it.
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, HEADER_BORDER_COLOUR),
				BorderFactory.createEmptyBorder(padding, padding, padding, padding)));
		return panel;
	}

	public static JPanel createPanelHeader(ISkinManager skinManager, String text) {
		// The panel header uses a font 5 pt larger and 12 px padding. createPanelTitle uses 2 pt
		// and 2 px. The transparent header matches the panel header but adds an icon.
		return header(skinManager, text, null, 5, 12);
	}

	public static JPanel createPanelTitle(ISkinManager skinManager, String text) {
		return header(skinManager, text, null, 2, 2);
	}

	public static JPanel createTransparentHeaderPanel(ISkinManager skinManager, String text, Icon icon) {
		return header(skinManager, text, icon, 5, 12);
	}

	public static JPanel createGradientHeaderPanel(ISkinManager skinManager, String text, Icon icon) {
		// A gradient from white to light grey; the painter is made once per panel and reused on
		// every paint.
		final BackgroundGradientPainter painter = new BackgroundGradientPainter(Color.WHITE, new Color(0xE8E8E8));
		JPanel panel = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				// super.paintComponent is not called, so the gradient replaces the default
				// background. The inner header panel is transparent, so the gradient shows through
				// it.
				painter.paintBackground((Graphics2D) g, 0, 0, getWidth(), getHeight());
			}
		};
		panel.add(header(skinManager, text, icon, 5, 12), BorderLayout.CENTER);
		return panel;
	}
}
