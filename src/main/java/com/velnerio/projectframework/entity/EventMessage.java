/*
 * Immutable event passed on EventBus: both fields are fixed in the constructor, and receivers tell
 * events apart by the message string.
 */
package com.velnerio.projectframework.entity;

/**
 * EventBus消息：refresh 是否刷新，message 区分事件（locate、feedback、carType、destoryNavi、initNavi、personal）
 */
public class EventMessage {
    private boolean refresh;
    private String message;

    public EventMessage(boolean refresh, String message) {
        this.refresh = refresh;
        this.message = message;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getMessage() {
        return message;
    }
}
