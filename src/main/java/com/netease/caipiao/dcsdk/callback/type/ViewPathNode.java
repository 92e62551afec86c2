/*
 * Holds one level of a view path as a type name and an index string. It converts the level to and
 * from JSON and the "Type[index]" text that ViewPath joins with "/". match compares the type
 * exactly, and the index exactly unless either side is "*".
 */
package com.netease.caipiao.dcsdk.callback.type;

import com.netease.caipiao.dcsdk.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPathNode {
    /**
     * Compiled on the first parse call and reused afterwards.
     */
    private static Pattern compiledPattern = null;
    /**
     * The type takes letters, digits and underscores; the index may hold digits, commas, "-" and
     * "*", covering "2", "-1,3", "-2" and "*".
     */
    private static String pattern = "([A-Za-z_0-9]+)\\[([0-9,*-]+)\\]";
    private String index;
    private String viewType;

    public static ViewPathNode fromJsonObject(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        ViewPathNode node = new ViewPathNode();
        node.setViewType(Utils.getStringFromJsonObject(jsonObj, "viewType"));
        node.setIndex(Utils.getStringFromJsonObject(jsonObj, "index"));
        return node;
    }

    public static ViewPathNode parse(String nodeStr) {
        if (compiledPattern == null) {
            compiledPattern = Pattern.compile(pattern);
        }
        // find, not matches, takes the first Type[index] anywhere in the string, so surrounding
        // text is ignored and a segment without brackets gives null.
        Matcher m = compiledPattern.matcher(nodeStr);
        if (m.find()) {
            ViewPathNode node = new ViewPathNode();
            node.setViewType(m.group(1));
            node.setIndex(m.group(2));
            return node;
        }
        return null;
    }

    public String getIndex() {
        return this.index;
    }

    public String getViewType() {
        return this.viewType;
    }

    public boolean match(ViewPathNode node) {
        if (node == null) {
            return false;
        }
        if (this == node) {
            return true;
        }
        if (this.viewType == null) {
            if (node.viewType != null) {
                return false;
            }
        } else if (!this.viewType.equals(node.getViewType())) {
            return false;
        }
        // "*" matches any index
        if ("*".equals(this.index) || "*".equals(node.getIndex())) {
            return true;
        }
        if (this.index == null) {
            if (node.getIndex() != null) {
                return false;
            }
        } else if (!this.index.equals(node.getIndex())) {
            return false;
        }
        return true;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("viewType", this.viewType);
            obj.put("index", this.index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return this.viewType + "[" + this.index + "]";
    }
}
