package com.callavo.gaia.wizard;

import javax.swing.JComponent;

/**
 * Represents a single step in a {@link IWizard}. Each wizard consists of one or
 * more steps, which provide a way for the user to enter specific information
 * required for the wizard.
 */
public interface IStep
{
  /**
   * Retrieves the text for this step, which is used in the wizard when the step
   * is presented to the user.
   * 
   * @return text for the step
   */
  String getText();
  
  /**
   * Retrieves a description of the step which is a longer string used to
   * describe the wizard to the users. This is presented in the description area
   * when this step is currently visible.
   * 
   * @return description of the step
   */
  String getDescription();
  
  /**
   * Retrieves a component providing the UI for this step of the wizard.
   *
   * @return {@link JComponent component} to use when showing this step
   */
  JComponent getComponent();
  
  /**
   * Registers a listener that listens for buttons whose enabled state changes
   * in this step.
   * 
   * @param listener listener to register
   */
  void addButtonStateListener(IButtonStateListener listener);
  
  /**
   * Removes a listener that listens for buttons whose state has changed.
   * 
   * @param listener listener to remove
   */
  void removeButtonStateListener(IButtonStateListener listener);
  
  /**
   * Checks whether a button is enabled. This may be used to check the next
   * button, back button, or finish button. By default, the Back, Next and
   * Finish buttons are not enabled.
   * 
   * @param buttonType button type to check
   * @return whether the button of the specified type should be enabled
   */
  boolean isButtonEnabled(ButtonType buttonType);
  
  /**
   * Sets the state of a button indicated whether it is enabled. Listeners added
   * with {@link #addButtonStateListener(IButtonStateListener)} will be
   * notified.
   * 
   * @param buttonType button type to set
   * @param enabled whether to enable the button
   */
  void setButtonEnabled(ButtonType buttonType, boolean enabled);
}
