package com.qiyukf.unicorn.api;

import android.content.Context;

// The app's handler of a link clicked in a message; without it the link is opened in a browser.
public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
