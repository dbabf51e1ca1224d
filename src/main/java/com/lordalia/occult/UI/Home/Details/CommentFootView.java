/*
 * Footer of the comment list, acting as a small state machine over five statuses held in
 * footStatus. setFootStatus is the only place the status changes and the only place the visible
 * blocks, tip text and spinner are switched. Taps move the footer to LOADING and call the
 * registered OnAccessClickListener: a tap on the tip in NORMAL does this, and so does a tap on the
 * RetrySpan inside the network-error text. The owning list asks canLoadMore before starting a
 * scroll-triggered load.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.occult.R;
import com.lordalia.occult.util.view.ViewFinder;

/**
 * 评论列表尾部
 */

public class CommentFootView extends FrameLayout{

    /** 普通状态 -- 显示“加载更多” */
    public final static int NORMAL = 1;
    /** 加载中 */
    public final static int LOADING = 2;
    /** 加载网络错误 */
    public final static int NETWORK_BROKEN = 3;
    /** 没有更多评论 */
    public final static int NO_MORE_DATA = 4;
    /** 评论为空 */
    public final static int EMPTY = 5;
    /** 当前状态 */
    private int footStatus = NORMAL;

    private FrameLayout container;
    private TextView tipsText;
    private View loadingView;
    private View emptyView;
    private View normalView;

    private SpannableStringBuilder networkBrokenText;

    public CommentFootView(@NonNull Context context){
        this(context,null);
    }

    public CommentFootView(@NonNull Context context,@Nullable AttributeSet attrs){
        super(context,attrs);

        bindViews();
    }

    private void bindViews(){
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.foot_comment,null);
        // The inflated container is added with MATCH_PARENT width and WRAP_CONTENT height, so the
        // footer fills the row width but only grows as tall as its content.
        addView(container,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsText = (TextView) ViewFinder.findView(container,R.id.tips);
        // The custom movement method makes the span in the network-error text clickable and passes
        // other taps to the parent.
        tipsText.setMovementMethod(new LinkTouchMovementMethod());
        loadingView = ViewFinder.findView(container,R.id.loading);
        emptyView = ViewFinder.findView(container,R.id.block_empty);
        normalView = ViewFinder.findView(container,R.id.block_normal);
        // The footer starts in LOADING, so canLoadMore is false until the first result moves it to
        // another status.
        setFootStatus(LOADING);

        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tip only acts in NORMAL. In NETWORK_BROKEN the retry comes from
                // RetrySpan, and in the other statuses tapping does nothing.
                if(footStatus == NORMAL){
                    setFootStatus(LOADING);
                    if(accessListener != null){
                        accessListener.onRetryClick();
                    }
                }
            }
        });
    }

    /** 是否可以加载更多 */
    public boolean canLoadMore(){
        // NETWORK_BROKEN counts as loadable, so scrolling to the bottom after a failure starts
        // another load, just as NORMAL does.
        return footStatus == NORMAL || footStatus == NETWORK_BROKEN;
    }

    /** 设置当前状态 */
    public void setFootStatus(int status){
        footStatus = status;

        // For EMPTY only the blocks are swapped: none of the branches below matches, so the tip
        // text and spinner keep whatever state they had before.
        if(status == EMPTY){
            emptyView.setVisibility(VISIBLE);
            normalView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            normalView.setVisibility(VISIBLE);
        }

        if(status == NORMAL){
            tipsText.setText(getResources().getString(R.string.details_foot_view_normal));
            loadingView.setVisibility(GONE);
        }
        else if(status == LOADING){
            tipsText.setText(getResources().getString(R.string.details_foot_view_loading));
            loadingView.setVisibility(VISIBLE);
        }
        else if(status == NO_MORE_DATA){
            tipsText.setText(getResources().getString(R.string.details_foot_view_no_more));
            loadingView.setVisibility(GONE);
        }
        else if(status == NETWORK_BROKEN){
            // The spannable is built once and reused by every later NETWORK_BROKEN status. Its
            // span covers characters 5 up to but not including 9, so the string resource must be
            // at least 9 characters long or setSpan throws.
            if(networkBrokenText == null){
                networkBrokenText = new SpannableStringBuilder(
                        getResources().getString(R.string.details_foot_view_network_broken)
                );
                RetrySpan span = new RetrySpan(getResources().getColor(R.color.color_2));
                networkBrokenText.setSpan(span,5,9, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipsText.setText(networkBrokenText);
            loadingView.setVisibility(GONE);
        }
    }

    public interface OnAccessClickListener{
        void onRetryClick();
    }
    private OnAccessClickListener accessListener;

    public void setOnAccessClickListener(OnAccessClickListener listener){
        accessListener = listener;
    }

    /**
     * RetrySpan is an inner class, so its click can change the outer footer's status and reach its
     * listener. It moves to LOADING before calling back, so canLoadMore turns false while the
     * retry runs.
     */
    public class RetrySpan extends ClickableSpan{

        private final int textColor;

        public RetrySpan(int textColor){
            this.textColor = textColor;
        }

        @Override
        public void onClick(View view) {
            setFootStatus(LOADING);
            if(accessListener != null){
                accessListener.onRetryClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the span text is drawn in
            // textColor without the default link underline.
            ds.setColor(textColor);
        }
    }

    /** 未命中链接的抬起事件交给父布局处理点击 */
    public class LinkTouchMovementMethod extends LinkMovementMethod{
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // The base method handles taps on the span. When it does not consume an ACTION_UP,
            // that tap is turned into performClick on the TextView's parent, so plain text taps
            // still reach a click handler.
            boolean res = super.onTouchEvent(widget, buffer, event);
            if(!res && event.getAction() == MotionEvent.ACTION_UP){
                ViewParent parent = widget.getParent();
                if(parent instanceof ViewGroup){
                    ViewGroup group = (ViewGroup) parent;
                    return group.performClick();
                }
            }

            return res;
        }
    }
}
