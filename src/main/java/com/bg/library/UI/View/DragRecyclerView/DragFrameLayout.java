package com.bg.library.UI.View.DragRecyclerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.LoadMoreFooter;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 下拉刷新 + 上拉加载更多的容器。内容是布局里的 RecyclerView 子视图，它的 adapter 须是
 * DragAdapterWrapper。Pulling the list down at its top moves the header in; released past the
 * header's height it refreshes (DragHandler.onRefresh) until refreshComplete. Scrolling to the end
 * of the list, or tapping the footer, loads more (OnLoadMoreListener) until finishLoadMore.
 */
public class DragFrameLayout extends FrameLayout {

    /** Header views follow the pull through these callbacks. */
    public interface UIHandler {
        /** The header is closed again. */
        void onUIReset(DragFrameLayout frame);

        /** offset is how far the content is pulled down; past headerHeight a release refreshes. */
        void onUIPositionChange(DragFrameLayout frame, int offset, int headerHeight);

        void onUIRefreshBegin(DragFrameLayout frame);

        void onUIRefreshComplete(DragFrameLayout frame);
    }

    /**
     * Layout and touch handling read this view, so setHeaderView must run before the first layout.
     */
    private View header;
    /**
     * Handlers are called in the order they were added.
     */
    private List<UIHandler> uiHandlers = new ArrayList<>();
    private DragHandler dragHandler;
    private int durationToCloseHeader = 300;
    private int touchSlop;
    /**
     * Finger y at ACTION_DOWN; once dragging, shifted so (y - startY) / 2 equals the offset.
     */
    private float startY;
    private boolean dragging;
    private boolean refreshing;
    /**
     * Pixels the content is moved down: 0 is closed, the header height is fully open.
     */
    private int offset;
    /**
     * Non-null only while an offset animation runs; onLayout checks this.
     */
    private ValueAnimator animator;

    private LoadMoreFooter footer;
    private LoadMoreFooter.LoadMoreFooterHolder footerHolder;
    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    /**
     * Reset to true by setLoadMoreEnable; finishLoadMore(false) clears it.
     */
    private boolean hasMore = true;
    private boolean loadingMore;

    /**
     * dy > 0 means scrolling toward the end; canScrollVertically(1) false means the last row is
     * reached.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolled down to the very end of the list.
            if (dy > 0 && hasMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        header = view;
        // Index 0 draws the header beneath the list; the list is found as the first child that is
        // not it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addUIHandler(UIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setDragHandler(DragHandler handler) {
        dragHandler = handler;
    }

    /** Duration in ms of the header's closing after refreshComplete. */
    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    /** The list: the first child that is not the header. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * 0 until the header has been laid out.
     */
    private int getHeaderHeight() {
        return header.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A refresh started before the first layout opens the header once its height is known.
        if (refreshing && animator == null) {
            offset = getHeaderHeight();
        }
        // Translations survive layout, but this puts the header back where the offset says.
        applyOffset();
    }

    /**
     * The header's bottom edge sits at the offset: height 150, offset 60 gives header translation
     * -90.
     */
    private void applyOffset() {
        header.setTranslationY(offset - header.getHeight());
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /**
     * Every change, dragged or animated, is passed to all handlers.
     */
    private void setOffset(int value) {
        offset = value;
        applyOffset();
        for (UIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, offset, getHeaderHeight());
        }
    }

