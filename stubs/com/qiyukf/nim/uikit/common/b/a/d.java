package com.qiyukf.nim.uikit.common.b.a;

import java.util.Locale;

/** Stand-in for the Qiyu IM UI kit's file helpers (outside code): readable size, file extension. */
public final class d {
    public static String a(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    // the extension in lower case, without the dot; "" when there is none
    public static String a(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }
}
