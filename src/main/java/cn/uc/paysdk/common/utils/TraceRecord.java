/*
 * Holds one trace entry as a JSON object. Each setter writes its value both to a field and under
 * its JSON key, so getters and serialized output agree. RECORD_NUM also sizes the per-name queues
 * in OpInfo.
 */
package cn.uc.paysdk.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceRecord extends JSONObject {

	private static final String CONST_THREAD_NAME = "tname";
	private static final String CONST_TID = "tid";
	private static final String CONST_TIME = "time";
	private static final String CONST_SID = "sid";
	public static final int REMARK_LENGTH = 1024;
	public static final int RECORD_NUM = 30;
	public static final boolean RECORD = true;
	public static boolean SEND = false;
	private String sid;
	private String tid;
	private String time;
	private String tname;

	public String getSid() {
		return sid;
	}
	
	public String getTid() {
		return tid;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getTname() {
		return tname;
	}

	@Override
	public int hashCode() {
		// Depends only on tname plus a fixed offset, so setTname must run before hashing, or this
		// dereferences null.
		return tname.hashCode() + 10086;
	}

	public void setSid(String sid) throws JSONException {
		this.sid = sid;
		super.put(CONST_SID, sid);
	}

	public void setTid(String tid) throws JSONException {
		this.tid = tid;
		super.put(CONST_TID, tid);
	}

	public void setTime(String time) throws JSONException {
		this.time = time;
		super.put(CONST_TIME, time);
	}

	public void setTname(String threadName) throws JSONException {
		this.tname = threadName;
		super.put(CONST_THREAD_NAME, threadName);
	}

}
