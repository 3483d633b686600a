package com.callavo.gaia.entities;

/**
 * A comment on a cell: its text, with the user who wrote it and when.
 */
public class Comment extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private final String author = System.getProperty("user.name");
    private final long dateTime = System.currentTimeMillis();
    private String text;

    public Comment(String textIn) {
        text = textIn;
    }

    public String getAuthor() {
        return author;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String textIn) {
        text = textIn;
    }
}
