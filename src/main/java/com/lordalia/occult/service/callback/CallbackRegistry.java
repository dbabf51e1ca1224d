/*
 * Keeps one process-wide map from string keys to callbacks. register replaces any callback already
 * under that key, get returns null for an unknown key, and unregister of an absent key does
 * nothing.
 */
package com.lordalia.occult.service.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Callback注册类
 * 
 */
public class CallbackRegistry {

    private Map<String, BaseCallback> callbacks = new HashMap<String, BaseCallback>();
    private CallbackRegistry() {
    }

    private static CallbackRegistry instance;

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public BaseCallback get(String key)
    {
        return callbacks.get(key);
    }
    /*
     * 注册Callback
     */
    public void register(String key, BaseCallback cb) {
        callbacks.put(key, cb);
    }

    /*
     * 解除注册Callback
     */
    public void unregister(String key) {
        callbacks.remove(key);
    }


}
