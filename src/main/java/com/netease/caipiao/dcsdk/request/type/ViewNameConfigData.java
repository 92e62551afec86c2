/*
 * Holds a server reply with a result code, a description, a data string and a list of strings,
 * filled from JSON by parseFromJson. The parser returns null when the input is null or empty or
 * when the JSON cannot be read. resultCode is 0 when absent.
 */
package com.netease.caipiao.dcsdk.request.type;

import android.text.TextUtils;

import com.netease.caipiao.dcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNameConfigData {
    private int resultCode;
    private String resultDesc;
    private String data;
    private List<String> dataList;

    public static ViewNameConfigData parseFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                ViewNameConfigData viewNameConfigData = new ViewNameConfigData();
                JSONObject jsonObject = new JSONObject(json);
                viewNameConfigData.setResultCode(jsonObject.optInt("resultCode"));
                viewNameConfigData.setResultDesc(Utils.getStringFromJsonObject(jsonObject, "resultDesc"));
                viewNameConfigData.setData(Utils.getStringFromJsonObject(jsonObject, "data"));
                JSONArray listArray = jsonObject.optJSONArray("dataList");
                // The list is created only for a non-empty array; otherwise dataList keeps its
                // null default.
                if (null != listArray && listArray.length() > 0) {
                    List<String> dataList = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); ++i) {
                        String temp = listArray.getString(i);
                        // Empty strings are skipped, so an array of ["", ""] produces an empty
                        // list rather than null.
                        if (!TextUtils.isEmpty(temp)) {
                            dataList.add(temp);
                        }
                    }
                    viewNameConfigData.setDataList(dataList);
                }
                return viewNameConfigData;

            } catch (JSONException e) {
                // Swallows the error after printing it, so malformed JSON yields null just like
                // empty input.
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getData() {
        return data;
    }

    /**
     * Null when no non-empty dataList array was present in the parsed JSON.
     */
    public List<String> getDataList() {
        return dataList;
    }

    public int getResultCode() {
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

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
