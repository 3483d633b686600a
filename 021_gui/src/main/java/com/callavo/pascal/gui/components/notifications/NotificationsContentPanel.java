/*
 * Keeps a copy of the notification controller's articles and rebuilds a list model from it. This
 * happens when the controller reports a filter, a read or a new notification, and when the tab is
 * selected. The listener is attached when the controller service appears, from whatever thread
 * reports it. For that reason the article list is guarded by its own lock and the model is changed
 * only on the event thread. A refresh sorts a snapshot and writes the unread rows, at most one
 * separator row, and then the read rows.
 */
package com.callavo.pascal.gui.components.notifications;

import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.notifications.IArticleData;
import com.callavo.pascal.services.notifications.INotificationController;
import com.callavo.pascal.services.notifications.INotificationListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** The notifications tab's contents: the unread notifications, newest first, then a separator row and the read ones. */
public final class NotificationsContentPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Guarded by its own monitor, and read only through a copy in refresh.
	 */
	private final transient List<IArticleData> articles = new ArrayList<IArticleData>();
	private final DefaultListModel<Object> model = new DefaultListModel<Object>();
	private final JList<Object> list = new JList<Object>(model);
	/**
	 * One shared separator row, added at most once per rebuild.
	 */
	private final ReadPanel readPanel = new ReadPanel("Read");

	public NotificationsContentPanel() {
		setLayout(new BorderLayout());
		list.setCellRenderer(new NotificationListCellRenderer());
		add(new JScrollPane(list), BorderLayout.CENTER);
		ServiceManager.addNotificationControllerServiceListener(new ServiceAdapter<INotificationController>() {
			@Override
			public void serviceAdded(INotificationController controller) {
				controller.addNotificationListener(new INotificationListener() {
					@Override
					public void notificationsFiltered(List<IArticleData> filtered) {
						synchronized (articles) {
							articles.clear();
							// A filter result replaces the whole list rather than adding to it.
							articles.addAll(filtered);
						}
						refresh();
					}

					@Override
					public void notificationRead(IArticleData notification) {
						// Read state is taken from each article during refresh, so the list only
						// needs rebuilding.
						refresh();
					}

					@Override
					public void notificationAdded(IArticleData notification) {
						synchronized (articles) {
							articles.add(notification);
						}
						refresh();
					}
				});
			}
		});
	}

	/** Rebuilds the list: unread newest first, the separator, then read newest first. */
	void refresh() {
		final List<IArticleData> sorted;
		synchronized (articles) {
			// Copies under the lock and sorts outside it, so notifications arriving meanwhile wait
			// only for the copy.
			sorted = new ArrayList<IArticleData>(articles);
		}
		sorted.sort(new NotificationDateComparator().reversed());
		EDTUtilities.runOnEDT(() -> {
			model.clear();
			// The separator goes in before the first read article, and only if an unread one is
			// already in the model. Two unread and one read give: unread, unread, separator, read.
			// With none unread, the read articles appear alone.
			boolean separated = false;
			for (IArticleData article : sorted)
				if (!article.isRead())
					model.addElement(article);
			for (IArticleData article : sorted)
				if (article.isRead()) {
					if (!separated && !model.isEmpty())
						model.addElement(readPanel);
					separated = true;
					model.addElement(article);
				}
		});
	}

	public void tabSelected() {
		refresh();
	}

	public void tabDeselected() {
		list.clearSelection();
	}
}
