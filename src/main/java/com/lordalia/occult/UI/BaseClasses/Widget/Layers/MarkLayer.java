/*
 * Shows one tappable mark from an inflated layout and forwards accepted taps to an optional
 * listener. init inflates and attaches the layout, initUIs finds the mark view, and initEvents
 * then sets its click handler, which needs that view to exist.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.view.ViewFinder;

/**
 * MarkLayer
 * 一个标记图
 *
 */

public class MarkLayer extends BaseLayer {

    public interface OnMarkClickListener {
        void onClick();
    }

    // UI
    private FrameLayout mView;
    private View mMarkView;

    // Listener
    private OnMarkClickListener mListener;

    public MarkLayer(@NonNull Context context) {
        this(context, null);
    }

    public MarkLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Inflated without a parent, so addView below attaches it with the default layout params.
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_mark, null);
        addView(mView);

        initUIs();
    }

    private void initEvents() {
        mMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickGuard reports as fast clicks are dropped, and with no listener
                // set a tap does nothing.
                if (ClickGuard.isFastClick()) return;
                if (mListener != null) mListener.onClick();
            }
        });
    }

    private void initUIs() {
        mMarkView = ViewFinder.find(mView, R.id.block_mark);

        initEvents();
    }

    /**
     * Replaces any earlier listener; null stops taps being forwarded.
     */
    public void setOnMarkClickListener(OnMarkClickListener mListener) {
        this.mListener = mListener;
    }
}
