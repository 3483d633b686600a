/*
 * Accepts new notifications, registers their listeners and counts the unread ones.
 */
package com.callavo.pascal.services.notifications;

public interface INotificationController {

	void addNotification(IArticle article);

	void addNotificationListener(INotificationListener listener);

	int getUnreadNotificationCount();
}
