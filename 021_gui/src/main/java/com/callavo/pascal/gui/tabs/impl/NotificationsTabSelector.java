/*
 * Shows the unread notification count on a tab selector that starts hidden. refreshBadge
 * recomputes the count when the notification controller service arrives, when it reports added,
 * read or filtered notifications, when the skin changes and when selection changes. A skin adapter
 * collects NotificationGraphicsDecorator instances from the notifications tab state. If there are
 * any, the count is drawn into an image given to each decorator and the tab text is cleared;
 * otherwise the count is shown as plain tab text.
 */
package com.callavo.pascal.gui.tabs.impl;

import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.pascal.gui.components.notifications.NotificationGraphicsDecorator;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.resources.NotificationIconRenderer;
import com.callavo.pascal.gui.tabs.components.TabSelectorComponent;
import com.callavo.pascal.services.notifications.IArticleData;
import com.callavo.pascal.services.notifications.INotificationController;
import com.callavo.pascal.services.notifications.INotificationListener;
import com.callavo.pascal.services.skins.IGraphicsDecorator;
import com.callavo.pascal.services.skins.ISkin;
import com.callavo.pascal.services.skins.ISkinChangedListener;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabRendererState;
import com.callavo.pascal.services.skins.TabState;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link AbstractTabSelector} that also displays the current number of notifications in the badge.
 *
 */
public final class NotificationsTabSelector extends AbstractTabSelector {

    /**
     * Null until the service listener fires; refreshBadge treats null as zero unread.
     */
    private transient INotificationController notificationController;
    /**
     * Filled by the skin adapter and read by refreshBadge; an empty list selects the plain-text
     * badge.
     */
    private transient List<NotificationGraphicsDecorator> decorators = new CopyOnWriteArrayList<NotificationGraphicsDecorator>();

    public NotificationsTabSelector() {
        super(new TabSelectorComponent(IconID.NOTIFICATIONS, SkinProperty.TAB_STATE_NOTIFICATIONS, false, false), null);
        ServiceManager.addNotificationControllerServiceListener(new ServiceAdapter<INotificationController>() {
            @Override
            public void serviceAdded(final INotificationController incomingService) {
                super.serviceAdded(incomingService);
                // Stored before refreshBadge, so the first refresh after arrival shows the real
                // count.
                notificationController = incomingService;

                refreshBadge();
                // Each event simply recomputes the whole badge; the list and notification
                // arguments are not used.
                notificationController.addNotificationListener(new INotificationListener() {
                    @Override
                    public void notificationsFiltered(final List<IArticleData> lst) {
                        refreshBadge();
                    }

                    @Override
                    public void notificationRead(final IArticleData notification) {
                        refreshBadge();
                    }

                    @Override
                    public void notificationAdded(final IArticleData notification) {
                        refreshBadge();
                    }
                });
            }
        });

        SkinnableAdapter adapter = new SkinnableAdapter(SkinProperty.TAB_STATE_NOTIFICATIONS) {

            @Override
            public void setUnknownProperty(final SkinProperty property, final Object value) {
                super.setUnknownProperty(property, value);
                if (SkinProperty.TAB_STATE_NOTIFICATIONS.equals(property)) {
                    TabState state = getTabState(value);
                    // Only the regular state's decorator decides: if it is missing or not a
                    // notification decorator, the list is emptied and refreshBadge falls back to
                    // plain text, even if the selected or hovered states have one.
                    if (state == null
								|| !(state.getRegularState().getTabDecorator() instanceof NotificationGraphicsDecorator)) {
                        decorators.clear();
                        return;
                    } 
                    // The list is not cleared on this path, so addDecorator relies on contains to
                    // skip a decorator already held, such as one shared by the regular and hovered
                    // states.
                    addDecorator(state.getRegularState());
                    addDecorator(state.getSelectedState());
                    addDecorator(state.getHoveredState());
                }
            }

            private void addDecorator(final TabRendererState rendererState) {
                if(rendererState != null) {
                    IGraphicsDecorator decorator = rendererState.getTabDecorator();
                    if (decorator instanceof NotificationGraphicsDecorator && !decorators.contains(decorator)) {
                        decorators.add((NotificationGraphicsDecorator) decorator);
                    }
                }
            }
        };

        // Registered and then skinned at once, so decorators are collected before the
        // constructor's own refreshBadge call.
        ServiceManager.getSkinManager().registerSkinnable(adapter);
        ServiceManager.getSkinManager().skin(adapter);

        ServiceManager.getSkinManager().addSkinChangedListener(new ISkinChangedListener() {
            public void skinChanged(final ISkin incomingSkin) {
                refreshBadge();
            }
        });

        // Nothing in this class calls setVisible(true).
        this.getComponent().setVisible(false);

        // If the controller service has not arrived yet, this shows a count of 0.
        refreshBadge();
    }

    /**
     * Reselects both components and then redraws the badge, since the decorator image or text may
     * depend on the selected look.
     */
    public final void setSelectionState(final boolean state) {
        setSelected(state);
        refreshBadge();
    }

    private void refreshBadge() {
        int notificationCount = 0;

         if (this.notificationController != null) {
             notificationCount = this.notificationController.getUnreadNotificationCount();
         }

         if (decorators.isEmpty()) {
             // With 3 unread and no decorators, the tab text becomes "3"; with decorators it
             // becomes "" and the 3 appears in the image instead.
             setTabText(String.valueOf(notificationCount));
             this.getComponent().revalidate();
             this.getComponent().repaint();
             return;
         } 
         setTabText("");

         // One image is built per refresh and shared by all decorators.
         BufferedImage image = NotificationIconRenderer.getInstance().createImage(notificationCount);

         // Loops over a copy, so changes to decorators during the loop do not affect this pass.
         for (NotificationGraphicsDecorator decorator : new ArrayList<NotificationGraphicsDecorator>(decorators)) {
             decorator.updateIcon(image);
         }

         this.getComponent().revalidate();
         this.getComponent().repaint();
    }

    /**
     * Adds the listener to the primary component only, as there is no overflow component.
     */
    public void addMouseListener(final MouseAdapter adapter) {
        getComponent().addMouseListener(adapter);
    }

    @Override
    public boolean isMultilineAllowed() {
        // Multiline is never allowed, so setUseMultiline has no effect.
        return false;
    }

}
