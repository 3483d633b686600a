package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.components.notifications.NotificationsContentPanel;

/**
 * Tab Contents for Notifications
 *
 */
public final class NotificationTabContents extends AbstractTabContents {

    /**
     * Messages used by this class.
     */
    private static final String[] strings = { decode(""), decode("") };

    private final transient NotificationsContentPanel contentPanel;

    public NotificationTabContents(final NotificationsContentPanel notificationContentPanel) {
        super(strings[1]);
        if (notificationContentPanel == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.contentPanel = notificationContentPanel;
        setTabInnerContents(this.contentPanel);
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
                    key = 82;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void setSelected(final boolean flag) {
        if (flag) {
           // Usual case. Tab has been selected
           // Tell the content panel that it has been shown
            this.contentPanel.tabSelected();
        }
    }

    public void setDeselected() {
        this.contentPanel.tabDeselected();
    }

}
