/*
 * Posts Runnables either to the main thread or to one background HandlerThread, creating each
 * Handler the first time it is needed. All background work runs in turn on that single thread, so
 * a long task delays the ones after it.
 */
package com.bg.library.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bg.library.core.BaseModel;

public class WorkThread extends BaseModel {
    private Handler mainHandler, backgroundHandler;
    private String threadName;

    public WorkThread(String threadName) {
        this.threadName = threadName;
    }

    public void runOnMainThread(Runnable runnable) {
        runOnMainThread(runnable, 0);
    }

    public void runOnMainThread(Runnable runnable, long time) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, time);
    }

    public void runInBackground(Runnable runnable) {
        runInBackground(runnable, 0);
    }

    public void runInBackground(Runnable runnable, long time) {
        if (backgroundHandler == null) {
            // time is a delay in milliseconds. The thread name gets the current time appended, so
            // with no name given it becomes "HTThread:" followed by the millis.
            String name = threadName == null ? "HTThread" : threadName;
            HandlerThread backgroundThread = new HandlerThread(name + ":" + System.currentTimeMillis());
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        backgroundHandler.postDelayed(runnable, time);
    }
}
