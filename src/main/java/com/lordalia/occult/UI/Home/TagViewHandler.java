/*
 * Builds and runs the view for one tag's content list: it inflates a layout into a FrameLayout
 * container, wires a swipe-to-refresh layout and a RecyclerView with a footer, and binds the
 * TagData list when the presenter asks. Gestures go back to the presenter through the inherited
 * action listener: a swipe asks for a "down" load, and resting on the footer asks for an "up"
 * load. An inner scroll listener tracks which rows are on screen and releases the current video or
 * audio player when its row scrolls away. On WIFI, once scrolling stops, it starts the first fully
 * visible video.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.DataCenter.Home.SubData.TagData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayerManager;
import com.lordalia.occult.UI.BaseClasses.ViewHandler.HTViewHandler;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;
import com.lordalia.occult.Utils.Log.LogUtils;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.lordalia.occult.Utils.UI.HTViewHolder;
import com.lordalia.occult.Utils.Utils;

public class TagViewHandler extends HTViewHandler {

    private FrameLayout mRootView;

    private View mView;
    private TipsLayer mTipsLayer;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mContentRcy;
    private ContentAdapter mContentAdapter;
    private LinearLayoutManager mContentManager;
    private ContentFootView mContentFootView;

    private TagData mTagData;

    private Context getContext() {
        return mRootView.getContext();
    }

    public TagViewHandler(View view) {
        super(view);
        // The view passed in must be a FrameLayout, or this cast throws ClassCastException; init
        // and getContext both rely on this field being set first.
        mRootView = (FrameLayout) view;
        init();
    }

    private void init() {

        // Inflating with a null parent drops the layout root's own params, so the view is added
        // below with explicit MATCH_PARENT width and height.
        mView = LayoutInflater.from(mRootView.getContext()).inflate(
                R.layout.view_tag, null);
        mRootView.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        initUIs();
    }

    private void initUIs() {

        mTipsLayer = (TipsLayer) HTViewHolder.get(mView, R.id.layer_tips);
        // The tips layer starts in state 1, and setRecyclerViewData later moves it to 0 or 3.
        mTipsLayer.setTipsState(1);

        mSwipeLayout = (SwipeRefreshLayout) HTViewHolder.get(mView, R.id.swipe);

        mContentRcy = (RecyclerView) HTViewHolder.get(mView,
                R.id.content_rcy_view);
        mContentManager = new LinearLayoutManager(getContext());
        mContentRcy.setLayoutManager(mContentManager);
        mContentRcy.setItemAnimator(new DefaultItemAnimator());

        mContentAdapter = new ContentAdapter(getContext());
        mContentFootView = new ContentFootView(getContext());
        mContentFootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scroll listener's load-more check requires the adapter to have a footer, so enabling
        // it here is what lets pull-up loading start.
        mContentAdapter.setFooterView(mContentFootView);
        mContentAdapter.setFooterViewEnable(true);
        mContentRcy.setAdapter(mContentAdapter);

        mContentRcy.addOnScrollListener(new RecyclerViewScrollListener());

        initEvents();
    }

    private void initEvents() {

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner shown by this gesture keeps turning until the presenter's
                // pull-down-completed handler calls setSwipeLayoutRefreshing(false).
                mActionListener.onUIAction(TagPresenter.ACTION_REFRESH_CONTENT_DATA, "down");
            }
        });
    }

    public void setTipsLayerState(int state) {
        if (mTipsLayer != null) {
            mTipsLayer.setTipsState(state);
        }
    }

    public void setTagData(TagData data) {
        mTagData = data;
    }

    public void showPullUpTips() {
        // Sets the footer status to false only when pullUpCount is 0; any other count leaves the
        // footer as it is.
        if (mTagData.pullUpCount == 0) {// 没有更多数据
            if (mContentFootView != null) {
                mContentFootView.setFootStatus(false);
            }
        }
    }

    /**
     * Requires setTagData to have supplied data whose list is not null. The tips layer goes to
     * state 0 when the list has rows and to state 3 when it is empty, so an empty load result sets
     * 3.
     */
    public void setRecyclerViewData() {
        if (mContentAdapter != null) {

            mContentAdapter.setDatas(mTagData.contentDataList);
            if (mTagData.contentDataList.size() > 0) {
                setTipsLayerState(0);
            } else {
                setTipsLayerState(3);
            }
        }
    }

    public void setSwipeLayoutRefreshing(boolean state) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(state);
        }
    }

    /**
     * Uses scrollToPosition, so the list jumps straight to the row without animation.
     */
    public void setRecyclerViewSmoothScrollToPosition(int position) {
        if (mContentRcy != null) {
            mContentRcy.scrollToPosition(position);
        }
    }

    public void showPullDownTips() {
        // Toasts whatever text the current data carries in pullDownTips.
        ToastUtils.show(getContext(), mTagData.pullDownTips);
    }

    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        /**
         * This is the last visible adapter position recorded by onScrolled, and only that method
         * updates it. The idle check below therefore uses the position from the most recent
         * recorded change.
         */
        private int previousLastItemPosition;
        /**
         * Starting at -1 makes the first onScrolled that has a visible row take the first branch.
         * That branch records the positions and views, and GCView on the still-null firstView does
         * nothing.
         */
        private int previousFirstItemPosition = -1;

        //当前第一个Position和可见Item数量
        private int currentFirstItemPosition = 0;
        private int currentVisibleItemCount = 0;

        //滚动一个Item时候回收预览View对象
        private View firstView;
        private View lastView;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more fires when scrolling stops with the last row visible. For example, with
            // getItemCount of 11 and previousLastItemPosition 10, 10 + 1 equals 11, so the footer
            // status is set to true and an "up" action is posted 500 ms later.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && previousLastItemPosition + 1 == mContentAdapter.getItemCount()
                    && mContentAdapter.isHasFooterView()) {
                mContentFootView.setFootStatus(true);
                App.getHandler().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mActionListener
                                .onUIAction(
                                        TagPresenter.ACTION_REFRESH_CONTENT_DATA,
                                        "up");
                    }
                }, 500L);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE && "WIFI".equals(Utils.getNetType(getContext()))) {

                //WIFI下自动播放第一个完整可见的视频
                for (int i = 0; i < currentVisibleItemCount; i++) {

                    if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.nice_video_player) != null) {

                        NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) recyclerView.getChildAt(i).findViewById(R.id.nice_video_player);
                        HTVideoPlayerController controller = (HTVideoPlayerController) niceVideoPlayer.getController();
                        if (isFullInScreen(niceVideoPlayer) && controller.getNiceVideoPlayer().isPlaying() == false && controller.getNiceVideoPlayer().isBufferingPlaying() == false) {
                            controller.startPlayVideo(true);
                            return;
                        }
                    }
                }
            }
        }

        /**
         * getLocalVisibleRect gives the unclipped part in the player's own coordinates, so full
         * visibility means top 0 and bottom equal to the height. A 300 px player cut by 40 px at
         * the top gives top 40 and returns false.
         */
        public boolean isFullInScreen(NiceVideoPlayer niceVideoPlayer) {
            Rect rect = new Rect();
            niceVideoPlayer.getLocalVisibleRect(rect);
            int videoHeight = niceVideoPlayer.getHeight();
            if (rect.top != 0 || rect.bottom != videoHeight) {
                return false;
            }
            return true;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int lastItemPosition = linearManager.findLastVisibleItemPosition();

                int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                currentFirstItemPosition = firstItemPosition;

                int visibleItemCount = linearManager.getChildCount();
                currentVisibleItemCount = visibleItemCount;

                // A larger first position means rows left the top, so the old first row is
                // released; a smaller last position means rows left the bottom, so the old last
                // row is released. The other two branches only record the new positions. Every
                // branch then keeps child 0 and the last child as the rows to release next time.
                if (previousFirstItemPosition < firstItemPosition) {
                    LogUtils.c("onScrolled: 视频划上去了   释放播放");
                    previousFirstItemPosition = firstItemPosition;
                    previousLastItemPosition = lastItemPosition;
                    GCView(firstView);
                    firstView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                } else if (previousLastItemPosition > lastItemPosition) {
                    LogUtils.c("onScrolled: 视频划下去了   释放播放");
                    previousFirstItemPosition = firstItemPosition;
                    previousLastItemPosition = lastItemPosition;
                    GCView(lastView);
                    firstView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                } else if (previousFirstItemPosition > firstItemPosition) {
                    LogUtils.c("onScrolled: 视频从上滑到下了   恢复播放");
                    previousFirstItemPosition = firstItemPosition;
                    previousLastItemPosition = lastItemPosition;
                    firstView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                } else if (previousLastItemPosition < lastItemPosition) {
                    previousFirstItemPosition = firstItemPosition;
                    previousLastItemPosition = lastItemPosition;
                    LogUtils.c("onScrolled: 视频从下滑到上了   恢复播放");
                    firstView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                }
            }
        }


        /**
         * Acts only when the row holds the player its manager currently owns: a video is released
         * on the main thread after 200 ms, and an audio player is released on a child thread. Rows
         * with neither player, or with a player that is not current, are left alone.
         */
        public void GCView(View gcView) {
            if (gcView != null) {
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) HTViewHolder.get(gcView, R.id.nice_video_player);
                if (niceVideoPlayer != null && niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    App.getHandler().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        }
                    }, 200L);
                }

                AudioPlayer mPlayer = (AudioPlayer) HTViewHolder.get(gcView, R.id.audio_play);
                if (mPlayer != null && mPlayer == AudioPlayerManager.instance().getCurrentAudioPlayer()) {
                    App.getHandler().runOnChildThread(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayerManager.instance().releaseAudioPlayer();
                        }
                    });
                }
            }
        }
    }
}
