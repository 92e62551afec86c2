/*
 * A data locator made of a key plus an ordered list of Node steps, where each Node can nest an
 * Index holding further Nodes. fromJsonObject and toJsonObject convert it to and from JSON with
 * the keys "key" and "nodes".
 */
package com.netease.caipiao.dcsdk.customdata.type;

import android.view.View;

import com.netease.caipiao.dcsdk.customdata.type.json.Node;
import com.netease.caipiao.dcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPath {
    private String key;
    private List<Node> nodes;

    public DataPath() {
    }

    /**
     * Returns null only for null input. A missing or empty "nodes" array leaves nodes null. Null
     * Node results are skipped. An element that is not a JSON object throws from getJSONObject,
     * which drops the whole list and leaves nodes null.
     */
    public static DataPath fromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            DataPath dataPath = new DataPath();
            dataPath.setKey(Utils.getStringFromJsonObject(jsonObject, "key"));
            JSONArray jsonArray = jsonObject.optJSONArray("nodes");
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    List<Node> nodes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Node node = Node.fromJsonObject(jsonArray.getJSONObject(i));
                        if (node != null) {
                            nodes.add(node);
                        }
                    }
                    dataPath.setNodes(nodes);
                } catch (JSONException e) {
                }
            }
            return dataPath;
        }
        return null;
    }


    /**
     * equals and hashCode keep Object identity, so two paths with equal contents are still
     * different keys.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public String getKey() {
        return key;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public Object locateData(View view) {
        return null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * "nodes" is written only when the list is non-empty, and null entries are skipped. An empty
     * list therefore reads back as null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            if (nodes != null && nodes.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < nodes.size(); i++) {
                    Node node = nodes.get(i);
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
        return "DataPath{" +
                "key='" + key + '\'' +
                ", nodes=" + nodes +
                '}';
    }
}
