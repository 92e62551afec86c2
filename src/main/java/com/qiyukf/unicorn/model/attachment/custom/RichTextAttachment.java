/*
 * Holds a card's five strings, fixed at construction and read back by the getters.
 */
package com.qiyukf.unicorn.model.attachment.custom;

import java.io.Serializable;

// A card: title, picture, description and note, opening a link when clicked.
public class RichTextAttachment implements Serializable {
    private final String title;
    private final String imageUrl;
    private final String description;
    private final String note;
    private final String linkUrl;

    /**
     * All five arguments are strings, so arguments given out of order still compile. Nothing here
     * checks them for null or empty.
     */
    public RichTextAttachment(String title, String imageUrl, String description, String note, String linkUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.note = note;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
