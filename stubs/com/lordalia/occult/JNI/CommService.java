/*
 * Stand-in for the native library behind com.lordalia.occult.JNI.CommService (the long-lived
 * connection / messaging client, which cannot be had). Plain Java with the members that
 * cache/CommManager and the old DataCenter/JNI/CommJNI call. There is no message server: every
 * call returns 0, and connect, disconnect, login and logout answer their callback on a background
 * thread after the call returns, to CommManager.instance or else to CommJNI.sCommJNI (reached by
 * reflection, as the old class may be left out of the build). Nothing in the app uses it.
 */
package com.lordalia.occult.JNI;

import android.util.Log;

import com.lordalia.occult.cache.CommManager;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CommService {

    private static final String TAG = "CommService";
    private static final String OLD_WRAPPER = "com.lordalia.occult.DataCenter.JNI.CommJNI";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CommService-native");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile boolean connected;

    public int Initialize(int osType, String mid, String appName, String appVersion) {
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        return 0;
    }

    public int RegisterConnectCb() {
        return 0;
    }

    public int RegisterLoginCb() {
        return 0;
    }

    public int RegisterMessageCb() {
        return 0;
    }

    public int RegisterMonitorCb() {
        return 0;
    }

    public int DoConnect() {
        connected = true;
        reply("onConnectCallback", 0, "connected");
        return 0;
    }

    public int DoDisconnect() {
        connected = false;
        reply("onDisconnectCallback");
        return 0;
    }

    public int DoLogin(long uid, String token) {
        if (connected) {
            reply("onLoginCallback", 0, "login ok");
        } else {
            reply("onLoginCallback", -1, "not connected");
        }
        return 0;
    }

    public int DoLogout(long uid) {
        reply("onLogoutCallback", 0, "logout ok");
        return 0;
    }

    public int MonitorNet() {
        return 0;
    }

    public int UnInitialize() {
        connected = false;
        return 0;
    }

    /** Calls the named callback (no arguments, or an int code and a text) after this call returns. */
    private static void reply(final String method, final Object... args) {
        final Thread caller = Thread.currentThread();
        final StackTraceElement[] stack = caller.getStackTrace();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                awaitReturn(caller, stack);
                CommManager manager = CommManager.instance;
                if (manager != null) {
                    if (args.length == 0) {
                        manager.onDisconnectCallback();
                    } else if ("onConnectCallback".equals(method)) {
                        manager.onConnectCallback((Integer) args[0], (String) args[1]);
                    } else if ("onLoginCallback".equals(method)) {
                        manager.onLoginCallback((Integer) args[0], (String) args[1]);
                    } else {
                        manager.onLogoutCallback((Integer) args[0], (String) args[1]);
                    }
                    return;
                }
                try {
                    Class<?> wrapper = Class.forName(OLD_WRAPPER);
                    Object receiver = wrapper.getField("sCommJNI").get(null);
                    if (receiver == null) {
                        Log.w(TAG, "no CommManager or CommJNI instance; " + method + " dropped");
                    } else if (args.length == 0) {
                        wrapper.getMethod(method).invoke(receiver);
                    } else {
                        wrapper.getMethod(method, int.class, String.class).invoke(receiver, args);
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "no CommManager instance and no CommJNI; " + method + " dropped");
                } catch (InvocationTargetException e) {
                    Log.e(TAG, method + " failed", e.getCause());
                } catch (Exception e) {
                    Log.e(TAG, "cannot call " + method, e);
                }
            }
        });
    }

    /** Waits (a few seconds at most) until caller has left the first frame of stack outside this class. */
    private static void awaitReturn(Thread caller, StackTraceElement[] stack) {
        int at = 0;
        while (at < stack.length && (stack[at].getClassName().startsWith(CommService.class.getName())
                || stack[at].getClassName().equals(Thread.class.getName()))) {
            at++;
        }
        if (caller == Thread.currentThread() || at >= stack.length) {
            return;
        }
        int fromBottom = stack.length - at;
        for (int i = 0; i < 1000; i++) {
            StackTraceElement[] now = caller.getStackTrace();
            int index = now.length - fromBottom;
            if (index < 0 || !now[index].getClassName().equals(stack[at].getClassName())
                    || !now[index].getMethodName().equals(stack[at].getMethodName())) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
