package com.callavo.pascal.services.notifications;

/**
 * A notification: its id, content and action; published when it is made.
 */
public class Article implements IArticle {

	private final String published = Long.toString(System.currentTimeMillis());
	private String uuid;
	private boolean localImage;
	private IArticleContent content;
	private IArticleAction action;

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public boolean isLocalImage() {
		return localImage;
	}

	/** @param localImage true when the image url names an image of the program's own */
	public void setLocalImage(boolean localImage) {
		this.localImage = localImage;
	}

	public IArticleContent getContent() {
		return content;
	}

	public void setContent(IArticleContent content) {
		this.content = content;
	}

	public IArticleAction getAction() {
		return action;
	}

	public void setAction(IArticleAction action) {
		this.action = action;
	}

	public String getTitle() {
		return content == null ? "" : content.getTitle();
	}

	public String getDescription() {
		return content == null ? "" : content.getDescription();
	}

	public String getPublished() {
		return published;
	}
}
