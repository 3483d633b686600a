/*
 * Read and write access to a notification's title, description and image url.
 */
package com.callavo.pascal.services.notifications;

public interface IArticleContent {

	String getTitle();

	String getDescription();

	String getImageUrl();

	void setTitle(String title);

	void setDescription(String description);

	void setImageUrl(String imageUrl);
}
