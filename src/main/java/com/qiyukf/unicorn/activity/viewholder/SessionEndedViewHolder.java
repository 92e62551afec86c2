/*
 * Builds the notification text for a session-end message by putting the SessionEndAttachment's
 * session id into a fixed Chinese sentence.
 */
package com.qiyukf.unicorn.activity.viewholder;

import com.qiyukf.unicorn.model.attachment.notification.SessionEndAttachment;

public class SessionEndedViewHolder extends com.qiyukf.nim.uikit.session.viewholder.e {

    @Override
    protected final String r() {
        return "会话 " + ((SessionEndAttachment) f.getAttachment()).getSessionId() + " 已结束。";
    }
}
