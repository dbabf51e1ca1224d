/*
 * Callback for a UI event given as an int type with one untyped parameter.
 */
package com.lordalia.occult.UI.BaseClasses.Presenter;

public interface UIActionListener {

    void onUIAction(int type,Object param);
}
