/*
 * Paints a cell's plain-text label and underlines misspelled words in it. paintShape reads the
 * spelling switch from the model and the cell's comma-separated list of misspelled word offsets
 * into stringPositions, then paints through the label image cache or the superclass. Each painted
 * line reaches postProcessLine, which advances labelPosition through the full text, clips every
 * word range to that line, draws a dashed underline and records a hit rectangle plus its word
 * pair. getMisspelledWordIndicesAt hit-tests against what the most recent paint recorded, so its
 * answers follow the last paintShape call.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.shape.mxDefaultTextShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class mmTextShape extends mxDefaultTextShape implements mmITextShape
{

	/**
	 * Cursor into the full label text, moved forward by postProcessLine one line at a time; reset
	 * to 0 at the start of each spell-checked paint.
	 */
	protected int labelPosition = 0;
	/**
	 * Flattened start,end character offsets of misspelled words; a trailing odd value is never
	 * read because the loop stops at length - 1.
	 */
	protected int[] stringPositions;
	protected boolean spellCheckingEnabled = true;
	/**
	 * Parallel to spellCheckWords: the rectangle at index i covers the underlined part of the word
	 * pair at index i.
	 */
	protected List<Rectangle2D> spellCheckBounds;
	private List<int[]> spellCheckWords;
	private boolean ignoreSpellCheck;
	

	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.shape.mmITextShape#getMisspelledWordIndicesAt(int, int)
	 */
	@Override
	public int[] getMisspelledWordIndicesAt(int x, int y)
	{
		// Stays null only until the first paint.
		if (spellCheckBounds == null)
		{
			return null;
		}
		
		for (int i = 0; i < spellCheckBounds.size(); i++)
		{
			// When rectangles overlap, the first one recorded wins.
			if (spellCheckBounds.get(i).contains(x, y) )
			{
				// Hit rectangle i maps to the start,end pair recorded alongside it.
				int[] word = spellCheckWords.get(i);
				// A new array is returned, so callers cannot change the stored pair.
				return new int[]{word[0], word[1]};
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.shape.mxDefaultTextShape#paintShape(com.mxgraph.canvas.mxGraphics2DCanvas,
	 * java.lang.String, com.mxgraph.view.mxCellState, java.util.Map)
	 */
	@Override
	public void paintShape(mxGraphics2DCanvas canvas, String text, mxCellState state,
						   Map<String, Object> style)
	{
		mmGraph graph = (mmGraph) state.getView().getGraph();
		mmGraphModel model = (mmGraphModel) graph.getModel();
		// The per-shape ignore flag overrides the model's spelling setting.
		spellCheckingEnabled = !ignoreSpellCheck && model.isSpellingEnabled(); 

		// Both lists are rebuilt on every paint, so hit rectangles from earlier paints are
		// dropped.
		spellCheckBounds = new ArrayList<Rectangle2D>();
		spellCheckWords = new ArrayList<int[]>();
		if (spellCheckingEnabled)
		{
			Object userObject = model.getValue(state.getCell());
			
			// The value is read as comma-separated integers, e.g. "4,9,15,20" gives the words
			// (4,9) and (15,20); a non-numeric entry makes Integer.parseInt throw a
			// NumberFormatException.
			String pairs = (String) ((CellProperties) userObject).get("com.callavo.gaia.cell.spell");
			
			if (pairs != null)
			{
				if (pairs.length() > 0)
				{
					String[] values = pairs.split(",");
					// The existing array is reused when its length already matches the number of
					// values.
					if(stringPositions == null || stringPositions.length != values.length)
					{
						stringPositions = new int[values.length];
					}
					for ( int i = 0; i < values.length; i++ )
					{
						stringPositions[i] = Integer.parseInt(values[i]);
					}

				}
				else
				{
					stringPositions = new int[0];
				}
			}
			else
			{
				stringPositions = new int[0];
			}
			labelPosition = 0;
		}
		if (graph.isCacheTextShapeLabelImages())
		{
			paintCachedShapeImage(graph.getLabelImageCache(), canvas, text, state, style);
		}
		else
		{
			super.paintShape(canvas, text, state, style);
		}

	}

	private void paintCachedShapeImage(LabelImageCache cache, mxGraphics2DCanvas canvas, String text, mxCellState state,
			Map<String, Object> style)
	{
		Rectangle rect = state.getLabelBounds().getRectangle();

		Graphics2D g = canvas.getGraphics();

		// Painting is skipped when the label lies outside the current clip.
		if (g.getClipBounds() == null || g.getClipBounds().intersects(rect))
		{
			boolean horizontal = mxUtils.isTrue(style, mxConstants.STYLE_HORIZONTAL, true);
			double scale = canvas.getScale();
			double x = rect.x;
			double y = rect.y;
			int w = rect.width;
			int h = rect.height;

			if (horizontal == false)
			{
				// Vertical labels are rotated a quarter turn about the label centre, and the
				// translation recentres the box whose width and height swap.
				g.rotate(-Math.PI / 2, x + w / 2, y + h / 2);
				g.translate(w / 2 - h / 2, h / 2 - w / 2);
			}

			Color fontColor = mxUtils.getColor(style, mxConstants.STYLE_FONTCOLOR, Color.black);
			g.setColor(fontColor);
			Font scaledFont = mmUtils.getFont(style, scale, text);
			g.setFont(scaledFont);

			int fontSize = mxUtils.getInt(style, mxConstants.STYLE_FONTSIZE, mxConstants.DEFAULT_FONTSIZE);

			FontMetrics fm = g.getFontMetrics();

			int scaledFontSize = scaledFont.getSize();
			// Compares the font's size after mmUtils.getFont with its style size; dividing by the
			// canvas scale gives the shrink beyond zoom. E.g. style 12, scale 2, scaled font 18:
			// factor 1.5, ratio 0.75, and middle alignment then moves y down by 0.25 * h * 0.5.
			double fontScaleFactor = (double) scaledFontSize / (double) fontSize;
			double fontScaleRatio = fontScaleFactor / scale;

			// Moves y from the top of the box to the first baseline, plus the label inset.
			y += 2 * fm.getMaxAscent() - fm.getHeight() + mxConstants.LABEL_INSET * scale;

			Object vertAlign = mxUtils.getString(style, mxConstants.STYLE_VERTICAL_ALIGN,
				mxConstants.ALIGN_MIDDLE);

			double vertAlignProportion = 0.5;
			if (vertAlign.equals(mxConstants.ALIGN_TOP))
			{
				vertAlignProportion = 0;
			}
			else if (vertAlign.equals(mxConstants.ALIGN_BOTTOM))
			{
				vertAlignProportion = 1;
			}
			y += (1 - fontScaleRatio) * h * vertAlignProportion;

			Object align = mxUtils.getString(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_CENTER);

			if (align.equals(mxConstants.ALIGN_LEFT))
			{
				x += mxConstants.LABEL_INSET * scale;
			}
			else if (align.equals(mxConstants.ALIGN_RIGHT))
			{
				x -= mxConstants.LABEL_INSET * scale;
			}

			String[] lines = text.split("\n");

			for (int i = 0; i < lines.length; i++)
			{
				// Empty lines are neither drawn nor passed to postProcessLine, and they don't
				// advance y.
				if (lines[i] != null && "".equals(lines[i]) == false)
				{
					double dx = 0;

					if (align.equals(mxConstants.ALIGN_CENTER))
					{
						int sw = fm.stringWidth(lines[i]);

						if (horizontal == true)
						{
							// Integer division, so half-pixel offsets are truncated.
							dx = (w - sw) / 2;
						}
						else
						{
							dx = (h - sw) / 2;
						}
					}
					else if (align.equals(mxConstants.ALIGN_RIGHT))
					{
						int sw = fm.stringWidth(lines[i]);
						dx = ((horizontal == true) ? w : h) - sw;
					}

					// Position is divided by scale and the font is taken at scale 1, so the
					// outline is in unscaled units; the graphics is scaled before filling and then
					// restored.
					Shape shape = getShape(cache, g, state.getCell(), lines[i], (x + dx) / scale, y / scale, scale,
						mmUtils.getFont(style, 1, text));
					AffineTransform transform = g.getTransform();
					g.scale(scale, scale);
					g.fill(shape);
					g.setTransform(transform);

					// Receives device coordinates so the underline lines up with the scaled text.
					postProcessLine(text, lines[i], fm, canvas, (int) (x + dx), (int) y);

					y += fm.getHeight() + mxConstants.LINESPACING;
				}
			}
		}

	}

	private Shape getShape(LabelImageCache cache, Graphics2D g, Object cell, String text, double x, double y, double scale, Font font)
	{
		// Keyed by cell and line text; a hit reuses the outline at the position where it was first
		// built.
		Shape shape = cache.getTextShape(cell, text);

		if (shape == null)
		{
			// A copy supplies the font render context so the caller's graphics keeps its font; the
			// copy is disposed once the layout exists.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setFont(font);

			AttributedString attString = new AttributedString(text);
			attString.addAttribute(TextAttribute.FONT, font);
			
			TextLayout layout = new TextLayout(attString.getIterator(), g2d.getFontRenderContext());
			g2d.dispose();
			AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
			shape = layout.getOutline(transform);

			cache.putTextShape(cell, text, shape);
		}

		return shape;

	}

	@Override
	protected void postProcessLine(String text, String line, FontMetrics fm, mxGraphics2DCanvas canvas, int x, int y)
	{
		if ( !ignoreSpellCheck && spellCheckingEnabled)
		{
			if (line != null && line.length() > 0)
			{
				if (stringPositions != null && stringPositions.length > 0)
				{
					char firstChar = line.charAt(0);
					// Finds where this line starts in the full text; the skipped characters (such
					// as the newline) are added to labelPosition. E.g. text "ab\ncd": after "ab"
					// the position is 2, "cd" is found at 3, so lineStart 3 and lineEnd 5.
					int letterIndex = text.indexOf(firstChar, labelPosition);
					String whitespace = text.substring(labelPosition, letterIndex);
					int whitespaceCount = whitespace.length();
					labelPosition += whitespaceCount;
					int lineStart = labelPosition;
					int lineEnd = labelPosition + line.length();
					labelPosition = lineEnd;

					for (int i = 0; i < stringPositions.length - 1; i += 2)
					{
						int wordStart = stringPositions[i];
						int wordEnd = stringPositions[i + 1];

						int underlineStart = Math.max(wordStart, lineStart);
						int underlineEnd = Math.min(wordEnd, lineEnd);

						if (underlineEnd > underlineStart )
						{
							int xOffset = 0;
							if (underlineStart > lineStart)
							{
								xOffset = fm.stringWidth(text.substring(lineStart, underlineStart));
							}
							String substring = text.substring(underlineStart, underlineEnd);
							int substringWidth = fm.stringWidth(substring);
							
							int height = fm.getHeight();
							// The hit rectangle spans one font height above the baseline.
							spellCheckBounds.add(new Rectangle2D.Double(x+xOffset, y-height, substringWidth, height));
							spellCheckWords.add(new int[]{wordStart, wordEnd});
							paintUnderline(canvas, x+xOffset, y, substringWidth);
						}
					}
				}
			}
		}
	}

	protected void paintUnderline(mxGraphics2DCanvas canvas, int x, int y, int width)
	{

		Graphics2D g = canvas.getGraphics();
		// The canvas's graphics is swapped for the temporary one so paintPolyline uses the dashed
		// stroke; the original is restored after disposal.
		Graphics2D gTemp = canvas.createTemporaryGraphics(null, 100, null);
		canvas.setGraphics(gTemp);

		gTemp.setColor(mmConstants.DEFAULT_SPELL_COLOR);
		// Stroke width and dash lengths scale with the zoom so the underline looks the same at
		// every scale.
		double strokeWidth = canvas.getScale();
		float[] dashPattern = mmConstants.DEFAULT_SPELLING_PATTERN;
		float[] scaledDashPattern = new float[dashPattern.length];
		for (int i = 0; i < dashPattern.length; i++)
		{
			scaledDashPattern[i] = (float) (dashPattern[i] * canvas.getScale());
		}

		gTemp.setStroke(new BasicStroke((float) strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				scaledDashPattern, 0.0f));

		gTemp.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		mxPoint startPoint = new mxPoint(x, y + mmConstants.DEFAULT_SPELL_OFFSET);
		mxPoint endPoint = new mxPoint(x + width, y + mmConstants.DEFAULT_SPELL_OFFSET);
		mxPoint[] points = new mxPoint[] { startPoint, endPoint };
		canvas.paintPolyline(points, false);

		gTemp.dispose();
		canvas.setGraphics(g);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.mindmap.shape.mmITextShape#clearCachedValues()
	 */
	@Override
	public final void clearCachedValues()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.mindmap.shape.mmITextShape#isIgnoreHTML()
	 */
	@Override
	public final boolean isIgnoreHTML()
	{
		// HTML labels are never used by this shape; setIgnoreHTML has no effect.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.mindmap.shape.mmITextShape#setIgnoreHTML(boolean)
	 */
	@Override
	public final void setIgnoreHTML(boolean ignoreHTML)
	{
	}	

	@Override
	public final boolean isIgnoreSpellCheck()
	{
		return ignoreSpellCheck;
	}

	@Override
	public final void setIgnoreSpellCheck(boolean ignoreSpellCheck)
	{
		// Takes effect on the next paintShape and postProcessLine call.
		this.ignoreSpellCheck = ignoreSpellCheck;
		
	}

}
