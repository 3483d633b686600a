package com.callavo.gaia.wizard;

/**
 * Listener that is notified when the state of a button changes.
 */
public interface IButtonStateListener
{
  /**
   * Fired when the state of a button changes. Listeners should query the state
   * from the {@link IStep} when they get the notification using
   * {@link IStep#isButtonEnabled(ButtonType)}.
   * 
   * @param buttonType {@link ButtonType} of button whose state has changed
   */
  void buttonStateChanged(ButtonType buttonType);
}
