package com.mxgraph.mindmap.listener;

import com.mxgraph.mindmap.handler.target.InsertTargetMode;

/**
 * Listener for show target events.
 *
 */
public interface IInsertTargetListener extends ITargetListener
{

	/**
	 * gets called when a option has been selected
	 *
	 * @param mode
	 *            mode of the invocation
	 * @param values
	 *            actual values
	 */
	void invoke(InsertTargetMode mode, Object[] values);

	/**
	 * gets called when a option has changed
	 *
	 * @param mode
	 *            new mode
	 */
	void optionsChanged(InsertTargetMode mode);

}
