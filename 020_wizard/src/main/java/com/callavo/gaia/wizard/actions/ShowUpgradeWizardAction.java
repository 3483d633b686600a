package com.callavo.gaia.wizard.actions;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.chaos.osgiutilities.service.IService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.wizard.AbstractWizard;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * Presents a dialogue through which a user can change their license.
 */
public final class ShowUpgradeWizardAction extends AbstractAction
{
  /** Service providing licensing for the plugin. */
  private final transient PluginLicenseService licenseService;
  /**
   * Constructs the manager and retrieves the licensing service to change the user's license information.
   * 
   * @param context bundle context for gain access to the services
   */
  public ShowUpgradeWizardAction(BundleContext context)
  {
  	IService licenseService = new OSGiService<PluginLicenseService>(
  		context, PluginLicenseService.class);
    this.licenseService = (PluginLicenseService) licenseService.get();
    licenseService.close();
    if(AbstractWizard.counter!=0) ++ShowWizardAction.guard;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getId()
  {
    return getClass().getName();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void runAction(Object... params)
  {
    licenseService.changeLicense();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void systemStateChanged(ISystemState state)
  {
    // Nothing to do.
  }
}
