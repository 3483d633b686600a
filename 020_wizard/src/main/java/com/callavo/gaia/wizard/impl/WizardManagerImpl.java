/*
 * Holds the registered wizards in a copy-on-write list, so one thread may register while another
 * lists them, and hands out only a read-only view. The dialog method shows the wizards' texts in a
 * list. When the user confirms with a row selected, it passes that text to the show-wizard action,
 * which must be set before the dialog is used.
 */
package com.callavo.gaia.wizard.impl;

import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.gaia.wizard.IWizard;
import com.callavo.gaia.wizard.WizardGUIManager;
import com.callavo.gaia.wizard.WizardManager;
import com.zalbevio.chaos.action.AbstractAction;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Keeps the registered wizards; its dialog lists them and shows the chosen one through the
 * show-wizard action.
 */
public class WizardManagerImpl implements WizardManager, WizardGUIManager
{
  private final List<IWizard> wizards = new CopyOnWriteArrayList<IWizard>();
  private AbstractAction showWizardAction;

  public void setShowWizardAction(AbstractAction action)
  {
    showWizardAction = action;
  }

  @Override
  public void register(IWizard wizard)
  {
    wizards.add(wizard);
  }

  @Override
  public List<IWizard> getWizards()
  {
    return Collections.unmodifiableList(wizards);
  }

  @Override
  public void showWizardsDialog()
  {
    final String[] names = new String[wizards.size()];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = wizards.get(i).getText();
    }
    final JList<String> list = new JList<String>(names);
    // Nothing runs on Cancel, on closing the dialog, or on OK with no row selected.
    if (JOptionPane.showConfirmDialog(MainFrameUtilities.getMainFrame(), new JScrollPane(list), "New from wizard",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && list.getSelectedValue() != null)
    {
      // The action gets the selected wizard's text as its parameter, not the wizard object.
      showWizardAction.runAction(list.getSelectedValue());
    }
  }
}
