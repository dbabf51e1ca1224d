/*
 * Whitelist of event names: accept is true only for names added before, and add returns the filter
 * for chaining.
 */
package com.bg.library.event;

import java.util.HashSet;
import java.util.Set;

/**
 * 说明: 事件过滤器，只有加入的事件名才会通知监听者
 */
public class EventFilter {
    private Set<String> names = new HashSet<>();

    public EventFilter add(String name) {
        names.add(name);
        return this;
    }

    public boolean accept(String name) {
        return names.contains(name);
    }
}
