package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmLightweightEditor;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.shape.mxDefaultTextShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

/**
 * Label shape that adds support for HTML markup, spell-checking and caching of
 * the image - MindMap specific.
 * 
 */
public class mmHTMLTextShape extends mxDefaultTextShape
{

	/**
	 * The scaling used for caching the label images 
	 */
	private final static double IMAGE_CACHE_SCALE = 4.0d;

	/**
	 * Horizontal shrink for branch box labels and miter limit of the underline stroke
	 */
	private static final float DASH = 10;
	/**
	 * Flat list of start/end character offsets, two entries per misspelled word, parsed from the
	 * cell's spell property on each paint.
	 */
	private transient int[] stringPositions;
	private transient boolean spellCheckingEnabled = true;
	/**
	 * Hit areas of underlined words in canvas (scaled) coordinates, rebuilt on every paint.
	 */
	private transient List<Rectangle2D> spellCheckBounds;
	private transient boolean replaceHtmlLinefeeds = true;
	private transient mmLightweightEditor textRenderer = new mmLightweightEditor();
	
	/**
	 * Text last loaded into textRenderer; the renderer is only rebuilt when the painted text
	 * differs from this.
	 */
	private transient String lastValue;

	/**
	 * Returns the <code>replaceHtmlLinefeeds</code> value.
	 * 
	 * @return true if the linefeeds are to be replaced else false.
	 */
	public final boolean isReplaceHtmlLinefeeds()
	{
		return this.replaceHtmlLinefeeds;
	}

	/**
	 * Sets the <code>replaceHtmlLinefeeds</code> value.
	 * 
	 * @param flag the new value
	 */
	public final void setReplaceHtmlLinefeeds(boolean flag)
	{
		this.replaceHtmlLinefeeds = flag;
	}

