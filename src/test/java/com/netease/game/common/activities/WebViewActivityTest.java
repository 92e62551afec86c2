/*
 * Runs WebViewActivity under Robolectric with a URL, a title, a pay tag and a Lua callback name in
 * its intent. It checks which links the WebViewClient intercepts, the events it records, the
 * download handoff and what closing and destroying the page send. setUp clears PSJNIHelper's
 * results and dumps pending events first, so both start empty for each test.
 */
package com.netease.game.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.game.common.context.AppContext;
import com.netease.game.common.util.IntentUtils;
import com.netease.gamewin3.uc.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.utils.PSJNIHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		PSJNIHelper.clear();
		AppContext.getInstance().getEventWatcher().dumpEvents(app);
	}

	/**
	 * Builds the launching intent, sets the activity up and idles the main looper so queued
	 * startup work runs before the test inspects the page.
	 */
	private ActivityController<WebViewActivity> start(String url, String title, boolean paying) {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.DATA_URL, url)
				.putExtra(WebViewActivity.DATA_TITLE, title).putExtra(WebViewActivity.DATA_PAY_TAG, paying)
				.putExtra(WebViewActivity.DATA_LUACALLBACK, "webCb");
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private WebViewClient client(WebViewActivity activity) {
		// Reads the client the activity installed on its WebView from the Robolectric shadow.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getWebViewClient();
	}

	@Test
	public void pageLoadsJumpsAreCountedAndDestroyTellsTheGame() {
		String url = "http://game.example/pay_payNotify.html?id=1";
		ActivityController<WebViewActivity> controller = start(url, "游戏中心", true);
		WebViewActivity activity = controller.get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals("游戏中心", ((TextView) activity.findViewById(R.id.web_title_text)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.safe_loading).getVisibility());

		// Ordinary http(s) links return false and stay in the WebView. The custom-scheme link is
		// intercepted and returns true.
		assertFalse(client(activity).shouldOverrideUrlLoading(webView, "https://game.example/next.html"));
		assertTrue(client(activity).shouldOverrideUrlLoading(webView, "ntescaipiao://couponBuy?id=3"));
		// The log is cleared before dumping, so the first EventWatcher line is the event just
		// recorded by the intercepted link.
		ShadowLog.clear();
		AppContext.getInstance().getEventWatcher().dumpEvents(app);
		assertEquals("coupon_buy:web_pay:1", ShadowLog.getLogsForTag("EventWatcher").get(0).msg);

		shadowOf(webView).getDownloadListener().onDownloadStart("http://game.example/a.apk", null, null, null, 1);
		// A download is handed to another activity that views the file's URL.
		assertEquals("http://game.example/a.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.web_tv_close).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		List<String> sent = new ArrayList<String>();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			sent.add(broadcast.getAction());
		}
		// With this pay-tagged setup, destroying the page sends both the refresh-account and the
		// pay-success broadcasts.
		assertTrue(sent.contains(IntentUtils.INTENT_ACTION_REFRESH_ACCOUNT));
		assertTrue(sent.contains(IntentUtils.INTENT_ACTION_PAY_SUCCESS));
		// Destroy also reports to the Lua callback named in the intent.
		assertEquals("webCb", PSJNIHelper.getResults().get(0).optString("listener"));
	}

	@Test
	public void payPageHandsWalletLinksToTheSystemAndSaysWhenNoneTakesThem() {
		WebViewActivity activity = start("http://game.example/recharge.html", "充值", false).get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// Wallet-scheme links are passed on as ACTION_VIEW intents, and the page stays open.
		assertTrue(client(activity).shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("weixin://wap/pay?prepayid=1", started.getDataString());
		assertFalse(activity.isFinishing());

		// From here Robolectric fails any start whose intent no activity resolves. The next link
		// takes that path: a toast is shown and the page finishes.
		shadowOf(app).checkActivities(true);
		assertTrue(client(activity).shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
		assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
