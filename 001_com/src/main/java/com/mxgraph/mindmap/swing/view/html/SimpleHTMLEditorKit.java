package com.mxgraph.mindmap.swing.view.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;

import org.apache.log4j.Logger;

/**
 * This extends the standard HTMLEditorKit to add our custom view factory and
 * views that support the automatic scaling of node content.
 */
public class SimpleHTMLEditorKit extends HTMLEditorKit
{

	private static final long serialVersionUID = 2054043264560456621L;

	private static final Logger LOGGER = Logger.getLogger(SimpleHTMLEditorKit.class);

	/**
	 * Default font size if none set in html.
	 */
	private int fontSize = 0;

	/**
	 * Default colour if none set in html.
	 */
	private Color fontColour = Color.BLACK;

	/**
	 * Default font name if none set in html.
	 */
	private String fontName = "Serif";

	/**
	 * Set the default font size.
	 *
	 * @param fontSizeIn Default font size.
	 */
	public final void setDefaultFontSize(final int fontSizeIn)
	{
		this.fontSize = fontSizeIn;
	}

	/**
	 * Set the default font colour.
	 *
	 * @param fontColourIn Colour to apply.
	 */
	public final void setDefaultFontColour(final Color fontColourIn)
	{
		this.fontColour = fontColourIn;
	}

	/**
	 * Set the default font name.
	 *
	 * @param fontNameIn Font name to apply.
	 */
	public final void setDefaultFontName(final String fontNameIn)
	{
		this.fontName = fontNameIn;
	}

	/**
	 * Write the latest font defaults to the HTML content.
	 *
	 * @param out Output writer.
	 * @param doc Main document.
	 * @param pos Start position.
	 * @param len Length to write.
	 * @throws IOException          Unable to handle output.
	 * @throws BadLocationException If bad doc position.
	 */
	@Override
	public final void write(final Writer out, final Document doc,
		final int pos, final int len)
		throws IOException, BadLocationException
	{
		if (doc instanceof HTMLDocument)
		{
			// The last flag is true when the written range holds only whitespace. getText throws
			// BadLocationException if pos and len fall outside the document.
			SimpleHTMLWriter w = new SimpleHTMLWriter(out, (HTMLDocument) doc, pos,
				len, doc.getText(pos, len).trim().length() == 0, fontSize, fontName,
				fontColour);
			w.write();
		}
		else if (doc instanceof StyledDocument)
		{
			// A styled but non-HTML document gets no font defaults, because MinimalHTMLWriter
			// takes no size, name or colour.
			MinimalHTMLWriter w = new MinimalHTMLWriter(out, (StyledDocument) doc,
				pos, len);
			w.write();
		}
		else
		{
			super.write(out, doc, pos, len);
		}
	}

	/**
	 * Get HTMLEditorKit factory instance.
	 *
	 * @return HTMLEditorKit factory.
	 */
	@Override
	public final ViewFactory getViewFactory()
	{
		// A new factory is built on every call, so no view state is shared between callers.
		return new StyledViewFactory();
	}

	/**
	 * View generator for Swing components.
	 */
	class StyledViewFactory extends HTMLEditorKit.HTMLFactory
	{

		/**
		 * Get the new view class.
		 *
		 * @param elem Base element.
		 * @return ScaledView for the body element, otherwise the default view.
		 */
		@Override
		public View create(final Element elem)
		{
			AttributeSet attrs = elem.getAttributes();
			Object elementName = attrs.getAttribute(AbstractDocument.ElementNameAttribute);
			// Elements that carry ElementNameAttribute skip the tag lookup, so o stays null and
			// they take the default view.
			Object o = (elementName != null) ? null : attrs.getAttribute(StyleConstants.NameAttribute);
			if (o instanceof HTML.Tag)
			{
				HTML.Tag kind = (HTML.Tag) o;
				if (kind == HTML.Tag.BODY)
				{
					// Only the body view scales. Every child view is laid out unscaled and painted
					// through this view's transform, so the zoom applies exactly once.
					return new ScaledView(elem, View.Y_AXIS);
				}
			}
			return super.create(elem);
		}
	}

	/**
	 * Custom view class that applies the scale factor stored in the document
	 * properties.
	 */
	class ScaledView extends BlockView
	{

		/**
		 * Create a new view instance.
		 *
		 * @param elem Base element.
		 * @param axis Axis on which to specify this view.
		 */
		public ScaledView(final Element elem, final int axis)
		{
			super(elem, axis);
		}

		/**
		 * Get the current document zoom factor, defaults to 1.0
		 *
		 * @return Zoom scale.
		 */
		public double getZoomFactor()
		{
			// The property must be a Double or absent; any other type throws ClassCastException
			// here.
			Double scale = (Double) getDocument().getProperty("ZOOM_FACTOR");
			if (scale != null)
			{
				return scale;
			}
			return 1.0d;
		}

