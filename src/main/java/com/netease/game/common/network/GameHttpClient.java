/*
 * Sends GET and POST requests through one shared static AsyncHttpClient. Before each request it
 * sets the user agent, timeouts and Host header, and appends a fixed set of client parameters to
 * the URL. When isTesting is on, it first tries to answer from a file on external storage named by
 * the relative URL, and it falls back to the network if that fails. getBytes reads a whole stream
 * into one array for that file path.
 */
package com.netease.game.common.network;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.game.common.context.AppConfig;
import com.netease.game.common.context.AppContext;
import com.netease.game.common.context.DeviceInfo;
import com.netease.game.common.document.LTRepository;
import com.netease.game.publicserviceimpl.AppInfoServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GameHttpClient {

	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_VER = "ver";
	private static final String PARAM_API_VER = "apiVer";
	private static final String PARAM_API_LEVEL = "apiLevel";
	private static final String PARAM_PRODUCT = "product";
	private static final String PARAM_SUB_MOBILETYPE = "subMobileType";
	/**
	 * When true, get and post read the response body from ntes_lottery/<relativeUrl> on external
	 * storage instead of calling the server.
	 */
	private static boolean isTesting = false;
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static AppInfoServiceImpl appInfo = new AppInfoServiceImpl();

	/**
	 * relativeUrl is only used to find the local test file; url is the absolute address that gets
	 * the default parameters appended.
	 */
	public static void get(String relativeUrl, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {

		// 设置useragent和超时时间
		setUAandTimeOut();

		// 设置一些默认的网络请求变量
		String urlMid = addDefaultParam(url);
		if (params != null) {
			Log.i("GameHttpClient", "Tag-> " + urlMid + params);
		} else {
			Log.i("GameHttpClient", "Tag-> " + urlMid);
		}

		if (isTesting) {
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "ntes_lottery" + File.separator
					+ relativeUrl;
			try {
				FileInputStream inputStream = new FileInputStream(path);
				// The file's bytes are delivered as a success with status 100 and no headers, so
				// the handler parses them as if they came from the server.
				responseHandler.sendSuccessMessage(100, null,
						getBytes(inputStream));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a missing file, falls through to the real network request
				// with the same URL and params.
				client.get(urlMid, params, responseHandler);
			}
		} else {
			client.get(urlMid, params, responseHandler);
		}

	}

	public static void post(String relativeUrl, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {

		// 设置useragent和超时时间
		setUAandTimeOut();

		// 设置一些默认的网络请求变量
		String urlMid = addDefaultParam(url);
		if (params != null) {
			Log.i("GameHttpClient", "Tag-> " + urlMid + params);
		} else {
			Log.i("GameHttpClient", "Tag-> " + urlMid);
		}

		if (isTesting) {
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "ntes_lottery" + File.separator
					+ relativeUrl;
			try {
				FileInputStream inputStream = new FileInputStream(path);
				responseHandler.sendSuccessMessage(100, null,
						getBytes(inputStream));
			} catch (Exception e) {
				e.printStackTrace();
				client.post(urlMid, params, responseHandler);
			}
		} else {
			client.post(urlMid, params, responseHandler);
		}
	}

	/**
	 * Runs before every request and changes the shared client, so these settings apply to all
	 * requests in flight. Below Ice Cream Sandwich a fresh client replaces the shared one on each
	 * call, which drops anything set on the old one.
	 */
	private static void setUAandTimeOut() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			client = new AsyncHttpClient();
		}
		if (appInfo != null && !TextUtils.isEmpty(appInfo.getUserAgent())) {
			client.setUserAgent(appInfo.getUserAgent());
		}

		// 超时时间
		client.setMaxRetriesAndTimeout(0, 0);
		client.setTimeout(60 * 1000);
		client.addHeader("Host", AppConfig.getInstance().getUrlDomain());
	}

	private static String addDefaultParam(String url) {

		if (url.indexOf("?") < 0) {
			url += "?";
		} else {
			url += "&";
		}

		// 客户端
		url += "mobileType=android" + "&" + PARAM_API_LEVEL + "="
				+ LTRepository.getApiLevel();
		// 版本
		url += "&" + PARAM_VER + "=" + LTRepository.GetVersion();
		// 渠道号
		url += "&" + PARAM_CHANNEL + "=" + LTRepository.getChannel();
		// 接口版本
		url += "&" + PARAM_API_VER + "=" + LTRepository.getApiVer();
		// 接口级别
		url += "&" + PARAM_API_LEVEL + "=" + LTRepository.getApiLevel();
		// 产品号
		url += "&" + PARAM_PRODUCT + "=" + LTRepository.getProductIdByPacName();
				
			url += "&" + PARAM_SUB_MOBILETYPE + "=" + 1;
		// 设备号
		DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();
		// deviceId is added only when the device info has a non-empty id.
		if (!TextUtils.isEmpty(deviceInfo.getDeviceId())) {
			url += "&" + "deviceId" + "=" + deviceInfo.getDeviceId();
		}
		url = url + "&";

		return url;
	}

	/**
	 * Reads the stream to its end into one array. The return value is null when the stream yields
	 * no bytes.
	 */
	public static byte[] getBytes(InputStream inputStream) throws Exception {

		byte[] responseBody = null;
		ByteArrayOutputStream bos = null;
		Collection<byte[]> chunks = new ArrayList<byte[]>();
		byte[] buffer = new byte[1024000];
		int size = 0;
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			if (read > 0) {
				// can't read the same byte[] array twice, so always copy
				// output
				byte[] chunk = new byte[read];
				System.arraycopy(buffer, 0, chunk, 0, read);
				chunks.add(chunk);
				size += chunk.length;
			}
		}

		// An empty stream skips this block and returns null rather than an empty array.
		if (size > 0) {
			try {
				bos = new ByteArrayOutputStream(size);
				Iterator<byte[]> itr = chunks.iterator();
				while (itr.hasNext()) {
					byte[] chunk = itr.next();
					bos.write(chunk);
				}
				responseBody = bos.toByteArray();
			} finally {
				if (bos != null)
					bos.close();
			}
		}

		return responseBody;
	}
}
