/*
 * Shows one file attachment of a chat message and lets the user download it, stop a running
 * download, or open the downloaded file in another app. start() packs the message into the intent.
 * onCreate reads it back, quits if it is not a file attachment, fills in the icon, name and size,
 * and picks the progress row or the button from the message's attach status. onCreate registers
 * the activity with b.a() as a listener and onDestroy removes it, so onProgress, onSuccess and
 * onFail only arrive while the screen exists. Those callbacks store the delivered message and
 * switch the button between download and open through updateState.
 */
package com.qiyukf.unicorn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qiyukf.nim.uikit.common.activity.BaseFragmentActivity;
import com.qiyukf.nim.uikit.common.b.a.b;
import com.qiyukf.nim.uikit.common.b.a.c;
import com.qiyukf.nimlib.l.e;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.AttachmentProgress;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;
import com.qiyukf.unicorn.i.d;
import com.qiyukf.unicorn.widget.FileNameTextView;

import java.io.File;

public class FileDownloadActivity extends BaseFragmentActivity implements View.OnClickListener, b.a {

    /**
     * Key under which start() stores the message and onCreate reads it back.
     */
    private static final String INTENT_EXTRA_IMESSAGE = "extra_message";

    /**
     * onSuccess and onFail replace this with the instance they are given, so later b.d checks and
     * attach-status reads see its newest state.
     */
    private IMMessage message;

    private ImageView fileIcon;
    private FileNameTextView fileNameView;
    private TextView fileSizeView;
    private Button downloadButton;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private ImageView stopButton;
    private TextView tipsView;

    /**
     * Shows "transferred of total" and drives the bar only while the message is transferring and a
     * progress object is given; otherwise it shows the attachment's full size. For example, with
     * 512 of 2048 transferred, the bar gets max 2048 and value 512.
     */
    private void updateProgress(AttachmentProgress progress) {
        if (message.getAttachStatus() == AttachStatusEnum.transferring && progress != null) {
            String cur = com.qiyukf.nim.uikit.common.b.a.d.a(progress.getTransferred());
            String all = com.qiyukf.nim.uikit.common.b.a.d.a(progress.getTotal());
            fileSizeView.setText(getString(R.string.ysf_file_download_progress, cur, all));
            progressBar.setMax((int) progress.getTotal());
            progressBar.setProgress((int) progress.getTransferred());
        } else {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String size = com.qiyukf.nim.uikit.common.b.a.d.a(attachment.getSize());
            fileSizeView.setText(getString(R.string.ysf_file_download_file_size, size));
        }
    }

    /**
     * Passes this activity, or null to unregister, to b.a().a; onCreate calls it with true after
     * all views are set and onDestroy calls it with false.
     */
    private void setProgressListening(boolean add) {
        b.a().a(add ? this : null);
    }

    /**
     * Hides the button and shows the progress row before handing the message to b.a().b. It is
     * package-private so the confirmation dialog's callback in onClick can reach it.
     */
    final void startDownload() {
        setProgressVisible(true);
        b.a().b(message);
    }

    /**
     * Returns to the idle layout after success, failure or stop. Passing null to updateProgress
     * makes it show the full file size, and the tips text appears only when isCompleted is true.
     */
    private void updateState(boolean isCompleted) {
        setProgressVisible(false);
        updateProgress(null);
        downloadButton.setText(isCompleted ? R.string.ysf_file_open : R.string.ysf_file_download);
        tipsView.setVisibility(isCompleted ? View.VISIBLE : View.GONE);
    }

