package com.mxgraph.mindmap.listener;

import com.mxgraph.mindmap.handler.target.InsertTargetMode;

/**
 * Abstract adapter, which implements all methods and can be overwritten for
 * customized usage.
 *
 */
public abstract class InsertTargetAdapter implements IInsertTargetListener
{

	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.listener.ITargetListener#targetShown()
	 */
	@Override
	public void targetShown()
	{
		// left blank
	}

	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.listener.ITargetListener#targetHidden()
	 */
	@Override
	public void targetHidden()
	{
		// left blank
	}

	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.listener.IInsertTargetListener#invoke(com.mxgraph.mindmap.handler.target.InsertTargetMode, java.lang.Object[])
	 */
	@Override
	public void invoke(InsertTargetMode modeIn, Object[] actionParams)
	{
		// left blank
	}

	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.listener.IInsertTargetListener#optionsChanged(com.mxgraph.mindmap.handler.target.InsertTargetMode)
	 */
	@Override
	public void optionsChanged(InsertTargetMode modeIn)
	{
		// left blank
	}

}