	/**
	 * Get the misspelled word indices at specified location
	 * 
	 * @param xPos The x component of the point
	 * @param yPos The y component of the point
	 * @return The indices if there is a misspelled word at the location,
	 * otherwise return null
	 */
	public final int[] getMisspelledWordIndicesAt(int xPos, int yPos)
	{
		if (spellCheckBounds == null)
		{
			return null;
		}

		for (int i = 0; i < spellCheckBounds.size(); ++i)
		{
			if (spellCheckBounds.get(i).contains(xPos, yPos))
			{
				// Bounds entry i is matched to offsets 2i and 2i+1, e.g. i = 3 reads
				// stringPositions[6] and stringPositions[7].
				final int stringPositionIndex = i << 1;
				if (stringPositions != null && stringPositions.length > stringPositionIndex)
				{
					return new int[] { stringPositions[stringPositionIndex],
									   stringPositions[stringPositionIndex + 1] };
				}
			}
		}
		return null;
	}

	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, String text, mxCellState state,
								 Map<String, Object> style)
	{
		mxGraph graph = state.getView().getGraph();
		mmGraphModel model = (mmGraphModel)graph.getModel();
		spellCheckingEnabled = model.isSpellingEnabled();
		// Replaced on every paint so hit-testing only sees underlines drawn this time; it must be
		// non-null before postProcessLine adds to it.
		spellCheckBounds = new ArrayList<Rectangle2D>();

		if (spellCheckingEnabled)
		{
			Object userObject = model.getValue(state.getCell());
			// The property holds comma-separated offsets, e.g. "4,9,15,20" gives two words, 4-9
			// and 15-20. A non-numeric entry makes parseInt throw out of paint.
			String pairs = (String) ( (CellProperties)userObject ).get("com.callavo.gaia.cell.spell");

			if (pairs == null)
			{
				stringPositions = new int[0];
			}
			else
			{
				if (pairs.length() > 0)
				{
					String[] values = pairs.split(",");
					// The existing array is reused when the count matches, so a steady label
					// allocates nothing per paint.
					if (stringPositions == null || stringPositions.length != values.length)
					{
						stringPositions = new int[values.length];
					}

					for (int i = 0; i < values.length; ++i)
					{
						stringPositions[i] = Integer.parseInt(values[i]);
					}
				}
				else
				{
					stringPositions = new int[0];
				}
			}
		}
		paintLabelShape(canvas, text, state, style);
	}

	/**
	 * Paints the label shape
	 * 
	 * @param canvas The canvas to paint with
	 * @param textIn The text to paint
	 * @param state The cell state of the cell being painted
	 * @param style The style information about the cell
	 */
	private void paintLabelShape(mxGraphics2DCanvas canvas, String textIn, mxCellState state,
								 Map<String, Object> style)
	{
		CellRendererPane rendererPane = canvas.getRendererPane();
		Rectangle rect = state.getLabelBounds().getRectangle();
		Graphics2D graphics = canvas.getGraphics();
		String text = textIn;

		// An HTML label replaces the text used for rendering, but underline offsets still refer to
		// the plain textIn.
		if (state.getCell() instanceof mmCell && PropertyUtilities.hasHtmlLabel((mmICell)state
				.getCell()))
		{
			try
			{
				HTMLLabel html = (HTMLLabel)((mmICell)state.getCell())
						.getProperty("com.callavo.gaia.entities.HTMLLabel");
				if (html != null)
				{
					text = html.getHTML();
				}
			}
			catch (IncompatiblePropertyException exc)
			{
				Logger.getLogger(getClass()).warn("Error retrieving html label property " + exc);
			}
		}

		// All layout and painting is skipped when the label bounds lie outside the clip; text must
		// not be null past this point.
		if (textRenderer != null && rendererPane != null &&
			( graphics.getClipBounds() == null || graphics.getClipBounds().intersects(rect) ))
		{

			if (!text.equals(lastValue))
			{
				updateRendererValue(state, style, text);
			}

			double scale = canvas.getScale();
			Rectangle newRect;

			// Branch box labels are fitted inside the box. At scale 1, a 100x50 box at (0,0) grows
			// by (-10,-3) to 80x44 at (10,3), then shrinks to 77x41; the label moves up 3 and is
			// stretched down to the box bottom before intersecting.
			if (state.getCell() instanceof mmBranchBoxCell)
			{
				Rectangle box = state.getRectangle();
				int shrink = -3;
				box.grow((int)( -DASH * scale ), (int)( shrink * scale ));
				box.width += (int)( shrink * scale );
				box.height += (int)( shrink * scale );
				rect.y += (int)( shrink * scale );

				if (rect.getMaxY() < box.getMaxY())
				{
					rect.height = (int)box.getMaxY() - rect.y;
				}

				newRect = box.createIntersection(rect).getBounds();
			}
			else
			{
				newRect = rect;
			}

			int xPos = newRect.x;
			int yPos = newRect.y;
			int width = newRect.width;
			int height = newRect.height;
			// From here the graphics draws in unscaled units, so bounds are divided by scale, e.g.
			// x = 200 at scale 2 becomes 100. Height gets 6 extra units.
			graphics.scale(scale, scale);
			xPos = (int)( xPos / scale );
			width = (int)( width / scale );
			yPos = (int)( yPos / scale );
			height = (int)( height / scale ) + 6;
			String align = mxUtils.getString(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_LEFT);

			if (mxConstants.ALIGN_LEFT.equalsIgnoreCase(align))
			{
				// Left alignment ignores the label x and starts from the cell's left edge plus an
				// inset of at least 10 units.
				int inset = Math.max(mxUtils.getInt(style, mxConstants.STYLE_SPACING_LEFT, 0), 10);
				xPos = (int)( state.getX() / scale ) + inset;
			}
			else if (mxConstants.ALIGN_RIGHT.equalsIgnoreCase(align))
			{
				// Right alignment places the text box 10 units in from the cell's right edge.
				xPos = (int)( ( state.getX() + state.getWidth() ) / scale - width - 10.0 );
			}

			// Bounds must be set before postProcessLine, because modelToView positions depend on
			// the editor's layout.
			textRenderer.setBounds(xPos, yPos, width, height);
			// Underlines use the raw text with newlines flattened to spaces so offsets index one
			// line; they are drawn before the label, so the text paints over them.
			postProcessLine(textRenderer, textIn.replace("\n", " "), canvas, xPos, yPos, scale);

			mmGraph graph = (mmGraph)state.getView().getGraph();
			boolean useCache = graph.isCacheTextShapeLabelImages();

			if (useCache)
			{
				// The previous rendering hint is restored after drawing so the cached path does
				// not leave quality mode on the canvas graphics.
				Object qualityHint = graphics.getRenderingHint(RenderingHints.KEY_RENDERING);
				graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
										  RenderingHints.VALUE_RENDER_QUALITY);

				BufferedImage img = getCachedImage(graph.getLabelImageCache(), state.getCell(),
												   width, height);
				// The cached image is 4x oversized, so scaling by 1/4 and multiplying the position
				// by 4 lands it at (xPos, yPos) at the right size.
				graphics.scale(1 / IMAGE_CACHE_SCALE, 1 / IMAGE_CACHE_SCALE);
				graphics.drawImage(img, null, (int)( xPos * IMAGE_CACHE_SCALE ),
								   (int)( yPos * IMAGE_CACHE_SCALE ));

				graphics.setRenderingHint(RenderingHints.KEY_RENDERING, qualityHint);
			}
			else
			{
				rendererPane.paintComponent(graphics, textRenderer, rendererPane, xPos, yPos, width,
											height, true);
			}
		}
	}

	/**
	 * Gets a text box image from the image cache
	 * 
	 * @param cache The cache to draw and buffer the image before use
	 * @param cell The cell to draw
	 * @param width The width of the image to draw
	 * @param height The height of the image to draw
	 * @return The buffered image
	 */
	private BufferedImage getCachedImage(LabelImageCache cache, Object cell, int width, int height)
	{
		// Lookup is by cell alone: a cached image is returned whatever width, height or text is
		// passed, so changes only show once that cell's entry is removed.
		BufferedImage img = cache.getHTMLLabelImage(cell);

		if (img == null)
		{
			// The image is 4x the label size, e.g. a 50x20 label gives 200x80 pixels. A zero width
			// or height makes BufferedImage throw.
			img = new BufferedImage((int)( width * IMAGE_CACHE_SCALE ),
									(int)( height * IMAGE_CACHE_SCALE ),
									BufferedImage.TYPE_4BYTE_ABGR);

			Graphics2D g2d = img.createGraphics();
			g2d.scale(IMAGE_CACHE_SCALE, IMAGE_CACHE_SCALE);
			// Paints the renderer as currently laid out, so setBounds and updateRendererValue must
			// already have run.
			textRenderer.paint(g2d);
			g2d.dispose();

			cache.putHTMLLabelImage(cell, img);
		}
		return img;
	}

	/**
	 * Underlines the misspelled word based on array of indices
	 * 
	 * @param editor The html textbox for graphics context
	 * @param plainText The string representation
	 * @param canvas The canvas to draw and bufferd the image before use
	 * @param compX The x coordinate of the component
	 * @param compY The y coordinate of the component
	 * @param scale The scaling of components
	 */
	protected final void postProcessLine(mmLightweightEditor editor, String plainText,
										 mxGraphics2DCanvas canvas, int compX, int compY,
										 double scale)
	{
		if (spellCheckingEnabled && plainText != null && plainText.length() > 0 &&
			stringPositions != null && stringPositions.length > 0)
		{
			int lastPlainIndex = 0;
			// Offsets are read in pairs and an odd trailing entry is ignored; ranges are clamped
			// to the text length, and empty or inverted ranges are skipped.
			for (int i = 0; i < stringPositions.length - 1; i += 2)
			{

				int minLength = 0;
				int maxLength = plainText.length();
				int wordStart = Math.max(stringPositions[i], minLength);
				int wordEnd = Math.min(stringPositions[i + 1], maxLength);
				int wordLength = wordEnd - wordStart;

				if (wordStart >= minLength && wordEnd > wordStart)
				{
					String temp = plainText.substring(wordStart, wordEnd);
					// Searching forward from the previous match maps repeated words to successive
					// occurrences; a miss (-1) falls back to index 0.
					lastPlainIndex = Math.max(plainText.indexOf(temp, lastPlainIndex), minLength);
					lastPlainIndex = getSpellBoundsAndPaint(editor, canvas, compX, compY,
															lastPlainIndex, wordLength, scale);
				}
			}
		}
	}

	/**
	 * Gets the bounds of the rectangle, and paints the misspelled word to the canvas
	 * 
	 * @param editor The html textbox for graphics context
	 * @param canvas The canvas to draw and bufferd the image before use
	 * @param compX The x coordinate of the component relative to its parent
	 * @param compY The y coordinate of the component relative to its parent
	 * @param lastPlainIndex The start index of the string
	 * @param wordLength The length to underline
	 * @param scale The scaling of components
	 * @return The last string position of the misspelled word
	 */
	private int getSpellBoundsAndPaint(mmLightweightEditor editor, mxGraphics2DCanvas canvas,
									   int compX, int compY, int lastPlainIndex, int wordLength,
									   double scale)
	{
		int nextIndex = lastPlainIndex;

		try
		{
			// Editor model positions are taken as one past the plain-text index, e.g. plain index
			// 4 maps to model position 5.
			++nextIndex;
			Rectangle rect1 = editor.modelToView(nextIndex);
			Rectangle rect2 = editor.modelToView(nextIndex + wordLength);

			if (rect1 != null && rect2 != null)
			{
				// An end position on a lower line means the word wraps, so each line segment gets
				// its own underline.
				if (rect1.y < rect2.y)
				{
					Rectangle2D rect = new Rectangle2D.Double( ( compX + rect1.x ) * scale,
															   ( compY + rect1.y ) * scale,
															   ( rect2.x - rect1.x ) * scale,
															   ( rect2.y + rect2.height - rect1.y ) * scale );

					spellCheckBounds.add(rect);

					Rectangle testRect = (Rectangle)rect1.clone();
					Rectangle newRect1 = (Rectangle)rect1.clone();
					Rectangle newRect2 = (Rectangle)rect2.clone();

					for (int testIndex = nextIndex; testIndex < nextIndex + wordLength; ++testIndex)
					{
						testRect = editor.modelToView(testIndex);
						// A character starting a new line closes the current segment: underline
						// from the segment start to the last character seen on that line, then
						// begin a new segment.
						if (testRect.y > newRect1.y)
						{
							paintUnderline(canvas, compX + newRect1.x,
										   compY + newRect1.y + newRect2.height,
										   newRect2.x - newRect1.x);
							newRect1 = (Rectangle)testRect.clone();
						}
						else
						{
							newRect2 = (Rectangle)testRect.clone();
						}
					}
					paintUnderline(canvas, compX + newRect1.x,
								   compY + newRect1.y + rect2.height,
								   rect2.x - newRect1.x);
				}
				else
				{
					Rectangle2D rect = new Rectangle2D.Double( ( compX + rect1.x ) * scale,
															   ( compY + rect1.y ) * scale,
															   ( rect2.x - rect1.x ) * scale,
															   ( rect2.y + rect2.height - rect1.y ) * scale );

					spellCheckBounds.add(rect);
					paintUnderline(canvas, compX + rect1.x, compY + rect1.y + rect2.height,
								   rect2.x - rect1.x);
				}
			}
			// The position after the word becomes the next search start; on BadLocationException
			// the caller gets lastPlainIndex + 1.
			nextIndex = nextIndex + wordLength;
		}
		catch (BadLocationException exc)
		{
			Logger.getLogger(getClass()).warn("Error mapping spellchecker indicies in label property " +
											  exc);
		}

		return nextIndex;
	}

	/**
	 * Underlines the misspelled word based on position x, y, and width
	 * 
	 * @param canvas The canvas to draw and bufferd the image before use
	 * @param compX The x coordinate of the component relative to its parent
	 * @param compY The y coordinate of the component relative to its parent
	 * @param width The width of the underline
	 */
	protected final void paintUnderline(mxGraphics2DCanvas canvas, int compX, int compY, int width)
	{
		Graphics2D g = canvas.getGraphics();
		// The underline is drawn on a temporary graphics swapped into the canvas so colour and
		// stroke changes do not persist; the original graphics is put back at the end.
		Graphics2D gTemp = canvas.createTemporaryGraphics(null, 100, null);
		canvas.setGraphics(gTemp);
		gTemp.setColor(mmConstants.DEFAULT_SPELL_COLOR);

		// The stroke width equals the canvas scale, giving a one-unit line at any zoom.
		double strokeWidth = canvas.getScale();

		final float[] dashPattern = mmConstants.DEFAULT_SPELLING_PATTERN;
		final float[] scaledDashPattern = new float[dashPattern.length];
		for (int i = 0; i < dashPattern.length; ++i)
		{
			scaledDashPattern[i] = (float)( dashPattern[i] * canvas.getScale() );
		}

		// DASH serves as the miter limit, which BasicStroke requires to be at least 1.
		BasicStroke stroke = new BasicStroke((float)strokeWidth, BasicStroke.CAP_BUTT,
											 BasicStroke.JOIN_MITER, DASH,
											 mmConstants.DEFAULT_SPELLING_PATTERN, 0);

		gTemp.setStroke(stroke);
		gTemp.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		mxPoint startPoint = new mxPoint(compX, compY + mmConstants.DEFAULT_SPELL_OFFSET);
		mxPoint endPoint = new mxPoint(compX + width,
									   compY + mmConstants.DEFAULT_SPELL_OFFSET);

		mxPoint[] points = new mxPoint[] { startPoint, endPoint };

		canvas.paintPolyline(points, false);
		gTemp.dispose();
		canvas.setGraphics(g);
	}

	private void updateRendererValue(mxCellState state, Map<String, Object> style, String text)
	{
		// A fully transparent background lets the cell fill show through both the direct paint and
		// the cached image.
		textRenderer.setBackground(new Color(0, 0, 0, 0));

		Font definedFont = mmUtils.getFont(style, text);
		String styledText = mxUtils.createHtmlDocument(style, text);

		//setting the text will actually set the font to the default (Dialog) so take a copy of the one we want to use before setting text
		textRenderer.setText(styledText);

		mmUtils.verifyFontSupport(definedFont, (HTMLDocument)textRenderer.getDocument());
		mmUtils.applyVariant(style, (HTMLDocument)textRenderer.getDocument());

		//reset the font on our renderer. This has to be after we make any changes to the HTML as otherwise the font will be overwritten
		textRenderer.setFont(definedFont);

		//now apply our style attributes to the editor (this has to be before we get the size so it's correctly measured
		textRenderer.applyStyleToEditor(textRenderer.getFont(), state.getStyle());

		// Recorded only after the renderer is fully updated, so a failure above forces a rebuild
		// on the next paint.
		lastValue = text;
	}
}
