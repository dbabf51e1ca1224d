/*
 * Process-wide event bus: listeners register with an optional name filter, and post wraps the
 * payload in a ParamsBuilder and delivers it on the main thread. Posting from the main thread
 * delivers synchronously before post returns, while posts from other threads are queued on a
 * main-looper Handler. The listener map is guarded by the instance lock, and delivery copies the
 * matching listeners first, so a listener may register or unregister from onEvent without
 * disturbing the loop.
 */
package com.bg.library.event;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明: 事件总线，事件总在主线程通知给监听者
 */
public class EventBus {
    private static EventBus instance;
    /**
     * LinkedHashMap keeps registration order, so listeners are notified in the order they first
     * registered; registering the same listener again replaces its filter.
     */
    private final Map<EventListener, EventFilter> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(EventListener listener, EventFilter filter) {
        listeners.put(listener, filter);
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(String name) {
        post(name, null);
    }

    public void post(final String name, Object data) {
        // A ParamsBuilder payload is passed through as is; any other value, null included, becomes
        // its single value.
        final ParamsBuilder params = data instanceof ParamsBuilder ? (ParamsBuilder) data : new ParamsBuilder(data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, params);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(name, params);
                }
            });
        }
    }

    private void deliver(String name, ParamsBuilder params) {
        List<EventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EventListener, EventFilter> entry : listeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().accept(name)) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EventListener listener : targets) {
            listener.onEvent(new EventMessage(name, params));
        }
    }
}
