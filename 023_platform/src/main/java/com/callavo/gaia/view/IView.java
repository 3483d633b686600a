package com.callavo.gaia.view;

/**
 * A way of showing an editor's map (mind map, text, ...), known by its id.
 */
public interface IView {

    String getId();
}
