package com.callavo.pascal.services.notifications;

/**
 * The button of a notification: its text, and the action it runs with its parameters.
 */
public class ArticleAction implements IArticleAction {

	private String actionText;
	private String actionID;
	private String[] actionParameters;

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public String getActionID() {
		return actionID;
	}

	public void setActionID(String actionID) {
		this.actionID = actionID;
	}

	public String[] getActionParameters() {
		return actionParameters;
	}

	public void setActionParameters(String[] actionParameters) {
		this.actionParameters = actionParameters;
	}
}
