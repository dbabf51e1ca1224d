/*
 * Base for view handlers: it stores a UiActionListener for subclasses to call, and the constructor
 * ignores the view it receives.
 */
package com.lordalia.occult.UI.BaseClasses.ViewHandler;

import android.view.View;

import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;

public class HTViewHandler {
    protected UiActionListener mActionListener;
    public HTViewHandler(View view) {
    }

    public void setActionListener(UiActionListener listener){
        mActionListener = listener;
    }

}
