/*
 * Gives subclasses view lookup by id through the root of an Activity's layout, and keeps the
 * Context it was built with. The empty lifecycle methods are hooks for subclasses to override.
 */
package com.bg.library.UI.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewFinder {
    private View contentView;
    private Context context;

    public ViewFinder(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            // The first child of the content frame is the root that setContentView added, so this
            // constructor must run after that call.
            contentView = ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0);
            if (contentView == null) {
                throw new NullPointerException("请先调用 Activity 的 setContentView方法");
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public View findView(int id) {
        // Needs an Activity context; for any other Context, contentView stays null.
        return contentView.findViewById(id);
    }

    public void onStop() {}
    public void onStart() {}
    public void onDestroy() {}
    public void onResume() {}
    public void onPause() {}
}
