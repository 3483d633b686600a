package com.callavo.gaia.view;

/**
 * Zooms the map as one view of an editor shows it; a view with no zoom has none.
 */
public interface IViewZoomController {
}
