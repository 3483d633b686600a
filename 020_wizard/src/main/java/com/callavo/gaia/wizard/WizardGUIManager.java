package com.callavo.gaia.wizard;

public interface WizardGUIManager
{
  /**
   * Shows the dialog that allows wizards to be presented to the user and
   * provides functionality for choosing which wizard to run.
   */
  void showWizardsDialog();
}
