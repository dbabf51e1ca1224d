package com.lordalia.occult.UI.BaseClasses.Presenter;

import android.content.Context;

/**
 * Presenter base: the soft input part of SoftInputPresenter plus lifecycle hooks that do nothing
 * here.
 */
public class HTPresenter extends SoftInputPresenter {

    /**
     * The lifecycle hooks below do nothing; subclasses override only the ones they need.
     */
    public HTPresenter(Context context) {
        super(context);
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
