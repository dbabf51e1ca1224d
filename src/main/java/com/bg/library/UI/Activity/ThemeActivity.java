package com.bg.library.UI.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 说明: 可定制状态栏的 Activity；子类覆盖 getTitleBarTheme 返回状态栏颜色和文字颜色模式
 */
public class ThemeActivity extends AppCompatActivity {

    /**
     * Only dark status bar text is offered; other modes leave the window's default.
     */
    public enum ThemeMode {
        /** 黑色的状态栏文字和图标，用于浅色状态栏 */
        BLACK
    }

    public static class ThemeConfig {
        public ThemeMode mode;
        /**
         * ARGB color passed as is to the status bar.
         */
        public int color;

        public ThemeConfig(ThemeMode mode, int color) {
            this.mode = mode;
            this.color = color;
        }
    }

    /** null keeps the status bar of the window theme. */
    protected ThemeConfig getTitleBarTheme() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; a later change takes effect only after the activity is created again.
        ThemeConfig config = getTitleBarTheme();
        // Status bar colors exist from Android 5.0, dark status bar icons from 6.0.
        if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.color);
            if (config.mode == ThemeMode.BLACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces all system UI flags of the decor view with this one flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
