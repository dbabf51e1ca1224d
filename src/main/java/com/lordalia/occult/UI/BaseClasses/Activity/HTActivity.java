package com.lordalia.occult.UI.BaseClasses.Activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.bg.library.UI.Activity.SoftInputActivity;
import com.bg.library.UI.Activity.ThemeActivity;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：权限申请、软键盘的显示与监听，以及把生命周期转给加进来的 host。
 */
public class HTActivity extends PermissionsActivity {

    private List<DefaultHost> mHosts = new ArrayList<>();
    private SoftInputActivity.OnSoftInputListener mSoftInputListener;
    private boolean isSoftInputShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        // 可见区域比窗口矮出四分之一以上，就当作软键盘弹出了
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight();
                boolean shown = height - rect.bottom > height / 4;
                if (shown != isSoftInputShown) {
                    isSoftInputShown = shown;
                    if (mSoftInputListener != null) {
                        if (shown) {
                            mSoftInputListener.onSoftInputShow();
                        } else {
                            mSoftInputListener.onSoftInputHide();
                        }
                    }
                }
            }
        });
    }

    /**
     * 标题栏（状态栏）主题，子类按需覆盖；默认 null。
     */
    protected ThemeActivity.ThemeConfig getTitleBarTheme() {
        return null;
    }

    public void addHost(DefaultHost host) {
        mHosts.add(host);
    }

    public void addPresenter(DefaultHost presenter) {
        addHost(presenter);
    }

    public void setOnSoftInputListener(SoftInputActivity.OnSoftInputListener listener) {
        mSoftInputListener = listener;
    }

    public void showSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void hideKeyboard() {
        hideSoftInput();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DefaultHost host : mHosts) {
            host.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DefaultHost host : mHosts) {
            host.onResume();
            host.onPageShown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DefaultHost host : mHosts) {
            host.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DefaultHost host : mHosts) {
            host.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (DefaultHost host : mHosts) {
            host.onDestroy();
        }
        mHosts.clear();
    }
}
