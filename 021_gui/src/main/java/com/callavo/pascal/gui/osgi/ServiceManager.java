package com.callavo.pascal.gui.osgi;

import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.IServiceListener;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.PendingServiceManager;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.gaia.onlineaccountaccessclient.OnlineAccountAccessClient;
import com.callavo.gaia.recentfiles.RecentFiles;
import com.callavo.gaia.shortcutmanager.ShortcutManager;
import com.callavo.gaia.template.TemplateManager;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.gaia.version.VersionManager;
import com.callavo.pascal.services.cloud.ICloudAreaFactory;
import com.callavo.pascal.services.contacts.IAuthenticatedUserManager;
import com.callavo.pascal.services.contacts.IContactsAreaFactory;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.pascal.services.hints.IHintController;
import com.callavo.pascal.services.hints.IHintFactory;
import com.callavo.pascal.services.notifications.INotificationController;
import com.callavo.pascal.services.overlay.IOverlayManager;
import com.callavo.pascal.services.preferences.PreferencesAreaManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.styles.IStylesPopupService;
import com.callavo.phoenix.licensing.PluginLicenseService;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;

/**
 * Holds references to services and to the pending service managers
 * of the services that are tracked through OSGi.
 * 
 */
public final class ServiceManager {
	
	/** hold on a local copy of pending services wrapped in a service manager */
	private static final List<PendingServiceManager< ? >> pendingServices;
	static {
		pendingServices = new ArrayList<PendingServiceManager< ? >>();
	}

	/** local reference to the pending EditorManager */
	private static PendingServiceManager<IEditorManager> pendingEditorManager;
	
	/** local reference to the pending OnlineAccountAccessClient */
	private static PendingServiceManager<OnlineAccountAccessClient> pendingOnlineAccountAccessClient;
	
	/** local reference to the pending recent files */
	private static PendingServiceManager<RecentFiles> pendingRecentFiles;
	
	/** local reference to the pending notification controller */
	private static PendingServiceManager<INotificationController> pendingNotificationController;
	
	/** local reference to the contacts area factory */
	private static PendingServiceManager<IContactsAreaFactory> pendingContactsAreaFactory;

	/** local reference to the pending preferences area manager */
	private static PendingServiceManager<PreferencesAreaManager> pendingPreferencesAreaManager;

	/** local reference to the pending user handler */
	private static PendingServiceManager<IAuthenticatedUserManager> pendingAuthenticatedUserManager;
	
	/** local reference to the pending Cloud Area */
	private static PendingServiceManager<ICloudAreaFactory> pendingCloudAreaFactory;
	
	/** local reference to the pending version manager */
	private static PendingServiceManager<VersionManager> pendingVersionManager;
	
	// local reference to program template manager
	private static PendingServiceManager<TemplateManager> pendingTemplateManager;

	/** local reference to the HintController */	
	private static PendingServiceManager<IHintController> pendingHintController;
	
	/** local reference to the HintFactory */	
	private static PendingServiceManager<IHintFactory> pendingHintFactory;

	private static PendingServiceManager<SidePanelManager> pendingSidePanelManager;

	/** Flipped by setupPendingServices when the OSGiManager flag is set */
	public static boolean servicesToggled;
	
	private static PendingServiceManager<IStylesPopupService> pendingStylesPopupService;

	private ServiceManager() {

	}

	public static String getLocalizedText(String key) {
		return getI18n().getLocalizedText(key);
	}

	public static String getLocalizedText(String key, Object... params) {
		return getI18n().getLocalizedText(key, params);
	}

	// local reference to the preferences service
	private static PreferencesService preferencesService;

	public static PreferencesService getPreferencesService() {
		return preferencesService;
	}

	public static void setPreferencesService(PreferencesService preferencesService) {
		ServiceManager.preferencesService = preferencesService;
	}

	// local reference to the action manager
	private static ActionManager actionManager;

	public static ActionManager getActionManager() {
		return actionManager;
	}

	public static void setActionManager(final ActionManager actionManager) {
		ServiceManager.actionManager = actionManager;
	}

	// local reference to the skin manager
	private static ISkinManager skinManager;

	public static ISkinManager getSkinManager() {
		return skinManager;
	}

