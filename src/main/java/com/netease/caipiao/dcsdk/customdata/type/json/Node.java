/*
 * One named step in a data path, optionally carrying an Index that may nest further Nodes; JSON
 * reading and writing mirror Index.
 */
package com.netease.caipiao.dcsdk.customdata.type.json;

import com.netease.caipiao.dcsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Node {
    private String name;
    private Index index;

    public Node() {
    }

    /**
     * index stays null when the key is absent or JSON null. A non-object value gives null from
     * optJSONObject, and Index.fromJsonObject returns null for that.
     */
    public static Node fromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            Node node = new Node();
            node.setName(Utils.getStringFromJsonObject(jsonObject, "name"));
            if (jsonObject.has("index") && !jsonObject.isNull("index")) {
                JSONObject indexJsonObject = jsonObject.optJSONObject("index");
                node.setIndex(Index.fromJsonObject(indexJsonObject));
            }
            return node;
        }
        return null;
    }

    public Index getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setIndex(Index index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "index" is omitted when null, so an absent index survives a round trip through
     * fromJsonObject.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            if (index != null) {
                jsonObject.put("index", index.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Node{" +
                "name='" + name + '\'' +
                ", index=" + index +
                '}';
    }
}
