package com.qiyukf.nim.uikit.common.b.a;

import android.text.TextUtils;

import com.netease.gamewin3.uc.R;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Qiyu IM UI kit's file icons (outside code): the icon of a file by its extension. */
public final class c {
    private static final Map<String, Integer> icons = new HashMap<>();

    static {
        put(R.drawable.ysf_message_file_icon_doc, "doc", "docx");
        put(R.drawable.ysf_message_file_icon_jpg, "jpg", "jpeg", "png", "gif", "bmp");
        put(R.drawable.ysf_message_file_icon_mp3, "mp3", "aac", "wav", "amr");
        put(R.drawable.ysf_message_file_icon_mp4, "mp4", "avi", "mov", "3gp");
        put(R.drawable.ysf_message_file_icon_pdf, "pdf");
        put(R.drawable.ysf_message_file_icon_ppt, "ppt", "pptx");
        put(R.drawable.ysf_message_file_icon_txt, "txt");
        put(R.drawable.ysf_message_file_icon_xls, "xls", "xlsx");
        put(R.drawable.ysf_message_file_icon_zip, "zip", "rar", "7z");
    }

    private static void put(int icon, String... extensions) {
        for (String extension : extensions) {
            icons.put(extension, icon);
        }
    }

    // large: the icon for a whole screen, which has its own picture for an unknown type
    public static int a(String fileName, boolean large) {
        Integer icon = TextUtils.isEmpty(fileName) ? null : icons.get(d.a(fileName));
        if (icon != null) {
            return icon;
        }
        return large ? R.drawable.ysf_message_file_icon_unknown_preview : R.drawable.ysf_message_file_icon_unknown;
    }
}
