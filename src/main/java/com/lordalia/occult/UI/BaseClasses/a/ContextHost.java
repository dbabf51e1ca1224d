package com.lordalia.occult.UI.BaseClasses.a;

import android.content.Context;

import com.bg.library.UI.Activity.SoftInputActivity;
import com.bg.library.UI.Base.ViewFinder;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;

public class ContextHost extends ViewFinder{

    protected Context context;

    public ContextHost(Context context) {
        super(context);
        this.context=context;
    }


    @Override
    public Context getContext() {
        return context;
    }

    public void setSoftInputCallback(SoftInputActivity.SoftInputCallback callback){
        if(getContext() instanceof HTActivity){
            ((HTActivity)getContext()).setSoftInputCallback(callback);
        }
    }

    public void closeActivity(){
        if(getContext() instanceof HTActivity){
            ((HTActivity)getContext()).closeActivity();
        }
    }
}
