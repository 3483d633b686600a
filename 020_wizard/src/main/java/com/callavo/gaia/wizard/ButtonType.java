package com.callavo.gaia.wizard;

/**
 * The buttons of a wizard dialog whose state each {@link IStep} sets.
 */
public enum ButtonType
{
  BACK, NEXT, FINISH, CANCEL
}
