package com.lordalia.occult.UI.BaseClasses.Presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Presenter base: the soft input part of SoftInputPresenter plus lifecycle hooks that do nothing
 * here. findViewById looks in the hosting activity; subclasses holding a view override it.
 */
public class HTPresenter extends SoftInputPresenter {

    public HTPresenter(Context context) {
        super(context);
    }

    public View findViewById(int id) {
        return ((Activity) getContext()).findViewById(id);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
