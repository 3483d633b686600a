package com.callavo.pascal.services.notifications;

public interface IArticleAction {

	String getActionText();

	/** @return the id of the action the ActionManager runs for this notification */
	String getActionID();

	String[] getActionParameters();

	void setActionText(String actionText);

	void setActionID(String actionID);

	void setActionParameters(String[] actionParameters);
}
