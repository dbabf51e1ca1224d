package com.lordalia.occult.UI.BaseClasses.ViewHandler;

import android.view.View;

import com.lordalia.occult.UI.BaseClasses.Presenter.UIActionListener;

/**
 * Base for view handlers; the passed view is not kept, so subclasses must look up their own
 * widgets from it.
 */
public class HTViewHandler {
    protected UIActionListener mActionListener;
    public HTViewHandler(View view) {
    }

    public void setActionListener(UIActionListener listener){
        mActionListener = listener;
    }

}
