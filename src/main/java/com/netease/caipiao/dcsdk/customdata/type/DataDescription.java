/*
 * A rule that ties a page name, an event type name and a ViewPath locating a view to a DataPath
 * locating data, plus a cellPerRow count. parseFromJson builds it from JSON, and toJsonObject
 * writes the same keys back. fit checks whether a given view and event fall under the rule.
 */
package com.netease.caipiao.dcsdk.customdata.type;

import android.text.TextUtils;
import android.view.View;

import com.netease.caipiao.dcsdk.callback.type.ViewInfo;
import com.netease.caipiao.dcsdk.callback.type.ViewPath;
import com.netease.caipiao.dcsdk.constants.Constants;
import com.netease.caipiao.dcsdk.event.EventType;
import com.netease.caipiao.dcsdk.log.Logger;
import com.netease.caipiao.dcsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataDescription {

    private String pageName;
    private String eventType;
    private ViewPath viewPath;
    private DataPath dataPath;
    /**
     * Defaults to 1 both for a new instance and when parsed JSON lacks the key.
     */
    private int cellPerRow = 1;

    public DataDescription() {
    }

    /**
     * Returns null for empty input or malformed JSON. An absent or JSON-null viewPath or dataPath
     * leaves that field null, and missing strings are read through Utils.getStringFromJsonObject.
     */
    public static DataDescription parseFromJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                DataDescription dataDescription = new DataDescription();
                JSONObject jsonObject = new JSONObject(jsonString);
                dataDescription.setPageName(Utils.getStringFromJsonObject(jsonObject, "pageName"));
                dataDescription.setEventType(Utils.getStringFromJsonObject(jsonObject, "eventType"));
                if (jsonObject.has("viewPath") && !jsonObject.isNull("viewPath")) {
                    ViewPath viewPath = ViewPath.fromJsonObject(jsonObject.optJSONObject("viewPath"));
                    dataDescription.setViewPath(viewPath);
                }
                if (jsonObject.has("dataPath") && !jsonObject.isNull("dataPath")) {
                    DataPath dataPath = DataPath.fromJsonObject(jsonObject.optJSONObject("dataPath"));
                    dataDescription.setDataPath(dataPath);
                }
                dataDescription.setCellPerRow(jsonObject.optInt("cellPerRow", 1));
                return dataDescription;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every condition must hold: a non-null view, a set eventType and viewPath, a ViewInfo tag
     * under TAG_ID_VIEWINFO on the view, an equal event name, and a match of viewPath against the
     * view's computed path. type is only dereferenced after the first four checks pass, so it must
     * be non-null by then.
     */
    public boolean fit(View view, EventType type) {
        if (view != null && !TextUtils.isEmpty(eventType) && viewPath != null && view.getTag(Constants.TAG_ID_VIEWINFO) instanceof ViewInfo && eventType.equals(type.getEventName())
                && viewPath.match(ViewPath.getPath(view))) {
            Logger.debug("viewtree", "DataDescription matched,view=%s,%s", view, this);
            return true;
        }
        return false;
    }

    public int getCellPerRow() {
        return cellPerRow;
    }

    public DataPath getDataPath() {
        return dataPath;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPageName() {
        return pageName;
    }

    public ViewPath getViewPath() {
        return viewPath;
    }

    public void setCellPerRow(int cellPerRow) {
        this.cellPerRow = cellPerRow;
    }

    public void setDataPath(DataPath dataPath) {
        this.dataPath = dataPath;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setViewPath(ViewPath viewPath) {
        this.viewPath = viewPath;
    }

    /**
     * org.json removes a key whose value is put as null, so a missing path is written as an absent
     * key. parseFromJson reads that back as null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageName", pageName);
            jsonObject.put("eventType", eventType);
            jsonObject.put("viewPath", viewPath != null ? viewPath.toJsonObject() : null);
            jsonObject.put("dataPath", dataPath != null ? dataPath.toJsonObject() : null);
            jsonObject.put("cellPerRow", cellPerRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // cellPerRow is not included in this text form.
        return "DataDescription{" +
                "pageName='" + pageName + '\'' +
                ", eventType='" + eventType + '\'' +
                "," + viewPath +
                ", dataPath=" + dataPath +
                '}';
    }
}
