package com.netease.caipiao.dcsdk.callback.type;

/** What the SDK knows of a view's place: its index among its parent's children and, inside a fragment, the fragment's. */
public class ViewInfo {
    private String index;
    private String fragmentIndex;
    private String fragmentRoot;

    public ViewInfo(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public String getFragmentIndex() {
        return fragmentIndex;
    }

    public String getFragmentRoot() {
        return fragmentRoot;
    }
}
