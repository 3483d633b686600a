/*
 * Sorts article data oldest first by parsing each published value as a long; a null or non-numeric
 * value throws NumberFormatException.
 */
package com.callavo.pascal.gui.components.notifications;

import com.callavo.pascal.services.notifications.IArticleData;

import java.util.Comparator;

public class NotificationDateComparator implements Comparator<IArticleData>
{

    public final int compare(IArticleData o1, IArticleData o2)
    {
        return Long.compare(Long.parseLong(o1.getArticle().getPublished()), Long.parseLong(o2.getArticle().getPublished()));
    }

}
