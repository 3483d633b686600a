package com.callavo.pascal.services.notifications;

public interface IArticle {

	String getUUID();

	boolean isLocalImage();

	IArticleContent getContent();

	IArticleAction getAction();

	String getTitle();

	String getDescription();

	/** @return the time it was published, in milliseconds, as text */
	String getPublished();

	void setUUID(String uuid);

	void setLocalImage(boolean localImage);

	void setContent(IArticleContent content);

	void setAction(IArticleAction action);
}
