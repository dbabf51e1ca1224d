/*
 * Dialog base that drops the title area, optionally clears the window background, and converts dp
 * to pixels.
 */
package com.bg.library.UI.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Window;

/**
 * 说明: 对话框基类，transparent为true时窗口背景透明
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, boolean transparent) {
        super(context);
        // Requested in the constructor, before any content is set, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (transparent && getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public int toPixels(int dp) {
        // Truncates: 50 dp at density 1.5 gives 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
