package com.callavo.gaia.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Implementation of a {@link IStep wizard step}. Subclasses need implement
 * abstract methods to return the text, description and component for the step.
 */
public abstract class AbstractStep implements IStep
{
  public static boolean flag;
/**List of {@link IButtonStateListener button state listeners}. */
  private final transient List<IButtonStateListener> listeners;
  
  /**
   * Tracks button states for this step. A button without an entry gets the
   * default state for its type (returned by
   * {@link #defaultButtonEnabled(ButtonType)}) stored the first time it is
   * queried.
   */
  private final transient Map<ButtonType, Boolean> buttonStates;
  
  /**
   * Constructs the abstract step setting up ready for state listeners to be
   * added and button state changes to be reported.
   */
  public AbstractStep()
  {
    final boolean flag = AbstractStep.flag;
    listeners = new ArrayList<IButtonStateListener>();
    buttonStates = new HashMap<ButtonType, Boolean>();
    if (flag)
      ++AbstractWizard.counter;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void addButtonStateListener(IButtonStateListener listener)
  {
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public abstract JComponent getComponent();
  
  /**
   * {@inheritDoc}
   */
  @Override
  public abstract String getDescription();
  
  /**
   * {@inheritDoc}
   */
  @Override
  public abstract String getText();
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isButtonEnabled(ButtonType buttonType)
  {
    Boolean enabled = buttonStates.get(buttonType);
    if (enabled == null)
    {
      enabled = defaultButtonEnabled(buttonType);
      buttonStates.put(buttonType, enabled);
    }
    return enabled.booleanValue();
  }
  
  /**
   * Works out the default state for a particular button type. This is called
   * the first time the state of a button is queried.
   * 
   * @param buttonType button type to check
   * @return default state of the button
   */
  private static Boolean defaultButtonEnabled(ButtonType buttonType)
  {
    // Cancel is always enabled, other buttons are disabled (by default)
    return Boolean.valueOf(buttonType == ButtonType.CANCEL);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setButtonEnabled(ButtonType buttonType, boolean enabled)
  {
    buttonStates.put(buttonType, Boolean.valueOf(enabled));
    fireButtonStateChanged(buttonType);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void removeButtonStateListener(IButtonStateListener listener)
  {
    listeners.remove(listener);
  }
  
  /**
   * Fires to all registered listeners that a button state has changed.
   * 
   * @param buttonType type of button
   */
  protected final void fireButtonStateChanged(ButtonType buttonType)
  {
    final boolean flag = AbstractStep.flag;
    for (int i = listeners.size() - 1; i >= 0; --i)
    {
      listeners.get(i).buttonStateChanged(buttonType);
      if (flag)
        break;
    }
    if (AbstractWizard.counter != 0)
      AbstractStep.flag = !flag;
  }
}
