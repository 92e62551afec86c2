/*
 * Runs one ping in the background and reports its first parsed time to Lua. doInBackground pings
 * the host passed as the first execute argument through LDNetPing, with this task as the listener.
 * OnNetPingFinished parses the output and keeps the first time in ttl_time. onPostExecute then
 * runs on the UI thread and sends that time, with the listener name, only if a time was stored and
 * the name is non-empty.
 */
package com.netease.LDNetDiagnoService;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.netease.LDNetDiagnoUtils.LDPingParse;

import java.util.List;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PingTask extends AsyncTask<String, Void, Void> implements LDNetPing.LDNetPingListener {
	
	LDNetPing _netPinger;
	String ttl_time = null;
	String listener = "";
	
	@SuppressLint("NewApi")
	public PingTask(String listener) {
		this.listener = listener;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
	}
	
	public void stop() {
		cancel(true);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		_netPinger = new LDNetPing(this, 1);
		_netPinger.exec(params[0], false);
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		
	}
	
	@Override
	protected void onPostExecute(Void values) {
		if (ttl_time != null) {
		// The cast truncates toward zero, so a parsed time of "23.7" is reported as "23".
		long ttlL = (long) Double.parseDouble(ttl_time);
		// An empty listener name means nothing is sent, even when a time was parsed.
		if(!listener.equals("")) {
			JSONObject result = new JSONObject();
			try {
				result.putOpt("ttl", Long.toString(ttlL));
				result.putOpt("listener", listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PSJNIHelper.callLuaFunction(result);
		}
		}
	}
	
	@Override
	public void OnNetPingFinished(String result) {
		// Only the first parsed time is kept. An empty list leaves ttl_time null, so onPostExecute
		// sends nothing.
		List<String> ttls = LDPingParse.getTime(result);
		if( ttls.size() > 0){
			ttl_time = ttls.get(0);
		}
	}

}
