/*
 * Builds per-operation records as JSON objects and keeps them in a static registry keyed by a
 * name, one queue per name, created with TraceRecord.RECORD_NUM as its size. Records go in through
 * add and leave through dumpTrace, which serializes a name's queue and then drops it, so each
 * record is dumped at most once. Every static method locks the class, so adding and dumping never
 * interleave.
 */
package cn.uc.paysdk.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpInfo extends JSONObject {

	private static final String CONST_REMARK = "remark";
	private static final String CONST_CLASS = "clz";
	private static final String CONST_FUNCTION = "func";
	private static final String CONST_TIME = "time";
	private static final String CONST_TNAME = "tname";
	private static final String CONST_TRACES = "traces";
	private static final HashMap<String, LimitQueue<OpInfo>> traceMap = new HashMap<String, LimitQueue<OpInfo>>();

	public OpInfo() {
		super();
	}

	public OpInfo(String json) throws JSONException {
		super(json);
	}

	public void setClz(String clz) throws JSONException {
		super.put(CONST_CLASS, clz);
	}

	public void setFunc(String func) throws JSONException {
		super.put(CONST_FUNCTION, func);
	}

	public void setRemark(String remark) throws JSONException {
		super.put(CONST_REMARK, remark);
	}

	public void setTime(String time) throws JSONException {
		super.put(CONST_TIME, time);
	}

	/**
	 * The first record for a name creates its queue, and later records for that name go into the
	 * same queue.
	 */
	public static synchronized void add(String tname, OpInfo info) {
		if (traceMap.containsKey(tname)) {
			traceMap.get(tname).add(info);
		} else {
			LimitQueue<OpInfo> limitQueue = new LimitQueue<OpInfo>(TraceRecord.RECORD_NUM);
			traceMap.put(tname, limitQueue);
			limitQueue.add(info);
		}
	}

	public static synchronized JSONArray dumpTrace() {
		// Iterates over a copy of the map because each per-name dump removes its entry from
		// traceMap, which would break iteration over the map itself.
		Iterator<Map.Entry<String, LimitQueue<OpInfo>>> iterator = new HashMap<String, LimitQueue<OpInfo>>(traceMap).entrySet().iterator();
		JSONArray jsonArray = new JSONArray();
		while (iterator.hasNext()) {
			jsonArray.put(dumpTrace(iterator.next().getKey()));
		}
		return jsonArray;
	}

	/**
	 * Produces {"tname": name, "traces": [records]} and then discards that name's queue.
	 */
	public static synchronized JSONObject dumpTrace(String tname) {
		LimitQueue<OpInfo> limitQueue = traceMap.get(tname);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(CONST_TNAME, tname);
			JSONArray jsonArray = new JSONArray();
			for (OpInfo o : limitQueue) {
				jsonArray.put(o);
			}
			jsonObject.put(CONST_TRACES, jsonArray);
			removeTrace(tname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static synchronized void removeTrace(String tname) {
		if (traceMap.containsKey(tname)) {
			traceMap.get(tname).clear();
			traceMap.remove(tname);
			Log.d("trace", "remove->[" + tname + "]");
		}
	}
}
