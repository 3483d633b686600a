package com.mxgraph.mindmap.listener;

/**
 * Notified when a target becomes visible or hidden; neither call carries any details.
 */
public interface ITargetListener
{

	/**
	 * gets called when the target has been shown
	 */
	void targetShown();

	/**
	 * gets called when the target has been hide
	 */
	void targetHidden();
}
