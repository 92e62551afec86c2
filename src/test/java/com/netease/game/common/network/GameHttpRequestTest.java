/*
 * Runs GameHttpRequest and SetAvatarRequestJson against a local JDK HttpServer. The server records
 * every exchange and request body and answers with the current status and answer fields. setUp
 * starts the server, initialises the app through GameActivity.initApp, then points AppConfig's URL
 * base at the server's port and sets the host name. waitFor polls a result list while idling
 * Robolectric's main looper, so callbacks posted there can run. The tests cover the default query
 * parameters and headers, GET versus POST, a second avatar upload made during the first, and how
 * error statuses and dead connections reach the listener.
 */
package com.netease.game.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.common.push.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.game.common.activities.GameActivity;
import com.netease.game.common.context.AppConfig;
import com.netease.game.common.document.LTRepository;
import com.netease.game.common.interfaces.FetchDataDoneListener;
import com.netease.game.common.requests.SetAvatarRequestJson;
import com.netease.game.common.responses.GameResponse;
import com.netease.game.common.responses.LotteryResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameHttpRequestTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These lists are synchronized because the server's handler thread appends to them while the
	 * test thread reads them.
	 */
	private final List<HttpExchange> requests = Collections.synchronizedList(new ArrayList<HttpExchange>());
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	/**
	 * volatile because tests set these on the test thread and the handler reads them on a server
	 * thread. answer must be set before any request, since the handler calls getBytes on it.
	 */
	private volatile int status = 200;
	private volatile String answer;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which setUp reads back to build the URL base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The body is read before replying, so bodies line up by index with the recorded
				// exchanges.
				bodies.add(new String(Tools.inputStreamToBytes(exchange.getRequestBody()), "utf-8"));
				requests.add(exchange);
				byte[] out = answer.getBytes("utf-8");
				exchange.sendResponseHeaders(status, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		GameActivity.initApp(app);
		AppConfig.getInstance().setURLBase("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// The domain is expected back as the Host header, while the connection itself still goes
		// to 127.0.0.1.
		AppConfig.getInstance().setUrlDomain("game.example");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void requestsCarryTheDefaultParamsAndTheAnswerReachesTheListener() throws Exception {
		// A push id is stored in system settings; the request is expected to carry it as
		// deviceToken.
		Settings.System.putString(app.getContentResolver(), "ntes_tech_pushid", "push-7");
		answer = "pong";
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		AsyncHttpResponseHandler listener = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				got.add(statusCode + " " + new String(body));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				got.add("failed " + statusCode);
			}
		};
		RequestParams params = new RequestParams();
		params.put("orderId", "o1");
		new GameHttpRequest("gameLogin.html").request(params, listener);
		waitFor(got, 1);
		assertEquals("200 pong", got.get(0));
		HttpExchange get = requests.get(0);
		assertEquals("GET", get.getRequestMethod());
		assertEquals("/gameLogin.html", get.getRequestURI().getPath());
		String query = get.getRequestURI().getQuery();
		// Each default parameter must appear in the query. deviceId= is matched only up to the
		// equals sign, so its value isn't checked.
		for (String param : new String[] {"mobileType=android", "ver=1.0.0", "channel=uc", "apiVer=1.1", "apiLevel=10",
				"product=game_win3", "subMobileType=1", "deviceId=", "orderId=o1", "deviceToken=push-7"}) {
			assertTrue(query, query.contains(param));
		}
		assertEquals(LTRepository.getUserAgent(), get.getRequestHeaders().getFirst("User-Agent"));
		assertTrue(LTRepository.getUserAgent().endsWith(" uc Lottery/1.0.0_1"));
		assertEquals("game.example", get.getRequestHeaders().getFirst("Host"));

		params = new RequestParams();
		params.put("avatar", "a1");
		// For POST, the caller's params form the body (avatar=a1), while the default parameters
		// still go in the query, as the channel check shows.
		new GameHttpRequest("setAvatar.html").requestByPost(params, listener);
		waitFor(got, 2);
		assertEquals("POST", requests.get(1).getRequestMethod());
		assertTrue(requests.get(1).getRequestURI().getQuery().contains("channel=uc"));
		assertEquals("avatar=a1", bodies.get(1));
		assertEquals("200 pong", got.get(1));
	}

	/**
	 * Collects every GameResponse handed to the listener, in arrival order.
	 */
	private static class Listener implements FetchDataDoneListener {
		final List<GameResponse> responses = Collections.synchronizedList(new ArrayList<GameResponse>());

		@Override
		public void OnFetchDataCompleted(GameResponse dataResponse) {
			responses.add(dataResponse);
		}
	}

	@Test
	public void avatarUploadAnswersTheListenerOnceWhileItRuns() throws Exception {
		answer = "{\"result\":100,\"resultDesc\":\"ok\"}";
		Listener listener = new Listener();
		Map<String, Object> extra = Collections.<String, Object>singletonMap("slot", 2);
		SetAvatarRequestJson upload = new SetAvatarRequestJson();
		// The second upload is made while the first is still running and is expected to be
		// dropped. Only one request reaches the server, its body is avatar=a1, and the listener is
		// called once.
		upload.uploadAvatar(listener, new RequestParams("avatar", "a1"), extra);
		upload.uploadAvatar(listener, new RequestParams("avatar", "a2"), extra);
		waitFor(listener.responses, 1);
		// The short sleep and extra idle give a stray second request or callback time to show up
		// before anything is counted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests.size());
		assertEquals("/setAvatar.html", requests.get(0).getRequestURI().getPath());
		assertEquals("avatar=a1", bodies.get(0));
		assertEquals(1, listener.responses.size());
		GameResponse response = listener.responses.get(0);
		assertTrue(response.isSuccess());
		assertEquals("ok", response.getResultDesc());
		// The extra map passed to uploadAvatar comes back unchanged on the response.
		assertEquals(extra, response.getExtraParams());

		// Once the first upload has finished, a new one goes through, making two requests in all.
		upload.uploadAvatar(listener, new RequestParams("avatar", "a3"), extra);
		waitFor(listener.responses, 2);
		assertEquals(2, requests.size());
	}

	@Test
	public void avatarUploadFailuresReachTheListener() throws Exception {
		// Under status 500 with a JSON body, uploadAvatar still reports the body's result -1 and
		// description. uploadAvatarUrl reports STATUS_NETWORK_ERROR but keeps the description.
		status = 500;
		answer = "{\"result\":-1,\"resultDesc\":\"busy\"}";
		Listener listener = new Listener();
		new SetAvatarRequestJson().uploadAvatar(listener, new RequestParams(), null);
		waitFor(listener.responses, 1);
		assertEquals(-1, listener.responses.get(0).getResult());
		assertEquals("busy", listener.responses.get(0).getResultDesc());

		new SetAvatarRequestJson().uploadAvatarUrl(listener, new RequestParams(), null);
		waitFor(listener.responses, 2);
		assertEquals("/uploadAvatarUrl.html", requests.get(1).getRequestURI().getPath());
		assertEquals(LotteryResponse.STATUS_NETWORK_ERROR, listener.responses.get(1).getResult());
		assertEquals("busy", listener.responses.get(1).getResultDesc());

		// With the server stopped the connection fails, and both upload methods report
		// STATUS_NETWORK_ERROR.
		server.stop(0);
		new SetAvatarRequestJson().uploadAvatar(listener, new RequestParams(), null);
		waitFor(listener.responses, 3);
		new SetAvatarRequestJson().uploadAvatarUrl(listener, new RequestParams(), null);
		waitFor(listener.responses, 4);
		assertEquals(LotteryResponse.STATUS_NETWORK_ERROR, listener.responses.get(2).getResult());
		assertEquals(LotteryResponse.STATUS_NETWORK_ERROR, listener.responses.get(3).getResult());
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each round.
	 * On timeout it returns without failing and leaves the caller's assertions to catch it. It
	 * idles once more at the end so a callback posted last still runs.
	 */
	private static void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 500 && list.size() < size; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
