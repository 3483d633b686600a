package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;

/**
 * Provides an interface to describe the layout of the graph
 *
 */
public interface ILayout {

    /**
     * Lays out map using layoutSettings. It has the same signature as ILayoutStrategy.doLayout.
     */
    void doLayout(mmGraph map, LayoutSettings layoutSettings);

}
