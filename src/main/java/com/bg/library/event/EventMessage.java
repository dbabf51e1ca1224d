/*
 * Pairs an event name with its parameters; EventBus builds a fresh one for each listener.
 */
package com.bg.library.event;

/**
 * 说明: 事件消息，name为事件名，data为事件附带的数据
 */
public class EventMessage {
    public String name;
    public ParamsBuilder data;

    public EventMessage(String name, ParamsBuilder data) {
        this.name = name;
        this.data = data;
    }
}
