/*
 * Supplies the notification text for an evaluation notice by casting the attachment to
 * EvaluationNotifyAttachment and turning its display text into a String.
 */
package com.qiyukf.unicorn.activity.viewholder;

import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment;

public class AttachmentTextViewHolder extends com.qiyukf.nim.uikit.session.viewholder.e {

    @Override
    protected final String r() {
        return ((EvaluationNotifyAttachment) f.getAttachment()).getDisplayText(context).toString();
    }
}
