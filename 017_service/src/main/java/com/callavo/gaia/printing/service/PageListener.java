package com.callavo.gaia.printing.service;

/**
 * The listener interface for receiving page events. The class that is interested in processing a
 * page event implements this interface, and the object created with that class is registered with a
 * component using the component's <code>addPageListener<code> method. When
 * the page event occurs, that object's appropriate method is invoked.
 */
public interface PageListener {

    /**
     * Invoked when number of pages of the component changes
     */
    void numberOfPagesChanged();
}
