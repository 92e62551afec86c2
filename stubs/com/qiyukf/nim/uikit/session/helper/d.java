package com.qiyukf.nim.uikit.session.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

/** Stand-in for the Qiyu IM UI kit's link helper (outside code): makes the web addresses in a text links. */
public final class d {
    public static Spannable a(Context context, String sessionId, SpannableString text) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }
}