	public static void setSkinManager(final ISkinManager skinManager) {
		ServiceManager.skinManager = skinManager;
	}

	// local reference to the overlay manager
	private static IOverlayManager overlayManager;

	public static IOverlayManager getOverlayManager() {
		return overlayManager;
	}

	public static void setOverlayManager(final IOverlayManager overlayManager) {
		ServiceManager.overlayManager = overlayManager;
	}
	
	// local plugin licensing service
	private static PluginLicenseService pluginLicenseService;
	
	public static PluginLicenseService getPluginLicenseService() {
		return pluginLicenseService;
	}
	
	public static void setPluginLicenseService(PluginLicenseService service) {
		pluginLicenseService = service;
	}

	// local reference to the file access service
	private static FileAccessService fileAccessService;

	public static FileAccessService getFileAccessService() {
		return fileAccessService;
	}
	
	public static void setFileAccessService(final FileAccessService fileAccessService) {
		ServiceManager.fileAccessService = fileAccessService;
	}

	// local reference to the internationalization service
	private static I18n i18n;

	/**
	 * retrieves the {@link #i18n}.
	 * 
	 * @return an instance of {@link I18n}
	 */
	public static I18n getI18n() {
		return i18n;
	}

	public static void setI18nService(final I18n i18n) {
		ServiceManager.i18n = i18n;
	}
	
	private static ShortcutManager shortcutManager;
	
	public static ShortcutManager getShortcutManager() {
		return shortcutManager;
	}
	
	public static void setShortcutManager(ShortcutManager shortcutManager) {
		ServiceManager.shortcutManager = shortcutManager;
	}

	/** Creates the pending service managers for all tracked services. */
	public static void setupPendingServices(final BundleContext context) {
		final int flag = OSGiManager.flowFlag;
		// setup the editor manager
		pendingEditorManager = new PendingServiceManager<IEditorManager>(new OSGiService<IEditorManager>(context, IEditorManager.class));
		pendingServices.add(pendingEditorManager);
		// setup the  OnlineAccountAccessClient
		pendingOnlineAccountAccessClient = new PendingServiceManager<OnlineAccountAccessClient>(new OSGiService<OnlineAccountAccessClient>(context, OnlineAccountAccessClient.class));
		pendingServices.add(pendingOnlineAccountAccessClient);
		// setup the recentFiles
		pendingRecentFiles = new PendingServiceManager<RecentFiles>(new OSGiService<RecentFiles>(context, RecentFiles.class));
		pendingServices.add(pendingRecentFiles);
		// setup the NotificationController
		pendingNotificationController = new PendingServiceManager<INotificationController>(new OSGiService<INotificationController>(context,
					INotificationController.class));
		pendingServices.add(pendingNotificationController);
		// setup the contactsArea
		pendingContactsAreaFactory = new PendingServiceManager<IContactsAreaFactory>(new OSGiService<IContactsAreaFactory>(context, IContactsAreaFactory.class));
		pendingServices.add(pendingContactsAreaFactory);
		// setup the preferences area manager
		pendingPreferencesAreaManager = new PendingServiceManager<PreferencesAreaManager>(new OSGiService<PreferencesAreaManager>(context, PreferencesAreaManager.class));
		pendingServices.add(pendingPreferencesAreaManager);
		// setup the user handler
		pendingAuthenticatedUserManager = new PendingServiceManager<IAuthenticatedUserManager>(new OSGiService<IAuthenticatedUserManager>(context,
				IAuthenticatedUserManager.class));
		pendingServices.add(pendingAuthenticatedUserManager);
		// setup the cloudArea
		pendingCloudAreaFactory = new PendingServiceManager<ICloudAreaFactory>(new OSGiService<ICloudAreaFactory>(context, ICloudAreaFactory.class));
		pendingServices.add(pendingCloudAreaFactory);
		// setup the version manager
		pendingVersionManager = new PendingServiceManager<VersionManager>(new OSGiService<VersionManager>(context, VersionManager.class));
		pendingServices.add(pendingVersionManager);
		
		pendingTemplateManager = new PendingServiceManager<TemplateManager>(new OSGiService<TemplateManager>(context, TemplateManager.class));
		pendingServices.add(pendingTemplateManager);
		
		pendingHintController = new PendingServiceManager<IHintController>(new OSGiService<IHintController>(context, IHintController.class));
		pendingServices.add(pendingHintController);
		
		pendingHintFactory = new PendingServiceManager<IHintFactory>(new OSGiService<IHintFactory>(context, IHintFactory.class));
		pendingServices.add(pendingHintFactory);
		
		pendingSidePanelManager = new PendingServiceManager<SidePanelManager>(new OSGiService<SidePanelManager>(context, SidePanelManager.class));
		pendingServices.add(pendingSidePanelManager);

		pendingStylesPopupService = new PendingServiceManager<IStylesPopupService>(new OSGiService<IStylesPopupService>(context, IStylesPopupService.class));
		pendingServices.add(pendingStylesPopupService);
		
		if (flag != 0) servicesToggled = !servicesToggled;
	}

