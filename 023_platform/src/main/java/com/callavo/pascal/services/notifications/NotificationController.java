/*
 * Wraps each posted article in a read-state record, stores it, then tells each registered listener
 * in registration order. Both lists are copy-on-write, so each loop walks a snapshot and a
 * listener may be added during a callback without a ConcurrentModificationException.
 */
package com.callavo.pascal.services.notifications;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the notifications posted while the program runs and tells its listeners of each.
 */
public class NotificationController implements INotificationController {

	private final List<IArticleData> notifications = new CopyOnWriteArrayList<IArticleData>();
	private final List<INotificationListener> listeners = new CopyOnWriteArrayList<INotificationListener>();

	public void addNotification(final IArticle article) {
		// isRead returns false for every wrapper, so the unread count equals the number of
		// articles added; three additions give 3.
		final IArticleData data = new IArticleData() {
			public IArticle getArticle() {
				return article;
			}

			public boolean isRead() {
				return false;
			}
		};
		notifications.add(data);
		for (INotificationListener listener : listeners) {
			listener.notificationAdded(data);
		}
	}

	/**
	 * A listener added late is not told of notifications that were added before it.
	 */
	public void addNotificationListener(final INotificationListener listener) {
		listeners.add(listener);
	}

	public int getUnreadNotificationCount() {
		int count = 0;
		for (IArticleData data : notifications) {
			if (!data.isRead()) {
				count++;
			}
		}
		return count;
	}
}
