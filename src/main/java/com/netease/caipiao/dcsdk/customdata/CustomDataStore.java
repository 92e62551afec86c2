package com.netease.caipiao.dcsdk.customdata;

import android.view.View;

import com.netease.caipiao.dcsdk.customdata.type.DataDescription;
import com.netease.caipiao.dcsdk.event.EventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The data descriptions fetched from the KVC server. */
public enum CustomDataStore {
    INSTANCE;

    private final List<DataDescription> descriptions = new CopyOnWriteArrayList<>();

    public void addDataDescription(DataDescription description) {
        if (description != null) {
            descriptions.add(description);
        }
    }

    public void clear() {
        descriptions.clear();
    }

    /** The description that fits an event of this type on this view, or null. */
    public DataDescription find(View view, EventType type) {
        for (DataDescription description : descriptions) {
            if (description.fit(view, type)) {
                return description;
            }
        }
        return null;
    }
}
