/*
 * Holds a bot's list message, with its title, items and footer fixed at construction. Each item
 * carries an id, a title and a text in public final fields.
 */
package com.qiyukf.unicorn.model.attachment.notification;

import java.io.Serializable;
import java.util.List;

// A bot's answer as a list: a title, items to choose from and a footer.
public class TextListAttachment implements Serializable {
    private final String title;
    /**
     * Kept as passed, so later changes to the caller's list show here.
     */
    private final List<Item> items;
    private final String footer;

    public TextListAttachment(String title, List<Item> items, String footer) {
        this.title = title;
        this.items = items;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getFooter() {
        return footer;
    }

    public static class Item implements Serializable {
        public final String id;
        public final String title;
        public final String text;

        public Item(String id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }
}
