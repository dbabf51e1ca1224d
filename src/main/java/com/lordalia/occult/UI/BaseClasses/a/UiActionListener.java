/*
 * Callback that gets a UI action as an integer type and an untyped payload.
 */
package com.lordalia.occult.UI.BaseClasses.a;

public interface UiActionListener {

    void onUIAction(int type, Object obj);
}
