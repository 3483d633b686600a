package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabContents;
import com.callavo.pascal.gui.tabs.ITabSelector;

/**
 * Default implementation of a {@link ITab}
 *
 */
public class Tab implements ITab {

    /**
     * Messages used by this class.
     */
    private static final String[] strings = { decode("") };

    private final transient String tabId;

    private transient ITabContents tabContents;

    private transient ITabSelector tabSelector;

    /**
     * Creates a new {@link Tab} instance.
     *
     * @param tabId the id for the tab
     * @throws IllegalArgumentException on null or empty {@link ITab} id
     */
    public Tab(final String tabId) {
        if (tabId == null || "".equals(tabId)) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.tabId = tabId;
    }

    /**
     * Decodes an encoded message.
     *
     * @param encoded the encoded text
     * @return the decoded text
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public final String getID() {
        return this.tabId;
    }

    @Override
    public final void setTabContents(final ITabContents newContents) {
        this.tabContents = newContents;
    }

    @Override
    public final ITabContents getTabContents() {
        return this.tabContents;
    }

    @Override
    public final void setTabSelector(final ITabSelector newSelector) {
        this.tabSelector = newSelector;
    }

    @Override
    public final ITabSelector getTabSelector() {
        return this.tabSelector;
    }

}
