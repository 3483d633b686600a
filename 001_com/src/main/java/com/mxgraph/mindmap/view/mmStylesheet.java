package com.mxgraph.mindmap.view;

import com.mxgraph.view.mxStylesheet;

/**
 * The mind map's stylesheet. Every cell is given its full style string when it is made (see
 * mmConstants and ThemeSettings), so JGraphX's defaults stand for what a style leaves out.
 */
public class mmStylesheet extends mxStylesheet
{
}
