package com.qiyukf.nim.uikit.session.emoji;

import android.content.Context;
import android.text.SpannableString;

/**
 * Stand-in for the Qiyu IM UI kit's emoji parser (outside code). The emoji pictures are not part of
 * this checkout, so the text stays as it is.
 */
public final class e {
    public static SpannableString a(Context context, String sessionId, String text) {
        return new SpannableString(text);
    }
}
