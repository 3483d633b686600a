/*
 * Mutable holder for a notification's title, description and image url. Each field stays null
 * until it is set. Article passes a null title or description straight through and substitutes an
 * empty string only when the whole content is missing.
 */
package com.callavo.pascal.services.notifications;

/**
 * The text and picture of a notification.
 */
public class ArticleContent implements IArticleContent {

	private String title;
	private String description;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