    private void animateOffsetTo(final int target, int duration) {
        // Only one offset animation runs at a time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A listener whose animator has since been replaced does nothing, so only the
                // current one clears the field.
                if (animator != animation) {
                    return;
                }
                animator = null;
                // Reset only after a full close with no refresh started in between.
                if (target == 0 && !refreshing) {
                    for (UIHandler handler : uiHandlers) {
                        handler.onUIReset(DragFrameLayout.this);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        // While refreshing, touches go straight to the children and the header cannot be pulled.
        if (content == null || refreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unpulled; the slop is measured from here.
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts when the list is at its top and the finger moves down past the
                // slop; the list then gets a cancel and the rest of the gesture moves the header.
                if (!dragging && ev.getY() - startY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    // Continues from a header that is still closing.
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Continues from the current offset: offset 40 puts startY 80 px above the
                    // finger, so (y - startY) / 2 is 40.
                    startY = ev.getY() - offset * 2;
                    // The children get a cancel so the list drops its own scroll or click for this
                    // gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (dragHandler != null) {
                        dragHandler.onDragStart(this);
                    }
                }
                if (dragging) {
                    // Half the finger's travel, so the pull feels heavy.
                    setOffset((int) Math.max(0, (ev.getY() - startY) / 2));
                    // Moves of a pull are not passed to the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (dragHandler != null) {
                        dragHandler.onDragEnd(this);
                    }
                    // A header height of 0 never refreshes. Example: height 150, released at 150
                    // or more, refresh.
                    if (getHeaderHeight() > 0 && offset >= getHeaderHeight()) {
                        beginRefresh();
                    } else {
                        animateOffsetTo(0, durationToCloseHeader);
                    }
                    // The release that ends a pull is not passed to the list.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handlers see onUIRefreshBegin before onRefresh, so a refreshComplete inside onRefresh closes
     * the header right after.
     */
    private void beginRefresh() {
        refreshing = true;
        // Before the first layout the header has no height yet; onLayout opens it then.
        if (getHeaderHeight() > 0) {
            // Opens to exactly the header height in 200 ms.
            animateOffsetTo(getHeaderHeight(), 200);
        }
        for (UIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (dragHandler != null) {
            dragHandler.onRefresh(this);
        }
    }

    /** Opens the header and refreshes, as if the user had pulled. */
    public void autoRefresh() {
        // A running refresh is not started twice.
        if (!refreshing) {
            beginRefresh();
        }
    }

    /** Ends the refresh and closes the header; does nothing when no refresh is running. */
    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        // Cleared first, so touches reach the pull logic again while the header closes.
        refreshing = false;
        for (UIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        if (dragHandler != null) {
            dragHandler.onRefreshComplete(this);
        }
        // onUIReset follows when this close finishes.
        animateOffsetTo(0, durationToCloseHeader);
    }

    public void setFooterView(LoadMoreFooter footer) {
        this.footer = footer;
        // The old footer is dropped; the next enable builds one from this provider.
        footerHolder = null;
        footerView = null;
        if (loadMoreEnable) {
            setLoadMoreEnable(true);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Shows or hides the footer row. Call it after the list's adapter is set; enabling also allows
     * load-more again after an earlier finishLoadMore(false), as after a refresh.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Enabling or disabling always allows loading more again.
        hasMore = true;
        View content = getContentView();
        // Without a RecyclerView child only the flags are stored; nothing is attached until a
        // later call.
        if (!(content instanceof RecyclerView)) {
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) content;
        // The footer is built once per provider; footerView is set only if the holder calls
        // inflate.
        if (enable && footerHolder == null && footer != null) {
            footerHolder = footer.provide();
            footerHolder.init(new LoadMoreFooter.LayoutProvider() {
                @Override
                public View inflate(int layoutId) {
                    footerView = LayoutInflater.from(getContext()).inflate(layoutId, recyclerView, false);
                    return footerView;
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
        // Removed first so repeated enables never register the listener twice.
        recyclerView.removeOnScrollListener(scrollListener);
        if (enable) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Other adapters get no footer row.
        if (recyclerView.getAdapter() instanceof DragAdapterWrapper) {
            ((DragAdapterWrapper) recyclerView.getAdapter()).setLoadMoreView(enable ? footerView : null);
        }
    }

    private void startLoadMore() {
        // Load-more is skipped while a refresh or another load is running.
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (footerHolder != null) {
            footerHolder.showLoading();
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Ends the running load-more. With hasMore false, scrolling to the end loads no more (the
     * caller shows the end state on its footer); with true the footer returns to normal.
     */
    public void finishLoadMore(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        // With hasMore false the footer keeps its loading look until the caller changes it.
        if (hasMore && footerHolder != null) {
            footerHolder.showNormal();
        }
    }
}
