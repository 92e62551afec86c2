/*
 * Builds the in-app browser on top of GameActivity's setup. The close button finishes the
 * activity, the window title is mirrored into the title bar, and the WebView gets a client and
 * this activity as its download listener. Link clicks pass through onUrlLoading, which keeps http
 * and https links in the WebView and hands every other link to onLocalJump, a no-op here for
 * subclasses to override. Downloads go to any app that can view the URL.
 */
package com.netease.game.common.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.gamewin3.uc.R;

/** The in-app browser's screen: a title bar with a close button, the safe-loading sign and the web view. */
public class BaseWebViewActivity extends GameActivity implements DownloadListener {
	protected WebView webView;
	protected String jsCallBack;	// the page's share callback
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs GameActivity's initApp before the layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		titleText = (TextView) findViewById(R.id.web_title_text);
		findViewById(R.id.web_tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onUrlLoading(view, url);
			}
		});
		webView.setDownloadListener(this);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Skips titles that arrive before onCreate has found the title view.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	protected void showRightBtn() {
		findViewById(R.id.web_btn_right).setVisibility(View.VISIBLE);
	}

	protected void showSafeLoading() {
		findViewById(R.id.safe_loading).setVisibility(View.VISIBLE);
	}

	/** http(s) pages load in the web view; any other link is a jump inside the app. */
	protected boolean onUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the page itself, while true means the link was
		// handled here.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		onLocalJump(url);
		return true;
	}

	protected void onLocalJump(String url) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
