package com.qiyukf.unicorn.model.attachment.custom;

import java.io.Serializable;

// The item of a bot's list that the user chose, sent back to the bot.
public class ItemSelectAttachment implements Serializable {
    private String itemId;
    private String itemText;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }
}
