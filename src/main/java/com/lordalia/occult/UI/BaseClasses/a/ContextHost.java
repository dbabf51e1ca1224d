/*
 * Wraps an Android Context for UI hosts, and hands soft-input listeners and close requests to it
 * when it is an HTActivity.
 */
package com.lordalia.occult.UI.BaseClasses.a;

import android.content.Context;

import com.bg.library.UI.Activity.SoftInputActivity;
import com.bg.library.UI.view.ViewFinder;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;

public class ContextHost extends ViewFinder{

    protected Context context;

    public ContextHost(Context context) {
        super(context);
        this.context=context;
    }


    /**
     * Returns the context given to the constructor.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * With any other kind of context, this method and closeActivity do nothing and raise no error.
     */
    public void setSoftInputCallback(SoftInputActivity.OnSoftInputListener callback){
        if(getContext() instanceof HTActivity){
            ((HTActivity)getContext()).setOnSoftInputListener(callback);
        }
    }

    /**
     * Called by HTActivity each time its page comes to the front (onResume); does nothing here.
     */
    public void onPageShown(){
    }

    public void closeActivity(){
        if(getContext() instanceof HTActivity){
            ((HTActivity)getContext()).closeActivity();
        }
    }
}
