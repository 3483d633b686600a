package com.mxgraph.mindmap.shape;

import com.mxgraph.shape.mxITextShape;

/**
 * Text shape that can skip HTML styling and spell-checking and drop its cached state.
 */
public interface mmITextShape extends mxITextShape
{
	/**
	* Clears any interrally cached values
	*/
	void clearCachedValues();

	/**
	* Returns whether the shape should be ignoring the style attributing in the
	* <code>html</code> value string and only drawing text.
	*/
	boolean isIgnoreHTML();

	/**
	* Sets whether the shape should ignore html style attributes.
	*/
	void setIgnoreHTML(boolean value);

	/**
	* Returns whether the shape should be ignoring spell-checking.
	*/
	boolean isIgnoreSpellCheck();

	/**
	* Sets whether the shape should ignore spell-checking.
	*/
	void setIgnoreSpellCheck(boolean value);

	/**
	 * @return the start and end offsets of the misspelt word drawn at the point, or null when
	 *         there is none
	 */
	default int[] getMisspelledWordIndicesAt(int x, int y)
	{
		return null;
	}
}
