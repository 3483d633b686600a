package com.mxgraph.mindmap.swing.view.html;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Writes the label's HTML. A range holding no text is written as an empty paragraph in the
 * default font, so the label keeps that font. The document's style sheet is left out of the label.
 */
public class SimpleHTMLWriter extends HTMLWriter
{
	private final Writer out;
	private final boolean emptyRange;
	private final int fontSize;
	private final String fontName;
	private final Color fontColour;

	public SimpleHTMLWriter(final Writer outIn, final HTMLDocument doc, final int pos, final int len,
		final boolean emptyRangeIn, final int fontSizeIn, final String fontNameIn, final Color fontColourIn)
	{
		super(new StringWriter(), doc, pos, len);
		out = outIn;
		emptyRange = emptyRangeIn;
		fontSize = fontSizeIn;
		fontName = fontNameIn;
		fontColour = fontColourIn;
	}

	@Override
	public void write() throws IOException, BadLocationException
	{
		if (!emptyRange)
		{
			super.write();
			out.write(getWriter().toString().replaceAll("(?s)<style.*?</style>", ""));
			out.flush();
			return;
		}
		StringBuilder style = new StringBuilder();
		if (fontName != null)
		{
			style.append("font-family:").append(fontName).append(';');
		}
		if (fontSize > 0)
		{
			style.append("font-size:").append(fontSize).append("pt;");
		}
		if (fontColour != null)
		{
			style.append(String.format("color:#%06x;", fontColour.getRGB() & 0xffffff));
		}
		out.write("<html><head></head><body><p style=\"" + style + "\"></p></body></html>");
		out.flush();
	}
}
