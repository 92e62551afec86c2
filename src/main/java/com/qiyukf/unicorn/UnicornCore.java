/*
 * Holds the SDK's shared state. init stores the app's options and links each message attachment
 * type to the view holder that draws it; the getters give the rows those options and the one
 * SessionManager.
 */
package com.qiyukf.unicorn;

import android.content.Context;

import com.qiyukf.nim.uikit.session.MsgAdapter;
import com.qiyukf.unicorn.activity.viewholder.AttachmentTextViewHolder;
import com.qiyukf.unicorn.activity.viewholder.EvaluationViewHolder;
import com.qiyukf.unicorn.activity.viewholder.RichTextViewHolder;
import com.qiyukf.unicorn.activity.viewholder.SessionEndedViewHolder;
import com.qiyukf.unicorn.activity.viewholder.TextListViewHolder;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.model.attachment.custom.EvaluationAttachment;
import com.qiyukf.unicorn.model.attachment.custom.RichTextAttachment;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment;
import com.qiyukf.unicorn.model.attachment.notification.SessionEndAttachment;
import com.qiyukf.unicorn.model.attachment.notification.TextListAttachment;

// The customer-service SDK: init sets the toast helper and the crash logger going and registers the
// message rows with the message list; the rows read the app's options and the sessions from here.
public final class UnicornCore {
    /**
     * Until init runs, getOptions returns an empty Options, so callers never get null, but every
     * field in it is null.
     */
    private static Options options = new Options();
    /**
     * One SessionManager for the process, so its EvaluationManager is shared too.
     */
    private static final SessionManager sessionManager = new SessionManager();

    public static void init(Context context, Options options) {
        // A null argument is replaced the same way, which keeps getOptions non-null.
        UnicornCore.options = options != null ? options : new Options();
        com.qiyukf.unicorn.i.d.a(context);
        com.qiyukf.unicorn.i.c.a(context);
        MsgAdapter.register(TextListAttachment.class, TextListViewHolder.class);
        MsgAdapter.register(RichTextAttachment.class, RichTextViewHolder.class);
        MsgAdapter.register(EvaluationAttachment.class, EvaluationViewHolder.class);
        // The evaluation invitation reuses the plain text row, while the evaluation itself has its
        // own row above.
        MsgAdapter.register(EvaluationNotifyAttachment.class, AttachmentTextViewHolder.class);
        MsgAdapter.register(SessionEndAttachment.class, SessionEndedViewHolder.class);
    }

    public static Options getOptions() {
        return options;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    // The app's settings for the customer-service screens.
    public static final class Options {
        /**
         * The app may leave either field null.
         */
        public UICustomization uiCustomization;
        public OnMessageItemClickListener onMessageItemClickListener;
    }
}
