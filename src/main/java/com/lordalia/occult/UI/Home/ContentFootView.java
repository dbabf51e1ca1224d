/*
 * Footer for a content list that switches between a loading state and a no-more-content state.
 * Both constructors run init, which inflates foot_content into this frame and finds the tips,
 * loading and line views that setFootStatus later toggles.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.occult.R;
import com.lordalia.occult.Utils.UI.HTViewHolder;

public class ContentFootView extends FrameLayout {

    private FrameLayout rootView;
    private View mLoading;
    private View mLine;
    private TextView mTipsView;

    public ContentFootView(@NonNull Context context) {
        this(context,null);
    }

    public ContentFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // The layout is inflated without a parent, so its size comes from the addView call below:
        // full width, wrapped height.
        rootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.foot_content,null);
        addView(rootView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        mTipsView = HTViewHolder.get(rootView,R.id.tips);
        mLoading = HTViewHolder.get(rootView,R.id.loading);
        mLine = HTViewHolder.get(rootView,R.id.line);
    }


    /**
     * true shows the loading text with the loading view and hides the line; false shows the
     * no-more text with the line and hides the loading view.
     */
    public void setFootStatus(boolean state){
        if(state){
            mTipsView.setText(getResources().getString(R.string.content_foot_view_loading));
            mLoading.setVisibility(VISIBLE);
            mLine.setVisibility(GONE);
        }else{
            mTipsView.setText(getResources().getString(R.string.content_foot_view_no_more));
            mLoading.setVisibility(GONE);
            mLine.setVisibility(VISIBLE);
        }
    }
}
