/*
 * Shows a web page in the base web-view screen, set up entirely from the launching Intent's extras
 * in onCreate. The URL load is posted to the WebView, and an optional hash jump follows 200 ms
 * later. A receiver registered in onCreate and unregistered in onDestroy passes share results into
 * page JavaScript through the base class's jsCallBack name. When the title marks a recharge page,
 * a client hands a few app URL schemes to external activities. On destroy the flags decide which
 * refresh, pay or password broadcasts go out, and a Lua function is then called with the listener
 * id.
 */
package com.netease.game.common.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.game.common.context.AppContext;
import com.netease.game.common.util.IntentUtils;
import com.common.push.util.Tools;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseWebViewActivity implements DownloadListener {

	public final static String DATA_TITLE = "title";
	public final static String DATA_AD_PAGE = "ad_page";
	public final static String DATA_URL = "url";
	public final static String DATA_PAY_TAG = "isPaying";
	public final static String DATA_LUACALLBACK = "luaCallBackId";	//lua回调监听的id
	public final static String DATA_TAKE_OUT = "takeout";
	public final static String DATA_RIGHT_BTN = "isShowRightBtn";
	public final static String DATA_JUMP_JS = "jump_js";
	public final static String DATA_PAY_ACTIVITY = "payActivity";
	public final static String DATA_SINGLE_TOP = "single_top";
	public final static String DATA_CHANGE_WORD = "changeWord";	//修改密码
	public final static String DATA_FASTPAY = "FASTPAY";
	public final static String DATA_LANDSCAPE = "isLandscape";	//是否横屏
	public final static String DATA_EPAY_ACTIVE_TAG = "epayActive";

	private String luaListener;
	private String url;
	private boolean isAdPage;
	private boolean isPaying;
	private boolean isTakeout;
	private boolean isShowRightBtn;
	private String backUri;
	private boolean isSingleTop;
	private boolean isPayForActivity;
	private boolean isChangePassword;
	private boolean isLandscape;
	private EventBroadcastReceiver eventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry extras, because every setting below is read from this
		// bundle with its own default.
		Bundle bundle = getIntent().getExtras();
		isPaying = bundle.getBoolean(DATA_PAY_TAG, false);
		// Defaults to true, so the back key leaves the screen instead of walking the page history
		// unless the caller passes false.
		isSingleTop = bundle.getBoolean(DATA_SINGLE_TOP, true);
		isPayForActivity = bundle.getBoolean(DATA_PAY_ACTIVITY, false);
		isTakeout = bundle.getBoolean(DATA_TAKE_OUT, false);
		isAdPage = bundle.getBoolean(DATA_AD_PAGE, false);
		isChangePassword = bundle.getBoolean(DATA_CHANGE_WORD,false);
		isLandscape = bundle.getBoolean(DATA_LANDSCAPE,false);

		luaListener = bundle.getString(DATA_LUACALLBACK);

		// 显示右侧按钮
		isShowRightBtn = bundle.getBoolean(DATA_RIGHT_BTN, false);
		if (isShowRightBtn) {
			showRightBtn();
		}

		String title = bundle.getString(DATA_TITLE);
		boolean bh5pay = false;
		if (!Tools.isEmpty(title)) {
			setTitle(title);
			// Only an exact match with the title 充值 sets this, and that later installs
			// AdWebViewClient and enables JavaScript, window opening and DOM storage.
			bh5pay =(title.equals("充值"));
		}
		final String jsCode = bundle.getString(DATA_JUMP_JS);
		url = bundle.getString(DATA_URL);
		boolean  fastPay = bundle.getBoolean(DATA_FASTPAY,false);
		// The flag is joined with '&', so the URL is expected to already have a query string; for
		// example ...?a=1 becomes ...?a=1&fastPay=true.
		if(fastPay){
			url = url + "&fastPay=" + true;
		}

		if (url != null) {
			// Posting defers the load until onCreate has returned, so the client and settings
			// applied further down are already on the WebView when the first page starts.
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Reads the field rather than the local extra, so any fastPay suffix added
					// above is included.
					webView.loadUrl(WebViewActivity.this.url);
					if (!TextUtils.isEmpty(jsCode)) {
						webView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs 200 ms after the page load starts and sets the location
								// hash to the jump_js extra, so the page can route to an anchor.
								webView.loadUrl("javascript:window.location.hash=\"" + jsCode + "\"");
							}
						}, 200);
					}
				}
			});

		}

		// Must stay paired with the unregister in onDestroy, which also clears the reference so it
		// is unregistered only once.
		eventListener = new EventBroadcastReceiver();
		eventListener.register();

		if(bh5pay){
			webView.setWebViewClient(new AdWebViewClient());
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setDomStorageEnabled(true);
		}

		if (isPaying) {
			showSafeLoading();
		}
	}

	@Override
	protected void onResume() {
		if(isLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
		}
		super.onResume();
	}

	@Override
	protected boolean onUrlLoading(WebView view, String url) {
		if (url.contains("pay_success.html")) {
		}
		return super.onUrlLoading(view, url);
	}

	@Override
	protected void onLocalJump(String url) {
		// Records the coupon_buy event only during a pay flow and only when the jump URL's host is
		// exactly couponBuy.
		if (isPaying && "couponBuy".equals(Uri.parse(url).getHost())) {
			AppContext.getInstance().getEventWatcher().addEvent("coupon_buy", "web_pay");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// History navigation is used only when the screen is not single-top and the WebView has a
		// page to return to; otherwise the default key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isSingleTop && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (eventListener != null) {
			eventListener.unregister();
			eventListener = null;
		}
		// In a pay flow the account-refresh broadcast is always sent, pay-success is sent only if
		// the current page URL contains pay_payNotify, and the coupon broadcast is sent only for
		// payActivity launches.
		if (isPaying) {
			Intent intent = new Intent();
			intent.setAction(IntentUtils.INTENT_ACTION_REFRESH_ACCOUNT);
			sendBroadcast(intent);
			String url = webView.getUrl();
			if(null != url && url.contains("pay_payNotify")){
				Intent intent1 = new Intent();
				intent1.setAction(IntentUtils.INTENT_ACTION_PAY_SUCCESS);
				sendBroadcast(intent1);
			}

			if (isPayForActivity) {
				Intent intent2 = new Intent();
				intent2.setAction(IntentUtils.INTENT_COUPON_ACTIVITY_BUY_SUCCESS);
				sendBroadcast(intent2);
			}
		}

		// Takeout wins over changeWord, so at most one of these two broadcasts goes out; a takeout
		// pay flow sends the refresh broadcast twice.
		if (isTakeout) {
			Intent intent = new Intent();
			intent.setAction(IntentUtils.INTENT_ACTION_REFRESH_ACCOUNT);
			sendBroadcast(intent);
		}else if (isChangePassword){
			Intent intent = new Intent();
			intent.setAction(IntentUtils.INTENT_ACTION_CHANGE_PASSWORD);
			sendBroadcast(intent);
		}
		JSONObject json=new JSONObject();
		try {
			// putOpt skips a null value, so with no luaCallBackId extra the Lua function is still
			// called, but with an empty object.
			json.putOpt("listener",luaListener);	//返回要监听的id
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PSJNIHelper.callLuaFunction(json);
	}

	/**
	 * Login broadcasts are accepted but ignored, while both share-result actions call the page
	 * back only when the base class holds a callback name.
	 */
	private class EventBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (IntentUtils.INTENT_ACTION_LOGGED_IN.equals(intent.getAction())) {
				// 登录广播不做处理
			} else if(IntentUtils.INTENT_ACTION_WEIXIN_SHARE_RESULT.equals(intent.getAction())){	//微信分享的回调
				if (!Tools.isEmpty(jsCallBack)) {
					String errStr = intent.getStringExtra("errStr");
					dojsCallBack(errStr);
				}
			}else if(IntentUtils.INTENT_ACTION_YIXIN_SHARE_RESULT.equals(intent.getAction())){	//易信分享的回调
				if (!Tools.isEmpty(jsCallBack)) {
					String errStr = intent.getStringExtra("errStr");
					dojsCallBack(errStr);
				}
			}
		}

		/**
		 * 分享的回调
		 */
		private void dojsCallBack(String errStr) {
			// Builds a call such as javascript:window.Methods.cb('shareType=0&username=bob'), with
			// username added only when the session has a non-empty user.
			String username=null;
			if (AppContext.getInstance().getSession() != null) {
				username = AppContext.getInstance().getSession().getUser();
			}

			StringBuilder url = new StringBuilder();
			url.append("javascript:");
			url.append("window.Methods.");
			url.append(jsCallBack);
			url.append("(");
			url.append("'");

			url.append("shareType=");
			url.append(escapeJs(errStr));

			if(!Tools.isEmpty(username)){
				url.append("&username=");
				url.append(escapeJs(username));
			}
			url.append("'");
			url.append(")");

			webView.loadUrl(url.toString());
		}

		// 转义后可安全放入单引号JS字符串
		private String escapeJs(String value) {
			if (value == null) {
				return null;
			}
			return value.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
		}


		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(IntentUtils.INTENT_ACTION_LOGGED_IN);
			filter.addAction(IntentUtils.INTENT_ACTION_WEIXIN_SHARE_RESULT);  //微信分享的回调action
			filter.addAction(IntentUtils.INTENT_ACTION_YIXIN_SHARE_RESULT);  //易信分享的回调action
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}
	}


	private class AdWebViewClient extends WebViewClient {
		/**
		 * Not read by any method of this client.
		 */
		private int retry;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result=false;
			if (url == null) {
				return result;
			}
			Uri uri=Uri.parse(url);
			if(uri !=null)
			{
				// These schemes open in an external app. If no activity handles one, a toast
				// appears and the screen closes, and true is returned in both cases so the WebView
				// never loads the URL.
				if(url.startsWith("weixin:") || url.startsWith("alipayqr:")||url.startsWith("alipays:"))
				{
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(WebViewActivity.this,"请检查是否安装客户端",Toast.LENGTH_SHORT).show();
						finish();
					}
					result=true;
				}else{
					// All other URLs keep the default WebViewClient behaviour.
					result=super.shouldOverrideUrlLoading(view,url);
				}
			}
			return result;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
