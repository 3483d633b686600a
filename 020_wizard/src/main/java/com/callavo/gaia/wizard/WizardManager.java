package com.callavo.gaia.wizard;

import java.util.List;

/**
 * Manages a list of wizards that can be displayed to the user.
 */
public interface WizardManager
{
  /**
   * Registers a particular wizard with the {@link WizardManager} instance.
   * 
   * @param wizard wizard to be added
   */
  void register(IWizard wizard);
  
  /**
   * Gets a list of all of the wizards this {@link WizardManager} manages.
   * 
   * @return list of all managed wizards
   */
  List<IWizard> getWizards();
}
