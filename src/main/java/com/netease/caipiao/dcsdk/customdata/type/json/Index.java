/*
 * A numeric index with an optional list of nested Nodes; together with Node it forms the recursive
 * Node→Index→Node tree of a data path. -1 means that no index was given.
 */
package com.netease.caipiao.dcsdk.customdata.type.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index {
    private int index = -1;
    private List<Node> nodes;

    public Index() {
    }

    /**
     * Uses optJSONObject, so an element that is not an object becomes null and is skipped by
     * Node.fromJsonObject instead of aborting the list. A missing or empty array leaves nodes
     * null.
     */
    public static Index fromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            Index index = new Index();
            index.setIndex(jsonObject.optInt("index", -1));
            if (jsonObject.has("nodes") && !jsonObject.isNull("nodes")) {
                JSONArray jsonArray = jsonObject.optJSONArray("nodes");

                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Node> nodes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Node node = Node.fromJsonObject(jsonArray.optJSONObject(i));
                        if (node != null) {
                            nodes.add(node);
                        }
                    }
                    index.setNodes(nodes);
                }
            }
            return index;
        }
        return null;
    }

    /**
     * True for any non-null string without a dot: "3" gives true, "3.1" gives false, and null
     * gives false.
     */
    public static boolean isSimpleIndex(String value) {
        return value != null && !value.contains(".");
    }

    public int getIndex() {
        return index;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * "index" is always written, even -1, while "nodes" is written only when non-empty. Parsing
     * the result gives back the same index value.
     */
    public JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", index);
            if (nodes != null && nodes.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Node node : nodes) {
                    if (node != null) {
                        jsonArray.put(node.toJsonObject());
                    }
                }
                jsonObject.put("nodes", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Index{" +
                "index=" + index +
                ", nodes=" + nodes +
                '}';
    }
}
