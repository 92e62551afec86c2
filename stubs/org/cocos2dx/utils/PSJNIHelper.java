package org.cocos2dx.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the cocos2d-x Java to Lua bridge. There is no Lua VM here: each result handed to
 * the Lua function named by its "listener" is logged and kept, and so are the retained functions,
 * so that the start and the tests can read them.
 */
public class PSJNIHelper {
    private static final String TAG = "PSJNIHelper";
    private static final List<JSONObject> results = new ArrayList<JSONObject>();
    private static final Set<String> retained = new HashSet<String>();

    public static synchronized void callLuaFunction(JSONObject result) {
        Log.d(TAG, "lua " + result.optString("listener") + " <- " + result);
        results.add(result);
    }

    public static synchronized void retainFunction(String name) {
        retained.add(name);
    }

    public static synchronized void releaseFunction(String name) {
        retained.remove(name);
    }

    /** The results handed to Lua so far, oldest first. */
    public static synchronized List<JSONObject> getResults() {
        return new ArrayList<JSONObject>(results);
    }

    public static synchronized boolean isRetained(String name) {
        return retained.contains(name);
    }

    public static synchronized void clear() {
        results.clear();
        retained.clear();
    }
}
