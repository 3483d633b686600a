/*
 * Builds a modal dialog from a wizard and initialises the wizard first if needed. The dialog then
 * shows the wizard's steps one at a time, by index into its step list. The dialog listens to the
 * shown step: when the step changes a button's state, that button is recomputed from the step's
 * own flag and from whether there is a step to go back or forward to. Back and Next move the
 * index. Finish hands the manager's current editor to the wizard. Finish and Cancel both then
 * detach the listener, reset the wizard and dispose of the dialog.
 */
package com.callavo.gaia.wizard.impl;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.wizard.ButtonType;
import com.callavo.gaia.wizard.IButtonStateListener;
import com.callavo.gaia.wizard.IStep;
import com.callavo.gaia.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a wizard's steps one at a time with Back, Next, Finish and Cancel buttons, each enabled as
 * the current step allows; Finish runs the wizard on the current editor.
 */
public class EditorWizardDialog extends JDialog implements IButtonStateListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Indexed by ButtonType ordinal, so the order must match the enum's BACK, NEXT, FINISH, CANCEL.
   */
  private static final String[] LABELS = { "< Back", "Next >", "Finish", "Cancel" };

  private final transient IWizard wizard;
  private final transient EditorManager editorManager;
  private final JLabel stepText = new JLabel();
  private final JLabel stepDescription = new JLabel();
  private final JPanel stepPanel = new JPanel(new BorderLayout());
  private final Map<ButtonType, JButton> buttons = new EnumMap<ButtonType, JButton>(ButtonType.class);
  /**
   * -1 means no step shown yet, so the first showStep has no listener to remove.
   */
  private int current = -1;

  public EditorWizardDialog(IWizard wizardIn, EditorManager editorManagerIn, Frame owner)
  {
    super(owner, wizardIn.getText(), true);
    wizard = wizardIn;
    editorManager = editorManagerIn;
    // The wizard is initialised before anything reads its steps, its banner or step 0.
    if (!wizard.isInitialised())
    {
      wizard.initWizard();
    }
    final JPanel top = new JPanel(new BorderLayout());
    final Image banner = wizard.getAuthorBannerImage();
    if (banner != null)
    {
      top.add(new JLabel(new ImageIcon(banner)), BorderLayout.WEST);
    }
    top.add(stepText, BorderLayout.NORTH);
    top.add(stepDescription, BorderLayout.CENTER);
    final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (final ButtonType type : ButtonType.values())
    {
      // Each listener captures its own enum constant, so one handler serves all four buttons.
      final JButton button = new JButton(LABELS[type.ordinal()]);
      button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonPressed(type);
        }
      });
      buttons.put(type, button);
      buttonBar.add(button);
    }
    add(top, BorderLayout.NORTH);
    add(stepPanel, BorderLayout.CENTER);
    add(buttonBar, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Showing step 0 also sets every button's enabled state; an empty step list makes get(0)
    // throw.
    showStep(0);
  }

  private IStep getCurrentStep()
  {
    return wizard.getSteps().get(current);
  }

  /**
   * Detaches from the old step before attaching to the new one, so only the shown step's changes
   * reach the buttons, then swaps the texts and content and recomputes all four buttons.
   */
  private void showStep(int index)
  {
    if (current >= 0)
    {
      getCurrentStep().removeButtonStateListener(this);
    }
    current = index;
    final IStep step = getCurrentStep();
    step.addButtonStateListener(this);
    stepText.setText(step.getText());
    stepDescription.setText(step.getDescription());
    stepPanel.removeAll();
    stepPanel.add(step.getComponent(), BorderLayout.CENTER);
    // The panel's child was replaced after layout, so it must be laid out and painted again.
    stepPanel.revalidate();
    stepPanel.repaint();
    for (ButtonType type : ButtonType.values())
    {
      buttonStateChanged(type);
    }
  }

  /**
   * With two steps at index 0, Back stays off whatever the step says and Next follows the step's
   * flag; at index 1 Next stays off.
   */
  @Override
  public void buttonStateChanged(ButtonType buttonType)
  {
    // Back and Next also need a step to go to.
    final boolean inRange = (buttonType != ButtonType.BACK || current > 0)
        && (buttonType != ButtonType.NEXT || current < wizard.getSteps().size() - 1);
    buttons.get(buttonType).setEnabled(inRange && getCurrentStep().isButtonEnabled(buttonType));
  }

  /**
   * Back and Next return before the teardown, so the dialog stays open; Finish and Cancel both
   * fall through to it.
   */
  private void buttonPressed(ButtonType type)
  {
    if (type == ButtonType.BACK || type == ButtonType.NEXT)
    {
      showStep(type == ButtonType.BACK ? current - 1 : current + 1);
      return;
    }
    if (type == ButtonType.FINISH)
    {
      wizard.finish(editorManager.getCurrentEditorComponent());
    }
    getCurrentStep().removeButtonStateListener(this);
    wizard.reset();
    dispose();
  }
}
