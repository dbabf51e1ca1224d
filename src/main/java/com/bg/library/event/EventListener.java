/*
 * Callback that EventBus invokes on the main thread for each event its filter accepts.
 */
package com.bg.library.event;

/**
 * 说明: 事件监听者
 */
public interface EventListener {
    void onEvent(EventMessage message);
}
