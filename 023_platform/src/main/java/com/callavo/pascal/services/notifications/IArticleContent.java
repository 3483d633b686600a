package com.callavo.pascal.services.notifications;

public interface IArticleContent {

	String getTitle();

	String getDescription();

	String getImageUrl();
}
