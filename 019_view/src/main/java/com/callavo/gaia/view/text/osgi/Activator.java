/*
 * Bundle startup for the text view. It installs the translations, then branches on the license
 * check. When licensed, it registers the view and its action; otherwise it runs a separate action,
 * passing the text view's action id as its parameter. Editor and action managers are obtained as
 * OSGi services for the length of start and closed at its end, and stop does nothing.
 */
package com.callavo.gaia.view.text.osgi;

import com.zalbevio.chaos.action.ActionManager;
import com.jidesoft.utils.SystemInfo;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.view.text.actions.TextViewAction;
import com.callavo.gaia.view.text.i18n.TextViewI18N;
import com.callavo.gaia.view.text.license.BundleLicenser;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Must equal TextViewAction.getId, since the unlicensed path refers to the action only by this
     * id.
     */
    private static final String TEXT_VIEW_ACTION_ID = "com.callavo.gaia.actions.TextViewAction";

    private static final String UNLICENSED_ACTION_ID = "com.callavo.gaia.actions.CreateUnlicensedActionAction";

    public static final boolean isMac() {
        return SystemInfo.isMacOSX();
    }

    public final void start(final BundleContext context) {
        // Done first, so text lookups through TextViewI18N work for anything created below.
        TextViewI18N.setI18n(getI18n(context));

        OSGiService<EditorManager> editorManagerService = new OSGiService<EditorManager>(context, EditorManager.class);
        OSGiService<ActionManager> actionManagerService = new OSGiService<ActionManager>(context, ActionManager.class);

        BundleLicenser licenser = new BundleLicenser(context);
        if (licenser.isTextViewLicensed()) {
            editorManagerService.get().addView(new TextViewView());
            setupActions(actionManagerService.get(), editorManagerService.get());
        } else {
            addUnlicensedActions(actionManagerService.get());
        }

        editorManagerService.close();
        actionManagerService.close();
    }

    private void addUnlicensedActions(final ActionManager actionManagerIn) {
        actionManagerIn.runAction(UNLICENSED_ACTION_ID, TEXT_VIEW_ACTION_ID);
    }

    private void setupActions(final ActionManager actionManagerIn, final EditorManager editorManagerIn) {
        TextViewAction textViewAction = new TextViewAction(editorManagerIn);
        actionManagerIn.addAction(textViewAction);
    }

    public void stop(final BundleContext context) {
    }

    /**
     * Fetches the I18n service and closes its wrapper. It then registers a text bundle whose
     * property files load from /i18nproperties/Gaia_TextViewMessages through this bundle's class
     * loader, so the keys in TextViewI18N can be resolved.
     */
    public final I18n getI18n(final BundleContext context) {
        OSGiService<I18n> service = new OSGiService<I18n>(context, I18n.class);
        I18n i18n = service.get();
        service.close();
        i18n.register(new ITextBundle() {

            @Override
            public final ClassLoader getClassLoader() {
                return Activator.class.getClassLoader();
            }

            @Override
            public final String getPropertyFileBaseName() {
                return "/i18nproperties/Gaia_TextViewMessages";
            }
        });
        return i18n;
    }
}
