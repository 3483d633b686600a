package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;

/**
 * Provides an interface to describe the layout strategies of a graph
 *
 */
public interface ILayoutStrategy {

    /**
     * The implementations shown reject null arguments and do nothing without floating ideas.
     */
    void doLayout(mmGraph map, LayoutSettings layoutSettings);

}
