package com.qiyukf.nim.uikit.common.b.a;

import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.AttachmentProgress;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Qiyu IM UI kit's file downloader (outside code): fetches a file message's url
 * to its path on a worker thread, and tells its listener the progress, the success or the failure
 * on the main thread.
 */
public final class b {
    public interface a {
        void onFail(IMMessage message);

        void onProgress(AttachmentProgress progress);

        void onSuccess(IMMessage message);
    }

    private static final b instance = new b();
    private final Map<String, AttachmentProgress> progress = new ConcurrentHashMap<>();
    private final Set<String> stopped = ConcurrentHashMap.newKeySet();
    private a listener;

    public static b a() {
        return instance;
    }

    // the file is on disk
    public static boolean d(IMMessage message) {
        String path = ((FileAttachment) message.getAttachment()).getPath();
        return path != null && new File(path).exists();
    }

    // the file is no longer kept on the server
    public static boolean e(IMMessage message) {
        long expire = ((FileAttachment) message.getAttachment()).getExpire();
        return expire > 0 && System.currentTimeMillis() > expire;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public AttachmentProgress a(IMMessage message) {
        return progress.get(message.getUuid());
    }

    public void b(final IMMessage message) {
        final String uuid = message.getUuid();
        stopped.remove(uuid);
        message.setAttachStatus(AttachStatusEnum.transferring);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(message, uuid);
                progress.remove(uuid);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped.contains(uuid)) {
                            return;
                        }
                        message.setAttachStatus(done ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
                        if (listener != null) {
                            if (done) {
                                listener.onSuccess(message);
                            } else {
                                listener.onFail(message);
                            }
                        }
                    }
                });
            }
        }, "file-download").start();
    }

    public void c(IMMessage message) {
        stopped.add(message.getUuid());
        message.setAttachStatus(AttachStatusEnum.def);
    }

    private boolean download(IMMessage message, String uuid) {
        FileAttachment file = (FileAttachment) message.getAttachment();
        File target = new File(file.getPath());
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : file.getSize();
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long transferred = 0;
                int n;
                while (!stopped.contains(uuid) && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    final AttachmentProgress current = new AttachmentProgress(uuid, transferred, total);
                    progress.put(uuid, current);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(current);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return !stopped.contains(uuid) && part.renameTo(target);
        } catch (IOException e) {
            return false;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
