/*
 * Holds a Context and passes soft-keyboard show, hide and listener calls on to it, but only when
 * that Context is an HTActivity; with any other Context each call does nothing.
 */
package com.lordalia.occult.UI.BaseClasses.Presenter;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.bg.library.UI.Activity.SoftInputActivity;

public class SoftInputPresenter  {
    protected Context context;

    /**
     * The context is stored as given and its type is checked on every call instead, so a presenter
     * built with a plain Context stays usable and silent.
     */
    public SoftInputPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showSoftInput() {
        if(getContext() instanceof HTActivity) {
            HTActivity activity = (HTActivity) getContext();
            activity.showSoftInput();
        }
    }

    public void hideSoftInput() {
        if(getContext() instanceof HTActivity) {
            HTActivity activity = (HTActivity) getContext();
            activity.hideSoftInput();
        }
    }

    public void setOnSoftInputListener(SoftInputActivity.OnSoftInputListener listener){
        if(getContext() instanceof HTActivity) {
            HTActivity activity = (HTActivity) getContext();
            activity.setOnSoftInputListener(listener);
        }
    }



}
