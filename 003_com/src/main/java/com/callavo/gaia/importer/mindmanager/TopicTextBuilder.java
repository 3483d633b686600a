package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.TableFont;
import com.prilenex.schemas.mindmanager.application._2003.Text;
import com.prilenex.schemas.mindmanager.application._2003.TopicAtLevelDefaultsGroup;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.callavo.gaia.entities.HTMLLabel;

import java.awt.Font;

/**
 * Builds a topic's text, font and rich-text label from its text and the defaults of its level.
 */
public class TopicTextBuilder {

	private static final float DEFAULT_SIZE = 12F;

	private final transient MapDefaults defaults;

	public TopicTextBuilder(final MapDefaults defaults) {
		this.defaults = defaults;
	}

	/**
	 * @return the topic's plain text, else its level's default text, else an empty text
	 */
	public String buildText(final Text text, final boolean floating, final long depth) {
		if (text != null && text.getPlainText() != null) {
			return text.getPlainText();
		}
		final Text defaultText = defaultText(floating, depth);
		return defaultText == null || defaultText.getPlainText() == null ? "" : defaultText.getPlainText();
	}

	/**
	 * @return the font, each attribute it lacks taken from its level's default font
	 */
	public Font buildFont(final TableFont font, final boolean floating, final long depth) {
		final Text defaultText = defaultText(floating, depth);
		final TableFont fallback = defaultText == null || defaultText.b() == null ? new TableFont() : defaultText.b();
		final String name = font.getName() != null ? font.getName() : fallback.getName();
		final Float size = font.getSize() != null ? font.getSize() : fallback.getSize();
		int style = Font.PLAIN;
		if (Boolean.TRUE.equals(font.getBold() != null ? font.getBold() : fallback.getBold())) {
			style |= Font.BOLD;
		}
		if (Boolean.TRUE.equals(font.getItalic() != null ? font.getItalic() : fallback.getItalic())) {
			style |= Font.ITALIC;
		}
		return new Font(name == null ? Font.DIALOG : name, style, Math.round(size == null ? DEFAULT_SIZE : size));
	}

	/**
	 * @return a label for what a font can't hold (underlined or struck-through text), or null
	 */
	public HTMLLabel buildHtmlLabel(final Text text, final boolean floating, final long depth,
			final mmBranchCell cell) {
		final TableFont font = text.b();
		final boolean underline = Boolean.TRUE.equals(font.getUnderline());
		final boolean strike = Boolean.TRUE.equals(font.getStrikethrough());
		if (!underline && !strike) {
			return null;
		}
		final String escaped = buildText(text, floating, depth).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
		final HTMLLabel label = new HTMLLabel();
		label.setHTML("<html><body>" + (underline ? "<u>" : "") + (strike ? "<s>" : "") + escaped
				+ (strike ? "</s>" : "") + (underline ? "</u>" : "") + "</body></html>");
		return label;
	}

	private Text defaultText(final boolean floating, final long depth) {
		final TopicAtLevelDefaultsGroup group = defaults.getLevelDefaults(floating ? 0L : depth);
		return group == null ? null : group.c();
	}
}
