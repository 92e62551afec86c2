/*
 * Fills the clickable list bubble from a TextListAttachment and sends a reply when a row is
 * tapped. With no title and exactly one item that has a title, that title becomes the header and
 * the list is hidden. Otherwise the attachment's title heads the full item list.
 */
package com.qiyukf.unicorn.activity.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.model.attachment.custom.ItemSelectAttachment;
import com.qiyukf.unicorn.model.attachment.notification.TextListAttachment;

import java.util.List;

public class TextListViewHolder extends ClickableListViewHolder<TextListAttachment.Item> {

    @Override
    protected final String getHeaderText() {
        TextListAttachment attachment = (TextListAttachment) f.getAttachment();
        List<TextListAttachment.Item> list = attachment.getItems();
        if (TextUtils.isEmpty(attachment.getTitle()) && (list != null && list.size() == 1) && !TextUtils.isEmpty(list.get(0).title)) {
            // 如果没有title字段，且只有一个列表项，标题取列表项的title字段
            return list.get(0).title;
        } else {
            return TextUtils.isEmpty(attachment.getTitle()) ? null : attachment.getTitle();
        }
    }

    @Override
    protected final String getFooterText() {
        return ((TextListAttachment) f.getAttachment()).getFooter();
    }

    @Override
    protected final List<TextListAttachment.Item> getItems() {
        TextListAttachment attachment = (TextListAttachment) f.getAttachment();
        List<TextListAttachment.Item> list = attachment.getItems();
        // The condition must match the one in getHeaderText, so that a lone item appears once as
        // the header and not also as a row.
        if (TextUtils.isEmpty(attachment.getTitle()) && (list != null && list.size() == 1) && !TextUtils.isEmpty(list.get(0).title)) {
            // 如果没有title字段，且只有一个列表项，不显示列表
            return null;
        } else {
            return list;
        }
    }

    @Override
    protected final void bindItem(TextView textView, TextListAttachment.Item item) {
        textView.setText(item.text);
    }

    @Override
    protected final void onItemClick(TextListAttachment.Item item) {
        // When the session status is 1, the reply is a custom ItemSelectAttachment carrying the
        // item's id and text. Otherwise it is a plain text message already marked success. Both go
        // to n().b().c.
        if (UnicornCore.getSessionManager().getSessionStatus(f.getSessionId()) == 1) {
            ItemSelectAttachment attachment = new ItemSelectAttachment();
            attachment.setItemId(item.id);
            attachment.setItemText(item.text);
            IMMessage message = MessageBuilder.createCustomMessage(f.getSessionId(), f.getSessionType(), attachment);
            n().b().c(message);
        } else {
            IMMessage message = MessageBuilder.createTextMessage(f.getSessionId(), f.getSessionType(), item.text);
            message.setStatus(MsgStatusEnum.success);
            n().b().c(message);
        }
    }
}
