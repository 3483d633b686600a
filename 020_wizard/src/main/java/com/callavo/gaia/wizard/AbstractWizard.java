package com.callavo.gaia.wizard;

import com.callavo.gaia.wizard.impl.EditorWizardDialog;

/**
 * This abstract class stores the data common to all wizards, such as the
 * dialog containing the wizard.
 */
public abstract class AbstractWizard implements IWizard
{
  
  /** Reference to the dialog containing this wizard. */
  private transient EditorWizardDialog parentDialog;
  public static int counter;
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setParentWizardDialog(EditorWizardDialog dialog)
  {
    parentDialog = dialog;
  }
  
  /**
   * Returns the dialog containing this wizard.
   * 
   * @return parent {@link EditorWizardDialog}, or null if none was set
   */
  public final EditorWizardDialog getParentWizardDialog()
  {
    return parentDialog;
  }
}
