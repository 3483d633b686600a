/*
 * Action that signs the user out. runAction ignores its parameters and calls signOut on the client
 * given to the constructor. systemStateChanged does nothing, so no system state alters the action.
 */
package com.callavo.gaia.onlineaccountaccessclient.action;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.gaia.onlineaccountaccessclient.OnlineAccountAccessClient;

/**
 * Runs {@link OnlineAccountAccessClient#signOut()}.
 */
public class SignOutAction extends AbstractAction {

	/**
	 * Transient, so the client is not written when the action is serialized.
	 */
	private final transient OnlineAccountAccessClient client;

	public SignOutAction(final OnlineAccountAccessClient client) {
		this.client = client;
	}

	@Override
	public String getId() {
		return "com.callavo.gaia.actions.SignOutAction";
	}

	@Override
	public void runAction(final Object... params) {
		client.signOut();
	}

	@Override
	public void systemStateChanged(final ISystemState state) {
	}
}
