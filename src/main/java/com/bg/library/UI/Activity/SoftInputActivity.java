/*
 * Watches the window's layout to tell when the soft keyboard opens or closes, and reports each
 * change to one listener; it also shows or hides the keyboard on request. The only state kept
 * between layout passes is softInputShown, so the listener hears about changes, not about every
 * layout.
 */
package com.bg.library.UI.Activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 说明: 监听软键盘弹出和收起的 Activity，并可显示或隐藏软键盘
 */
public class SoftInputActivity extends ThemeActivity {

    public interface OnSoftInputListener {
        void onSoftInputShow();

        void onSoftInputHide();
    }

    private OnSoftInputListener softInputListener;
    /**
     * Starts false, so a first layout with the keyboard closed sends no callback; only a flip of
     * this flag does.
     */
    private boolean softInputShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                // The keyboard is taken as shown while it covers more than a quarter of the window.
                boolean shown = decorView.getHeight() - visible.bottom > decorView.getHeight() / 4;
                // Example: a window 2000 px high with visible bottom at 1200 gives 800 > 500, so
                // shown. The flag is updated even with no listener, so a listener set later hears
                // only the next change.
                if (shown != softInputShown) {
                    softInputShown = shown;
                    if (softInputListener != null) {
                        if (shown) {
                            softInputListener.onSoftInputShow();
                        } else {
                            softInputListener.onSoftInputHide();
                        }
                    }
                }
            }
        });
    }

    public void setOnSoftInputListener(OnSoftInputListener listener) {
        softInputListener = listener;
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Shows the keyboard for the focused view. */
    public void showSoftInput() {
        View focus = getCurrentFocus();
        // With nothing focused, the decor view stands in as the target view.
        getInputMethodManager().showSoftInput(focus != null ? focus : getWindow().getDecorView(), 0);
    }

    public void hideSoftInput() {
        // The decor view's window token covers the whole window, so the call does not depend on
        // which view holds focus.
        getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
