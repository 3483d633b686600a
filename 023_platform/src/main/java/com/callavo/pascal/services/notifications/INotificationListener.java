/*
 * Callbacks for notifications that are filtered into a list, marked read or newly added.
 */
package com.callavo.pascal.services.notifications;

import java.util.List;

public interface INotificationListener {

	void notificationsFiltered(List<IArticleData> notifications);

	void notificationRead(IArticleData notification);

	void notificationAdded(IArticleData notification);
}
