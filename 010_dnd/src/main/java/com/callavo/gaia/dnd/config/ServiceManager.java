/*
 * Holds one shared instance each of the preference, image and icon services in static fields,
 * reached through static getters and setters so that code without a reference to them can use
 * them. Nothing here creates the services. Each getter returns null until its matching setter has
 * run, so the setters must be called before any reader, and a later set call replaces the value
 * for every reader.
 */
package com.callavo.gaia.dnd.config;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.gaia.iconlibrary.IconManager;
import com.callavo.gaia.iconlibrary.controller.IIconController;
import com.callavo.pascal.services.images.IImageService;

public final class ServiceManager {

    private transient static PreferencesService preferencesService;
    private transient static IImageService imagesService;
    private transient static IIconController iconController;
    private transient static IconManager iconManager;

    public static boolean enabled;

    /**
     * The private constructor prevents instances, so all access goes through the static members.
     */
    private ServiceManager() {
    }

    public static PreferencesService getPreferencesService() {
        return preferencesService;
    }

    public static void setPreferencesService(PreferencesService preferencesService) {
        ServiceManager.preferencesService = preferencesService;
    }

    public static IImageService getImagesService() {
        return imagesService;
    }

    public static void setImagesService(IImageService imagesService) {
        ServiceManager.imagesService = imagesService;
    }

    public static IIconController getIconController() {
        return iconController;
    }

    public static void setIconController(IIconController iconController) {
        ServiceManager.iconController = iconController;
    }

    public static IconManager getIconManager() {
        return iconManager;
    }

    public static void setIconManager(IconManager iconManager) {
        ServiceManager.iconManager = iconManager;
    }
}
