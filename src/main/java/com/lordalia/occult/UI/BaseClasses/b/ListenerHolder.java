/*
 * Holds one UiActionListener for subclasses. The constructor ignores its view, and the listener
 * stays null until setListener is called.
 */
package com.lordalia.occult.UI.BaseClasses.b;

import android.view.View;

import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;

public class ListenerHolder {
    protected UiActionListener listener;
    public ListenerHolder(View view) {

    }

    public void setListener(UiActionListener listener) {
        this.listener = listener;
    }
}
