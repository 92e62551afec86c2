package com.netease.caipiao.dcsdk.callback;

/** The listeners of a view, by the name of their field in View.ListenerInfo. */
public enum ViewListenerType {
    ON_CLICK("mOnClickListener");

    private final String fieldName;

    ViewListenerType(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
