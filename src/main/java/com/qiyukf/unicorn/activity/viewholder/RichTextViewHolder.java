/*
 * Chat bubble for a rich-text card that shows the title, image, description and note from a
 * RichTextAttachment; tapping it opens the card's link. f() stores the bound attachment in
 * richAttachment, which g() later reads for the link, so g() relies on f() having run. Images load
 * asynchronously, and the callbacks update the image view only if the holder still shows the same
 * attachment, since it may be bound to another message by then.
 */
package com.qiyukf.unicorn.activity.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nim.uikit.ImageLoader;
import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.model.attachment.custom.RichTextAttachment;

public class RichTextViewHolder extends com.qiyukf.nim.uikit.session.viewholder.b {

    protected TextView titleView;
    private ImageView imageView;
    private TextView descriptionView;
    private TextView noteView;

    /**
     * Attachment from the latest f(); g() reads it and the image callbacks compare against it.
     */
    private RichTextAttachment richAttachment;

    @Override
    protected final int d() {
        return R.layout.ysf_message_item_rich_text;
    }

    @Override
    protected final void e() {
        titleView = (TextView) b(R.id.message_item_title);
        imageView = (ImageView) b(R.id.message_item_image);
        descriptionView = (TextView) b(R.id.message_item_description);
        noteView = (TextView) b(R.id.message_item_note);
    }

    @Override
    protected final void f() {
        richAttachment = (RichTextAttachment) f.getAttachment();

        LinearLayout layout = (LinearLayout) b(R.id.message_item_layout);
        layout.setLayoutParams(new FrameLayout.LayoutParams(com.qiyukf.nim.uikit.common.b.e.c.a(com.qiyukf.nim.uikit.common.b.e.c.b(com.qiyukf.nim.uikit.common.b.e.c.a()) - 158), LinearLayout.LayoutParams.WRAP_CONTENT));

        //处理文本气泡背景
        if (p()) {
            // A customised background is used only when it is greater than 0. Otherwise p()
            // chooses: true picks the left selector, false the right one.
            UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
            this.k.setBackgroundResource((uiCustomization != null && uiCustomization.msgRichTextItemBackgroundLeft > 0) ? uiCustomization.msgRichTextItemBackgroundLeft :
                    R.drawable.ysf_message_item_rich_text_left_selector);
        } else {
            UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
            this.k.setBackgroundResource((uiCustomization != null && uiCustomization.msgRichTextItemBackgroundRight > 0) ? uiCustomization.msgRichTextItemBackgroundRight :
                    R.drawable.ysf_message_item_rich_text_right_selector);
        }

        titleView.setText(richAttachment.getTitle());

        if (richAttachment.getImageUrl() != null) {
            String url = richAttachment.getImageUrl().trim();
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                // Captured so a late callback can tell whether the holder has been rebound.
                final RichTextAttachment attachment = richAttachment;
                ImageLoader.a(url, imageView.getWidth(), imageView.getHeight(), new ImageLoaderListener() {
                    @Override
                    public void onLoadComplete(@NonNull Bitmap bitmap) {
                        if (attachment == richAttachment) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Throwable e) {
                        if (attachment == richAttachment) {
                            imageView.setImageResource(R.drawable.ysf_message_rich_text_default_thumb);
                        }
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.ysf_message_rich_text_default_thumb);
            }
        } else {
            imageView.setImageResource(R.drawable.ysf_message_rich_text_default_thumb);
        }

        noteView.setText(richAttachment.getNote());
        descriptionView.setText(richAttachment.getDescription());
    }

    @Override
    protected final void g() {
        if (richAttachment.getLinkUrl() != null) {
            String url = richAttachment.getLinkUrl().trim();
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getScheme())) {
                url = "http://" + url;
                uri = Uri.parse(url);
            }
            try {
                OnMessageItemClickListener listener = UnicornCore.getOptions().onMessageItemClickListener;
                if (listener != null) {
                    listener.onURLClicked(context, url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final int i() {
        return 0;
    }

    @Override
    protected final int j() {
        return 0;
    }
}
