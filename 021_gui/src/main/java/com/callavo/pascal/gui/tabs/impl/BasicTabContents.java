package com.callavo.pascal.gui.tabs.impl;

/**
 * Basic tab contents for using plain components.
 *
 */
public final class BasicTabContents extends AbstractTabContents {

    public BasicTabContents(final String title) {
        super(title);
    }

    /* (non-Javadoc)
     * @see com.callavo.pascal.gui.tabs.ITabContents#setSelected(boolean)
     */
    @Override
    public void setSelected(final boolean flag) {
    }

}