    /**
     * Button and progress row are exclusive: exactly one of them is visible.
     */
    private void setProgressVisible(boolean showProgress) {
        downloadButton.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The message travels as a Serializable extra, since onCreate reads it with
     * getSerializableExtra.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMESSAGE, message);
        intent.setClass(context, FileDownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            // The button has three cases: if b.d(message) is true it opens the local file, if
            // b.e(message) is true it reports expiry, and otherwise it downloads after network
            // checks.
            if (b.d(message)) {
                FileAttachment attachment = (FileAttachment) message.getAttachment();
                String filePath = attachment.getPath();
                String mime;
                String fileName = attachment.getDisplayName();
                File file = new File(filePath);
                // An empty display name leaves mime as an empty string. Otherwise the type that
                // d.a gives for the name is looked up in MimeTypeMap, and "aac" falls back to
                // audio/aac when the map has no entry.
                if (TextUtils.isEmpty(fileName)) {
                    mime = "";
                } else {
                    String fileType = com.qiyukf.nim.uikit.common.b.a.d.a(fileName);
                    if (!TextUtils.isEmpty(fileType)) {
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
                    } else {
                        mime = null;
                    }
                    if (TextUtils.isEmpty(mime) && TextUtils.equals(fileType, "aac")) {
                        mime = "audio/aac";
                    }
                    Log.i("FileUtil", "fileName:" + fileName + " type:" + mime);
                }
                // startActivity throws when no installed app handles the URI and type; the catch
                // routes any such failure to d.a with the open-failure string.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), mime);
                    // 检查是否有可以打开指定附件的应用
                    startActivity(intent);
                } catch (Exception e) {
                    d.a(R.string.ysf_file_open_fail);
                }
            } else if (b.e(message)) {
                d.a(R.string.ysf_file_out_of_date);
                // Nothing else on this screen enables the button again, so later taps do nothing.
                downloadButton.setEnabled(false);
            } else {
                // With no network it only reports that. When e.d or e.e is true it asks first, and
                // only the dialog's a() callback starts the download. Otherwise it downloads at
                // once.
                if (!e.b(this)) {
                    d.a(R.string.ysf_download_network_not_available);
                } else if (e.d(this) || e.e(this)) {
                    com.qiyukf.nim.uikit.common.ui.a.e.a(this, this.getString(R.string.ysf_download_tips_message),
                            this.getString(R.string.ysf_download_tips_sure),
                            this.getString(R.string.ysf_cancel),
                            true, new com.qiyukf.nim.uikit.common.ui.a.e.a() {
                                @Override
                                public final void a() {
                                    startDownload();
                                }

                                @Override
                                public final void b() {

                                }
                            });
                } else {
                    startDownload();
                }
            }
        } else if (v == stopButton) {
            // Stopping passes the message to b.a().c and resets the layout immediately, without
            // waiting for a callback.
            b.a().c(message);
            updateState(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysf_activity_file_download);
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_IMESSAGE);
        // A null message, a missing attachment or a non-file attachment ends the screen; the
        // return keeps the code below from touching views that were never looked up.
        if (message == null || message.getAttachment() == null || !(message.getAttachment() instanceof FileAttachment)) {
            d.a(R.string.ysf_file_invalid);
            finish();
            return;
        }

        fileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        fileNameView = (FileNameTextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        downloadButton = (Button) findViewById(R.id.download_btn);
        progressLayout = (LinearLayout) findViewById(R.id.ll_download_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        stopButton = (ImageView) findViewById(R.id.iv_stop_download);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        FileAttachment attachment = (FileAttachment) message.getAttachment();
        int fileIconRes = c.a(attachment.getDisplayName(), true);
        fileIcon.setImageResource(fileIconRes);
        fileNameView.setFileName(attachment.getDisplayName());
        // Uses the same b.d condition that makes the button open the file.
        tipsView.setVisibility(b.d(message) ? View.VISIBLE : View.GONE);

        // When the screen is reopened during a transfer, the current progress is fetched from
        // b.a().a(message) so the bar starts at that value instead of zero.
        if (message.getAttachStatus() == AttachStatusEnum.transferring) {
            setProgressVisible(true);
            AttachmentProgress progress = b.a().a(message);
            onProgress(progress);
            updateProgress(progress);
        } else {
            downloadButton.setText(b.d(message) ? R.string.ysf_file_open : R.string.ysf_file_download);
            updateProgress(null);
        }

        downloadButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // Registered only after every view field is assigned, because the callbacks write to those
        // views.
        setProgressListening(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setProgressListening(false);
    }

    @Override
    public void onFail(IMMessage message) {
        // Callbacks for other messages are ignored.
        if (this.message.isTheSame(message)) {
            this.message = message;

            d.a(R.string.ysf_file_download_fail);
            updateState(false);
        }
    }

    @Override
    public void onProgress(AttachmentProgress progress) {
        // Matches by uuid; a null progress is ignored.
        if (progress != null && TextUtils.equals(message.getUuid(), progress.getUuid())) {
            updateProgress(progress);
        }
    }

    @Override
    public void onSuccess(IMMessage message) {
        if (this.message.isTheSame(message)) {
            this.message = message;

            updateState(true);
        }
    }
}
