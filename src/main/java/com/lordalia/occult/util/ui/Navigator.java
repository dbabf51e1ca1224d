/*
 * Static helpers that start and finish activities. Each start variant leads into start(Context,
 * Intent). That method adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which
 * Android requires to start an activity from such a context.
 */
package com.lordalia.occult.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens and closes pages. A context that is not an Activity starts the page in a new task.
 */
public class Navigator {

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends Activity> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * startActivity and open only forward to start.
     */
    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    public static void startActivity(Context context, Class<? extends Activity> cls) {
        start(context, cls);
    }

    public static void open(Context context, Intent intent) {
        start(context, intent);
    }

    /**
     * Takes an Activity, so no new-task flag is added; the result returns to that activity's
     * onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void close(Activity activity) {
        activity.finish();
    }
}
