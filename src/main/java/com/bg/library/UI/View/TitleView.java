/*
 * Builds a title bar in code from four children of one FrameLayout: a centered title, back and
 * menu buttons at the sides, and a bottom divider, all hidden at first. setUnit picks back button,
 * divider and title by bits; the menu button appears only once a menu listener is set. The back
 * button finishes the hosting Activity unless setBackOnClickListener replaces that.
 */
package com.bg.library.UI.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArrowDrawable;
import com.bg.library.UI.icon.DotsDrawable;

/**
 * 说明: 标题栏。setUnit 的各位决定显示哪些部分：2 返回按钮，8 底部分割线，16 标题；
 * 菜单按钮在设置了菜单点击监听后显示。返回按钮默认关闭所在的 Activity。
 */
public class TitleView extends FrameLayout {
    private View backView;
    private View menuView;
    private TextView titleView;
    private View lineView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Back and menu buttons are 48 dp squares.
        int size = dpToPx(48);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        backView = new View(context);
        backView.setBackground(new ArrowDrawable(context));
        backView.setVisibility(GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not an Activity leaves the tap without effect.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(backView, new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        menuView = new View(context);
        menuView.setBackground(new DotsDrawable(context));
        menuView.setVisibility(GONE);
        addView(menuView, new LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        lineView = new View(context);
        lineView.setBackgroundColor(0xFFE5E5E5);
        lineView.setVisibility(GONE);
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 48 dp at density 1.33 gives 63.84 + 0.5, cut to 64.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setUnit(int unit) {
        // Example: setUnit(18), which is 2 + 16, shows back button and title and hides the
        // divider; the menu button is left as it is.
        backView.setVisibility((unit & 2) != 0 ? VISIBLE : GONE);
        lineView.setVisibility((unit & 8) != 0 ? VISIBLE : GONE);
        titleView.setVisibility((unit & 16) != 0 ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setMenuOnClickListener(OnClickListener listener) {
        menuView.setOnClickListener(listener);
        // Setting any listener, even null, makes the menu button visible.
        menuView.setVisibility(VISIBLE);
    }
}
