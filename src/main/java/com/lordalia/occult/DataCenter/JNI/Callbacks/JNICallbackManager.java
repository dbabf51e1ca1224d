/*
 * Keeps one process-wide registry that maps a string key to a JNICallback, so a callback stored
 * under a key can later be fetched or removed by that same key.
 */
package com.lordalia.occult.DataCenter.JNI.Callbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * JNI管理类
 */
public class JNICallbackManager {

    private static JNICallbackManager sCallbackManager;
    private Map<String, JNICallback> mCallbackMap;

    public static JNICallbackManager getInstance()
    {
        // Created lazily on the first call; every later call returns that same instance.
        if (sCallbackManager == null)
        {
            sCallbackManager = new JNICallbackManager();
        }
        return sCallbackManager;
    }

    private JNICallbackManager()
    {
        mCallbackMap = new HashMap<>();
    }

    public void put(String uuid, JNICallback callback)
    {
        mCallbackMap.put(uuid, callback);
    }

    public JNICallback get(String uuid)
    {
        return mCallbackMap.get(uuid);
    }

    public void remove(String uuid)
    {
        mCallbackMap.remove(uuid);
    }
}
