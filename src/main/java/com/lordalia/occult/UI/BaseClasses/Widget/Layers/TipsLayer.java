/*
 * Status panel that shows one of four states: hidden, loading, network error, or a custom message
 * with an icon, two lines of text and an action button. setTipsState updates the views and stores
 * the state, and the button's click handler reads that stored state: 3 triggers onRefreshClick, 4
 * triggers onAccessClick, and any other state does nothing. The custom icon, texts and button
 * label are read only when state 4 is applied, so their setters take effect at the next
 * setTipsState(4). Construction inflates the chosen layout, finds the views, loads the
 * custom-state defaults and then enters the loading state.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.occult.R;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.view.ViewFinder;

/**
 * TipsLayer
 * 通用的Tips
 * 一个网络提示图层
 *
 */

public class TipsLayer extends BaseLayer {

    public interface OnAccessListener {
        void onRefreshClick();
        void onAccessClick();
    }

    // UI
    private FrameLayout mView;
    private ImageView mIconView;
    private TextView mTipsView;
    private TextView mSubTipsView;
    private TextView mAccessView;

    // Data
    private String mAccessTips;
    private String mAccessSubTips;
    private String mAccessBtn;
    /**
     * Last value passed to setTipsState; the click handler uses it to choose the callback.
     */
    private int mState;
    private Drawable mAccessIcon;
    /**
     * True unless the boolean constructor was used; init reads it once, so it picks the layout
     * only at construction.
     */
    private boolean isFullScreen = true;

    // Listener
    private OnAccessListener mListener;

    public TipsLayer(@NonNull Context context) {
        super(context);

        init();
    }

    public TipsLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * inner true selects the inner layout and false the full-screen one; isFullScreen is set
     * before init because init picks the layout from it.
     */
    public TipsLayer(@NonNull Context context, boolean inner) {
        super(context);
        this.isFullScreen = !inner;

        init();
    }

    private void init() {
        if (isFullScreen) {
            mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_tips_full, null);
        } else {
            mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_tips_inner, null);
        }

        // Inflated without a parent, so it is attached with addView's default layout params.
        addView(mView);

        // initUIs must run first because setTipsState writes to the views it finds.
        initUIs();

        // 初始为加载中状态
        setTipsState(2);
    }

    private void initEvents() {
        mAccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickGuard reports as fast clicks are dropped; with no listener, or in
                // states 0 and 2, a tap does nothing.
                if (ClickGuard.isFastClick()) return;
                if (mListener != null) {
                    if (mState == 3) {
                        mListener.onRefreshClick();
                    } else if (mState == 4) {
                        mListener.onAccessClick();
                    }
                }
            }
        });
    }

    private void initUIs() {
        mIconView = (ImageView) ViewFinder.find(mView, R.id.icon);
        mTipsView = (TextView) ViewFinder.find(mView, R.id.tips);
        mSubTipsView = (TextView) ViewFinder.find(mView, R.id.sub);
        mAccessView = (TextView) ViewFinder.find(mView, R.id.access);

        // Defaults shown by state 4 until the setters replace them.
        mAccessIcon = getResources().getDrawable(R.mipmap.ico_lordalia_shock);
        mAccessTips = getResources().getString(R.string.content_loading_nothing);
        mAccessSubTips = getResources().getString(R.string.content_loading_nothing_sub);
        mAccessBtn = "返回";

        initEvents();
    }

    /**
     * Stored only; a label already on screen changes at the next setTipsState(4).
     */
    public void setAccessBtn(String accessBtn) {
        mAccessBtn = accessBtn;
    }

    public void setAccessIcon(Drawable accessIcon) {
        mAccessIcon = accessIcon;
    }

    public void setAccessSubTips(String accessSubTips) {
        mAccessSubTips = accessSubTips;
    }

    public void setAccessTips(String accessTips) {
        mAccessTips = accessTips;
    }

    /**
     * Set this before setTipsState(3) or setTipsState(4), since those only reveal the button if a
     * listener exists when they run.
     */
    public void setOnAccessListener(OnAccessListener listener) {
        this.mListener = listener;
    }

    // 0: 隐藏, 2: 加载中, 3: 网络异常, 4: 自定义提示
    public void setTipsState(int state) {
        // Stored even for values the switch does not handle, e.g. 1 changes no view but makes the
        // button do nothing.
        this.mState = state;

        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            case 2:
                setVisibility(VISIBLE);
                mIconView.setImageDrawable(getResources().getDrawable(R.mipmap.ico_lordalia_normal));
                mTipsView.setText(getResources().getString(R.string.content_loading_tips));
                // INVISIBLE keeps the space of the sub-tips and the button in the layout while
                // loading.
                mSubTipsView.setVisibility(INVISIBLE);
                mAccessView.setVisibility(INVISIBLE);
                break;
            case 3:
                setVisibility(VISIBLE);
                mIconView.setImageDrawable(getResources().getDrawable(R.mipmap.ico_lordalia_shock));
                mTipsView.setText(getResources().getString(R.string.content_loading_network_broken));
                mSubTipsView.setText(getResources().getString(R.string.content_loading_network_broken_sub));
                mAccessView.setText("刷新");
                mSubTipsView.setVisibility(VISIBLE);
                // With no listener, the button's visibility is left unchanged rather than set.
                if (this.mListener != null)
                    mAccessView.setVisibility(VISIBLE);
                break;
            case 4:
                setVisibility(VISIBLE);
                // Values come from the setters or the defaults loaded in initUIs.
                mIconView.setImageDrawable(this.mAccessIcon);
                mTipsView.setText(this.mAccessTips);
                mSubTipsView.setText(this.mAccessSubTips);
                mAccessView.setText(this.mAccessBtn);
                mSubTipsView.setVisibility(VISIBLE);
                if (this.mListener != null)
                    mAccessView.setVisibility(VISIBLE);
                break;
        }
    }
}
