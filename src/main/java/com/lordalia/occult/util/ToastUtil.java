/*
 * Shows toasts from any thread by posting them to the main looper. The application context of the
 * first non-null context and a lazily created main-thread handler are kept in static fields and
 * reused. Each new toast cancels the previous one, so only the latest message stays on screen.
 */
package com.lordalia.occult.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 为了在子线程中可以 弹出吐司
 */

public class ToastUtil {
    private static Toast toast;
    private static Context appContext;
    private static Handler handler;

    public static void showToast(final Context context, final String message) {
        // Only the first non-null context is kept; later contexts are ignored.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        // With no stored context the call does nothing, so showToastNoContext works only after an
        // earlier call supplied one.
        if (appContext != null) {
            if (handler == null) {
                handler = new Handler(appContext.getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            // Logged on the calling thread, possibly before the toast appears.
            DebugLog.logToast(message);
        }
    }

    public static void showToastNoContext(String message) {
        showToast(null, message);
    }
}
