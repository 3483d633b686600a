/*
 * Action that opens the registration dialog. runAction ignores its parameters and calls
 * showRegister on the client given to the constructor. systemStateChanged does nothing, so no
 * system state alters the action.
 */
package com.callavo.gaia.onlineaccountaccessclient.action;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.gaia.onlineaccountaccessclient.OnlineAccountAccessClient;

/**
 * Runs {@link OnlineAccountAccessClient#showRegister()}.
 */
public class ShowRegisterDialogAction extends AbstractAction {

	/**
	 * Transient, so the client is not written when the action is serialized.
	 */
	private final transient OnlineAccountAccessClient client;

	public ShowRegisterDialogAction(final OnlineAccountAccessClient client) {
		this.client = client;
	}

	@Override
	public String getId() {
		return "com.callavo.gaia.actions.ShowRegisterDialogAction";
	}

	@Override
	public void runAction(final Object... params) {
		client.showRegister();
	}

	@Override
	public void systemStateChanged(final ISystemState state) {
	}
}
