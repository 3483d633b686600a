/*
 * Places unread articles before read ones and sorts read articles oldest first by their published
 * value parsed as a long.
 */
package com.callavo.pascal.gui.components.notifications;

import com.callavo.pascal.services.notifications.IArticleData;

import java.util.Comparator;

public class NotificationReadComparator implements Comparator<IArticleData> {

    public final int compare(IArticleData o1, IArticleData o2) {
        int result = 0;
        if (o1.isRead() && !o2.isRead())
            result = 1;
        if (!o1.isRead() && o2.isRead())
            result = -1;
        // Two unread articles compare as 0, so they keep their relative order only under a stable
        // sort.
        if (o1.isRead() && o2.isRead())
            result = Long.compare(Long.parseLong(o1.getArticle().getPublished()), Long.parseLong(o2.getArticle().getPublished()));
        return result;
    }
}
