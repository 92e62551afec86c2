/*
 * Abstract chat bubble that shows an optional header, a list of tappable rows and an optional
 * footer. Subclasses supply the content through getHeaderText, getItems, getFooterText, bindItem
 * and onItemClick, and can turn clicks off with isItemClickable. e() looks up the views once and
 * colours the header and footer. f() then rebuilds the bubble for the current message, so it
 * depends on e() having run. Dividers appear only between sections that are actually visible.
 */
package com.qiyukf.unicorn.activity.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.api.UICustomization;

import java.util.List;

public abstract class ClickableListViewHolder<T> extends com.qiyukf.nim.uikit.session.viewholder.b {

    private View contentView;
    private View headerView;
    private TextView headerText;
    private View headerDivider;
    private LinearLayout listContainer;
    private View footerView;
    private TextView footerText;
    private View footerDivider;

    /**
     * Passes the text through emoji.e.a and then helper.d.a, both keyed by the message's session
     * id, and returns the result for the header or footer.
     */
    private Spannable parseText(Context context, String text) {
        SpannableString spannable = com.qiyukf.nim.uikit.session.emoji.e.a(context, f.getSessionId(), text);
        return com.qiyukf.nim.uikit.session.helper.d.a(context, f.getSessionId(), spannable);
    }

    /**
     * A customised textMsgColorLeft is used only when customisation exists and the value is
     * non-zero; 0 counts as unset and falls back to the ysf_black_2b2b2b resource.
     */
    private static int getTextColor(Context context) {
        UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
        if (uiCustomization != null && uiCustomization.textMsgColorLeft != 0) {
            return uiCustomization.textMsgColorLeft;
        }
        return context.getResources().getColor(R.color.ysf_black_2b2b2b);
    }

    /**
     * Same rule for link colour. This colour is also used for the text of clickable rows.
     */
    private static int getLinkColor(Context context) {
        UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
        if (uiCustomization != null && uiCustomization.hyperLinkColorLeft != 0) {
            return uiCustomization.hyperLinkColorLeft;
        }
        return context.getResources().getColor(R.color.ysf_text_link_color_blue);
    }

    @Override
    protected final int d() {
        return R.layout.ysf_message_item_clickable_list;
    }

    @Override
    protected final void e() {
        this.contentView = b(R.id.content);
        this.headerView = b(R.id.clickable_list_header);
        this.headerText = (TextView) b(R.id.clickable_list_header_text);
        this.headerDivider = b(R.id.clickable_list_header_divider);
        this.listContainer = (LinearLayout) b(R.id.clickable_list_container);
        this.footerView = b(R.id.clickable_list_footer);
        this.footerText = (TextView) b(R.id.clickable_list_footer_text);
        this.footerDivider = b(R.id.clickable_list_footer_divider);

        // Header and footer get identical colours and the same touch listener, so text in either
        // behaves alike.
        headerText.setTextColor(getTextColor(headerText.getContext()));
        headerText.setLinkTextColor(getLinkColor(headerText.getContext()));
        headerText.setOnTouchListener(com.qiyukf.nim.uikit.session.helper.a.a());
        footerText.setTextColor(getTextColor(footerText.getContext()));
        footerText.setLinkTextColor(getLinkColor(footerText.getContext()));
        footerText.setOnTouchListener(com.qiyukf.nim.uikit.session.helper.a.a());
    }

    @Override
    protected final void f() {
        //处理文本气泡背景
        contentView.setBackgroundResource(p() ? R.drawable.ysf_message_item_left_no_padding_selector : R.drawable.ysf_message_item_right_no_padding_selector);

        // header
        String headerData = getHeaderText();
        // The header shows only for non-empty text. Its divider starts hidden and is turned on
        // below only if the list is also visible.
        if (!TextUtils.isEmpty(headerData)) {
            headerView.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.GONE);
            headerText.setText(parseText(context, headerData));
        } else {
            headerView.setVisibility(View.GONE);
        }

        // list items
        List<T> items = getItems();
        // Clears the rows from any earlier bind, so rows do not pile up when f() runs again on the
        // same views.
        listContainer.removeAllViews();
        if (items == null || items.isEmpty()) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            if (headerView.getVisibility() == View.VISIBLE) {
                headerDivider.setVisibility(View.VISIBLE);
            }

            // Each row is inflated fresh. Only the last row hides its divider: with 3 items, rows
            // 0 and 1 show one and row 2 does not.
            for (int i = 0; i < items.size(); i++) {
                final T item = items.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_clickable_item, null);
                TextView textView = (TextView) itemView.findViewById(R.id.clickable_item_text);
                bindItem(textView, item);
                // When isItemClickable is false the row is disabled and grey; the listener is
                // still attached, but Android does not deliver clicks to a disabled view.
                if (isItemClickable()) {
                    itemView.setEnabled(true);
                    textView.setTextColor(getLinkColor(textView.getContext()));
                } else {
                    itemView.setEnabled(false);
                    textView.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
                }

                View divider = itemView.findViewById(R.id.clickable_item_divider);
                if (i == items.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // The item is captured per iteration, so each row reports its own item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
                listContainer.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // The footer divider appears when anything above is visible. For example, with no header
        // and an empty list it stays hidden.
        String footerData = getFooterText();
        if (!TextUtils.isEmpty(footerData)) {
            footerView.setVisibility(View.VISIBLE);
            footerData = com.qiyukf.nim.uikit.common.b.d.d.a(footerData);
            footerText.setText(parseText(context, footerData));
            if (headerView.getVisibility() == View.VISIBLE || listContainer.getVisibility() == View.VISIBLE) {
                footerDivider.setVisibility(View.VISIBLE);
            } else {
                footerDivider.setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.GONE);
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

    /**
     * Override to return false to show rows greyed out and disabled.
     */
    protected boolean isItemClickable() {
        return true;
    }

    /**
     * Null or empty hides the header.
     */
    protected abstract String getHeaderText();

    protected abstract String getFooterText();

    /**
     * Null or empty hides the list and its header divider.
     */
    protected abstract List<T> getItems();

    /**
     * Fills one row's text view for the given item.
     */
    protected abstract void bindItem(TextView textView, T item);

    protected abstract void onItemClick(T item);
}
