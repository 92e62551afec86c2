package com.qiyukf.unicorn.api.msg.attachment;

import java.io.Serializable;

// A file sent in a message: its url, the name to show, its size in bytes, the local path it is
// downloaded to, and the time (ms) the server stops keeping it, 0 for never.
public class FileAttachment implements Serializable {
    private final String url;
    private final String displayName;
    private final long size;
    private final String path;
    private final long expire;

    public FileAttachment(String url, String displayName, long size, String path, long expire) {
        this.url = url;
        this.displayName = displayName;
        this.size = size;
        this.path = path;
        this.expire = expire;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public long getExpire() {
        return expire;
    }
}
