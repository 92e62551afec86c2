package com.qiyukf.nim.uikit.common.b.d;

/** Stand-in for the Qiyu IM UI kit's string helper (outside code): a text without the blank lines around it. */
public final class d {
    public static String a(String text) {
        return text.trim();
    }
}
