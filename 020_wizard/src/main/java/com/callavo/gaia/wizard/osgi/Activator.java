/*
 * On bundle start, builds one wizard manager and the show-wizard action and links each to the
 * other, then publishes the manager under both manager interfaces. It then fetches the action
 * manager service and adds the new-from-wizard, show-wizard and upgrade-wizard actions. Finally it
 * closes its service handle. Stop undoes nothing itself.
 */
package com.callavo.gaia.wizard.osgi;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.wizard.WizardGUIManager;
import com.callavo.gaia.wizard.WizardManager;
import com.callavo.gaia.wizard.actions.NewFromWizardAction;
import com.callavo.gaia.wizard.actions.ShowUpgradeWizardAction;
import com.callavo.gaia.wizard.actions.ShowWizardAction;
import com.callavo.gaia.wizard.impl.WizardManagerImpl;
import com.zalbevio.chaos.action.ActionManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the wizard manager and adds the wizard actions to the action manager.
 */
public class Activator implements BundleActivator
{
  public void start(BundleContext context)
  {
    final WizardManagerImpl manager = new WizardManagerImpl();
    final ShowWizardAction showWizardAction = new ShowWizardAction(context, manager);
    // The action is set on the manager before the manager is published, so a dialog opened through
    // the service already has an action to run.
    manager.setShowWizardAction(showWizardAction);
    context.registerService(new String[] { WizardManager.class.getName(), WizardGUIManager.class.getName() }, manager, null);
    final OSGiService<ActionManager> actionManagerService = new OSGiService<ActionManager>(context, ActionManager.class);
    final ActionManager actionManager = actionManagerService.get();
    actionManager.addAction(new NewFromWizardAction(manager));
    actionManager.addAction(showWizardAction);
    actionManager.addAction(new ShowUpgradeWizardAction(context));
    actionManagerService.close();
  }

  public void stop(BundleContext context)
  {
  }
}