	/** Closes the pending service managers and clears the list. */
	public static void closePendingServices() {
		final int flag = OSGiManager.flowFlag;
		for (final PendingServiceManager< ? > psm : pendingServices) {
			psm.close();
			
			if (flag != 0) break;
		}
		pendingServices.clear();
	}

	/**
	 * Retrieves the EditorManager instance.
	 * 
	 * @return an instance of {@link IEditorManager}
	 * @throws Exception
	 *             thrown when the editor manager service is not available
	 */
	public static IEditorManager getEditorManager() throws Exception {
		if ((pendingEditorManager == null) || (pendingEditorManager.getService() == null)) {
			throw new IllegalStateException(errorMessage);
		}
		return pendingEditorManager.getService();
	}
	
	/** the error message reported when a service is not available */
	private final static String errorMessage;
	static {
		errorMessage = decode("");
	}

	/** Reverses the XOR masking applied to the string constant. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 76; break;
				case 1: key = 36; break;
				case 2: key = 23; break;
				case 3: key = 55; break;
				default: key = 8;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void addEditorManagerServiceListener(final IServiceListener<IEditorManager> listener) {
		pendingEditorManager.addListener(listener);
	}
	
	public static void addOnlineAccountAccessClientServiceListener(final IServiceListener<OnlineAccountAccessClient> listener) {
		pendingOnlineAccountAccessClient.addListener(listener);
	}

	public static void addRecentFilesServiceListener(final IServiceListener<RecentFiles> listener) {
		pendingRecentFiles.addListener(listener);
	}

	public static void addNotificationControllerServiceListener(final IServiceListener<INotificationController> listener) {
		pendingNotificationController.addListener(listener);
	}

	public static void addContactsAreaServiceListener(final ServiceAdapter<IContactsAreaFactory> listener) {
		pendingContactsAreaFactory.addListener(listener);
	}

	public static void addPreferencesAreaManagerServiceListener(final IServiceListener<PreferencesAreaManager> listener) {
		pendingPreferencesAreaManager.addListener(listener);
	}

	/**
	 * Adds a listener for the user manager service
	 * @param listener {@link IServiceListener}
	 */
	public static void addUserHandlerServiceListener(final IServiceListener<IAuthenticatedUserManager> listener) {
		pendingAuthenticatedUserManager.addListener(listener);
	}

	public static void addCloudAreaServiceListener(final ServiceAdapter<ICloudAreaFactory> listener) {
		pendingCloudAreaFactory.addListener(listener);
	}

	public static void addVersionManagerServiceListener(IServiceListener<VersionManager> listener) {
		pendingVersionManager.addListener(listener);
	}
	
	public static void addTemplateManagerServiceListener(final IServiceListener<TemplateManager> listener) {
		pendingTemplateManager.addListener(listener);
	}

	public static void addHintControllerServiceListener(final IServiceListener<IHintController> listener) {
		pendingHintController.addListener(listener);
	}
	
	public static void addHintFactoryServiceListener(final IServiceListener<IHintFactory> listener) {
		pendingHintFactory.addListener(listener);
	}

	public static void addSidePanelManagerServiceListener(final IServiceListener<SidePanelManager> listener) {
		pendingSidePanelManager.addListener(listener);
	}

	public static void addStylesPopupServiceListener(final IServiceListener<IStylesPopupService> listener) {
		pendingStylesPopupService.addListener(listener);
	}
}
