package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.shape.mxDefaultTextShape;
import com.mxgraph.view.mxCellState;

import java.awt.FontMetrics;
import java.util.Map;

/**
 * A text shape that always paints a fixed label and ignores html and
 * spell-check.
 */
public class mmTextPreviewShape extends mxDefaultTextShape implements mmITextShape
{

	/**
	 * Fixed text painted in place of the cell's value.
	 */
	private final transient String label;

	/**
	* Creates a new {@link mmTextPreviewShape} painting the given label.
	*/
	public mmTextPreviewShape(String labelIn)
	{
		this.label = labelIn;
	}

	/**
	* Returns null
	*/
	public int[] getMisspelledWordIndicesAt(int x, int y)
	{
		return null;
	}

	/**
	* Paints the shape
	*/
	@Override
	public void paintShape(mxGraphics2DCanvas canvas, String text, mxCellState state,
						   Map<String, Object> style)
	{
		// The text argument is ignored; the fixed label is always painted.
		super.paintShape(canvas, label, state, style);
	}

	/**
	* Does nothing
	*/
	@Override
	protected void postProcessLine(String text, String line, FontMetrics fm,
								   mxGraphics2DCanvas canvas, int x, int y)
	{

	}

	/**
	 * Nothing is cached, so there is nothing to clear.
	 */
	@Override
	public final void clearCachedValues()
	{

	}

	@Override
	public final boolean isIgnoreHTML()
	{
		return true;
	}

	/**
	 * HTML is always ignored; the value is discarded.
	 */
	@Override
	public final void setIgnoreHTML(boolean value)
	{

	}

	@Override
	public final boolean isIgnoreSpellCheck()
	{
		return true;
	}

	/**
	 * Spell-check is always ignored; the value is discarded.
	 */
	@Override
	public final void setIgnoreSpellCheck(boolean value)
	{

	}

}
