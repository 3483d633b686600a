package com.mxgraph.mindmap.swing;

import javax.swing.JToolTip;

/**
 * The tool tip of the mind map canvas (task details, controls, targets).
 */
public class mmToolTip extends JToolTip
{
	private static final long serialVersionUID = 1L;

	public mmToolTip(final mmGraphComponent graphComponent)
	{
		setComponent(graphComponent.getGraphControl());
	}
}
