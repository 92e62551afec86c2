/*
 * Kinds of event, each with a lowercase name such as "click".
 */
package com.netease.caipiao.dcsdk.event;

public enum EventType {
    CLICK("click");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
