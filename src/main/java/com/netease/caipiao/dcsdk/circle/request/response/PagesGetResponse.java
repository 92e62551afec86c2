/*
 * Holds a parsed page-list reply: the result code, a description, a raw data string and a list of
 * page names. parseFromJson fills it from a JSON object and returns null for empty input or
 * malformed JSON.
 */
package com.netease.caipiao.dcsdk.circle.request.response;

import android.text.TextUtils;

import com.netease.caipiao.dcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagesGetResponse {
    String resultCode;
    String resultDesc;
    String data;
    List<String> dataList;

    public String getData() {
        return data;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    /**
     * Returns null when json is null or empty, or when a JSONException is thrown; otherwise
     * returns a filled response even if some keys are absent.
     */
    public static PagesGetResponse parseFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                PagesGetResponse res = new PagesGetResponse();

                JSONObject jsonObject = new JSONObject(json);
                // PageListCallback accepts the reply only when this code equals "100".
                res.setResultCode(Utils.getStringFromJsonObject(jsonObject, "resultCode"));
                res.setResultDesc(Utils.getStringFromJsonObject(jsonObject, "resultDesc"));
                res.setData(Utils.getStringFromJsonObject(jsonObject, "data"));

                // optJSONArray yields null when the key is missing or not an array, so dataList
                // stays null then and also for an empty array.
                JSONArray list = jsonObject.optJSONArray("dataList");
                if (list != null && list.length() > 0) {
                    String pageName;
                    List<String> pageNames = new ArrayList<>();
                    for (int i = 0; i < list.length(); ++i) {
                        pageName = list.getString(i);
                        // Empty entries are skipped, so ["home", "", "detail"] gives [home,
                        // detail]; an array of only empty strings gives an empty but non-null
                        // list.
                        if (!TextUtils.isEmpty(pageName))
                            pageNames.add(pageName);
                    }
                    res.setDataList(pageNames);
                }

                return res;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
