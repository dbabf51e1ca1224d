/*
 * Presenter that adds nothing to HTPresenter and only passes the Context to its constructor.
 */
package com.lordalia.occult.UI.Common;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.Presenter.HTPresenter;

public class UICommonPresenter extends HTPresenter {

    public UICommonPresenter(Context context) {
        super(context);
    }
}