		/**
		 * Apply a scale transform and ensure that fractional metrics are used to
		 * enable scaling.
		 *
		 * @param graphics   Graphics instance to paint directly.
		 * @param allocation Shape allocation.
		 */
		@Override
		public void paint(final Graphics graphics, final Shape allocation)
		{
			Graphics2D g2d = (Graphics2D) graphics;
			// Fractional metrics keep glyph advances unrounded, so text widths grow in step with
			// the zoom instead of snapping per glyph.
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			double zoomFactor = this.getZoomFactor();
			// The caller's transform is put back after painting so siblings and later painting are
			// not scaled.
			AffineTransform old = g2d.getTransform();
			g2d.scale(zoomFactor, zoomFactor);
			super.paint(g2d, allocation);
			g2d.setTransform(old);
		}

		/**
		 * Calculate the minimum view span, taking into account the scale factor.
		 *
		 * @param axis Axis to check.
		 * @return float minimum span.
		 */
		@Override
		public float getMinimumSpan(final int axis)
		{
			// On any failure the span stays 0 and only a warning is logged.
			float span = 0f;
			try
			{
				// Children report unscaled spans, for example 100 at zoom 1.5 gives 150.
				span = super.getMinimumSpan(axis) * (float) this.getZoomFactor();
			}
			catch (Throwable exc)
			{
				LOGGER.warn("Error calculating min span, fallback to default " + exc);
			}
			return span;
		}

		/**
		 * Calculate the maximum view span, taking into account the scale
		 * factor.
		 *
		 * @param axis Axis to check.
		 * @return float maximum span.
		 */
		@Override
		public float getMaximumSpan(final int axis)
		{
			float span = 0f;
			try
			{
				span = super.getMaximumSpan(axis) * (float) this.getZoomFactor();
			}
			catch (Throwable exc)
			{
				LOGGER.warn("Error calculating max span, fallback to default " + exc);
			}
			return span;
		}

		/**
		 * Calculate the preferred view span, taking into account the scale factor.
		 *
		 * @param axis Axis to check.
		 * @return float preferred span.
		 */
		@Override
		public float getPreferredSpan(final int axis)
		{
			float span = 0f;
			try
			{
				span = super.getPreferredSpan(axis) * (float) this.getZoomFactor();
			}
			catch (Throwable exc)
			{
				LOGGER.warn("Error calculating pref span, fallback to default " + exc);
			}
			return span;
		}

		/**
		 * Perform layout, taking into account the current scale factor,
		 *
		 * @param width  Width to use for layout.
		 * @param height Height to use for layout.
		 */
		@Override
		protected void layout(final int width, final int height)
		{
			try
			{
				// The width the container offers is in zoomed units and is converted back for the
				// children, for example 300 at zoom 1.5 lays out at 200.
				super.layout(new Double(width / this.getZoomFactor()).intValue(),
					new Double(height / this.getZoomFactor()).intValue());
			}
			catch (Throwable exc)
			{
				LOGGER.warn(
					"Error caught performing layout " + width + ", " + height);
			}
		}

		/**
		 * Map model positions to component positions, taking into account the scale
		 * factor.
		 *
		 * @param pos       Model position.
		 * @param shapeIn   Shape to use for eventual coordinates.
		 * @param bias      Bias to apply.
		 * @return shape for the new location.
		 * @throws BadLocationException If for some reason the places cannot be
		 *                              mapped.
		 */
		@Override
		public Shape modelToView(final int pos, final Shape shapeIn,
			final Position.Bias bias) throws BadLocationException
		{
			// BadLocationException is caught with everything else, so this never throws. On
			// failure the input bounds, or an empty rectangle if shapeIn is null, come back
			// unscaled.
			double zoomFactor = this.getZoomFactor();
			Rectangle alloc = new Rectangle();
			try
			{
				alloc = shapeIn.getBounds();
				Shape newShape = super.modelToView(pos, alloc, bias);
				alloc = newShape.getBounds();
				// Casting truncates, for example x 15 at zoom 1.5 gives 22.
				alloc.x = (int) (alloc.x * zoomFactor);
				alloc.y = (int) (alloc.y * zoomFactor);
				alloc.width = (int) (alloc.width * zoomFactor);
				alloc.height = (int) (alloc.height * zoomFactor);
			}
			catch (Throwable exc)
			{
				LOGGER.warn("Error getting bounds for modelToView, fallback to default "
					+ exc);
			}
			return alloc;
		}

		/**
		 * Map component positions  to model positions, taking into account the
		 * scale factor.
		 *
		 * @param xIn     X coordinate.
		 * @param yIn     Y coordinate.
		 * @param shapeIn Shape to use for eventual coordinates.
		 * @param bias    Bias to apply.
		 * @return corresponding model location.
		 */
		@Override
		public int viewToModel(final float xIn, final float yIn,
			final Shape shapeIn, final Position.Bias[] bias)
		{
			double zoomFactor = this.getZoomFactor();
			Rectangle alloc = shapeIn.getBounds();
			// This is the inverse of modelToView, for example x 40 at zoom 2 maps to 20. A zoom of
			// 0 gives an infinite or NaN position.
			float scaledx = xIn / (float) zoomFactor;
			float scaledy = yIn / (float) zoomFactor;
			alloc.x = (int) (alloc.x / zoomFactor);
			alloc.y = (int) (alloc.y / zoomFactor);
			alloc.width = (int) (alloc.width / zoomFactor);
			alloc.height = (int) (alloc.height / zoomFactor);
			return super.viewToModel(scaledx, scaledy, alloc, bias);
		}
	}
}
