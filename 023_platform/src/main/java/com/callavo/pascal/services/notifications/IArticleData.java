package com.callavo.pascal.services.notifications;

/**
 * A notification as the user has it: the article, and whether it was read.
 */
public interface IArticleData {

	IArticle getArticle();

	boolean isRead();
}
