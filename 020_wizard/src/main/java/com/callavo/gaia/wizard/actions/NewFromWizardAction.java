/*
 * Action that, when run, asks the WizardGUIManager given to its constructor to show the dialog for
 * choosing a wizard. Its id is a constant built once in the static initialiser, and system state
 * changes are ignored.
 */
package com.callavo.gaia.wizard.actions;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.gaia.wizard.WizardGUIManager;
import com.callavo.gaia.wizard.impl.WizardManagerImpl;

/**
 * Shows the dialog from which the user can choose a wizard to run.
 */
public class NewFromWizardAction extends AbstractAction
{
	public final static String ACTION_ID;private final WizardGUIManager wizardGuiManager;
	/**
	 * The WizardManagerImpl is held only through its WizardGUIManager interface, so
	 * showWizardsDialog is the only call this action makes on it.
	 */
	public NewFromWizardAction(final WizardManagerImpl manager) { wizardGuiManager = manager; } static {
			  final char[] work = "".toCharArray();
			  for (int idx = 0; idx < work.length; idx+=1) {
			    // Each character is XORed with a key chosen by its position modulo 5, so the key
			    // pattern repeats every five characters.
			    work[idx] = (char) (work[idx] ^ (idx%5<1?123 :(idx%5<2?24 :(idx%5<3?111 :(idx%5<4?73 :9)))));
			  }
			  ACTION_ID = new String(work).intern();
			}
	@Override
	public final String getId() {
		return ACTION_ID;
	}@Override
	public void runAction(final Object... parameters) {
		wizardGuiManager.showWizardsDialog();
	}@Override
	public void systemStateChanged(final ISystemState systemstate) {
		// Nothing to do.
	}}
