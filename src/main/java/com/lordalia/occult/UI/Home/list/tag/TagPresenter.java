/*
 * Builds and drives one tag's list screen. The constructor inflates view_tag into the given
 * FrameLayout and wires up a pull-to-refresh frame, a RecyclerView whose ContentAdapter is wrapped
 * in a DragAdapterWrapper, a tips layer, a connection-tips bar and a follow-user list. User
 * gestures become listener.onUIAction calls with action 1 or 2 and "up" or "down", plus analytics
 * reports, while the refresh button posts an event on the EventBus. Callers feed data back through
 * bindTagData and then updateContent, which applies the change recorded in the Channel and picks
 * the list, the follow list or a tips state. Delayed UI steps go through a WorkThread onto the
 * main thread.
 */
package com.lordalia.occult.UI.Home.list.tag;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.DragHandler;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;
import com.bg.library.app.WorkThread;
import com.bg.library.event.EventBus;
import com.bg.library.event.ParamsBuilder;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.UI.Common.ProgressDialogHelper;
import com.lordalia.occult.UI.Home.ContentAdapter;
import com.lordalia.occult.UI.Home.FollowUserListView;
import com.lordalia.occult.UI.Home.list.LoadMoreFooterProvider;
import com.lordalia.occult.UI.Home.list.TagVisibilityScrollListener;
import com.lordalia.occult.content.model.SortType;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.view.ViewFinder;

public class TagPresenter extends ListenerHolder {

    /** Inflated tag view. */
    private FrameLayout tagRoot;

    private FrameLayout rootView;

    private TipsLayer tipsLayer;

    /**
     * Shown instead of the tips layer only for a follow tag that has no contents and a non-empty
     * suggested-user list.
     */
    private FollowUserListView followUserList;

    /** 重试加载FooterView. */
    class FooterRefreshListener implements View.OnClickListener {

        /**
         * Shows the loading footer at once and asks for the next page from the network 500 ms
         * later on the main thread.
         */
        @Override
        public void onClick(View v) {
            if (footerView != null) {
                footerView.getFooter().showLoading();
            }
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUIAction(1, "up");
                }
            },500);
        }
    }

    /** 打开本地没看过的缓存FooterView. */
    class FooterHistoryListener implements View.OnClickListener {

        /**
         * Asks for the next page from stored content, action 2, without any delay.
         */
        @Override
        public void onClick(View v) {
            if (footerView != null) {
                footerView.getFooter().showLoading();
            }
            listener.onUIAction(2, "up");
        }
    }

    /** Connection tips bar. */
    private View connectTipsView;

    /** PullToRefresh DragLayout. */
    private HTDragFrameLayout
            dragFrame;

    /** Content list. */
    private RecyclerView contentList;

    /** Content Adapter. */
    private ContentAdapter contentAdapter;

    /** Adapter Wrapper. */
    private DragAdapterWrapper dragAdapter;

    /** Tag data shown by this view. */
    private Channel tagData;

    /** Refresh button. */
    private View refreshButton;

    /** Layout manager. */
    private LinearLayoutManager layoutManager;

    /** Listener of Footer refresh button. */
    private FooterRefreshListener footerRefreshListener;

    /** Listener of Footer go look button. */
    private FooterHistoryListener footerHistoryListener;

    /** Whether the next pull-down is reported as "down_last". */
    private boolean isDownLast = false;

    /**
     * Content count from the previous updateContent. If it was above zero when the follow list is
     * shown again, followUserList.completed is reset first.
     */
    private int lastItemCount = 0;

    /**
     * Runs the delayed footer request, the connection bar hide and the scroll to top on the main
     * thread.
     */
    private WorkThread workThread = new WorkThread("TagViewHandler");

    /**
     * time is in seconds, so 3 becomes a 3000 ms delay. Nothing is posted when the bar is already
     * gone.
     */
    private void hideConnectTipsDelayed(double time) {
        if (connectTipsView.getVisibility() != View.GONE)
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    connectTipsView.setVisibility(View.GONE);
                }
            }, (long) (1000 * time));
    }

    private LoadMoreFooterProvider footerView;

    /**
     * An empty tagId passes -1 to the footer's button layout. Otherwise the id is parsed as an
     * integer.
     */
    private void updateFooter(LoadMoreFooterProvider.LoadMoreFooterView fv) {
        fv.setButtonLayoutVisible(true,
                TextUtils.isEmpty(tagData.tagId) ? -1 : Integer.valueOf(tagData.tagId));
        // Scrolls to the wrapper's last row, the footer, so the updated footer stays in view.
        scrollToPosition(dragAdapter.getItemCount() - 1);
    }

    private Context getContext() {
        return rootView.getContext();
    }

    /**
     * The view must be a FrameLayout, and all wiring happens here. updateContent does nothing
     * until bindTagData supplies a tag.
     */
    public TagPresenter(View view) {
        super(view);
        rootView = (FrameLayout) view;

        inflateView();
    }

    private void inflateView() {
        tagRoot = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_tag,
                null);
        rootView.addView(tagRoot, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        findViews();
    }

    private void findViews() {
        refreshButton = ViewFinder.find(tagRoot, R.id.btn_refresh);

        connectTipsView = ViewFinder.find(tagRoot, R.id.connect_tips_view);

        tipsLayer = (TipsLayer) ViewFinder.find(tagRoot, R.id.layer_tips);
        // Starts in state 2. The first updateContent that runs past its checks replaces it in
        // every branch.
        setTipsState(2);
        tipsLayer.setAccessBtn("刷新");

        followUserList = (FollowUserListView) ViewFinder.find(tagRoot, R.id.follow_list_view);

        dragFrame = (HTDragFrameLayout) ViewFinder.find(tagRoot, R.id.rcy_frame);

        dragFrame.setDurationToCloseHeader(200);
        dragFrame.setHeadLoadingColor(getContext().getResources().getColor(R.color.color_1));

        contentList = (RecyclerView) ViewFinder.find(tagRoot, R.id.content_rcy_view);

        layoutManager = new LinearLayoutManager(getContext());
        contentList.setLayoutManager(layoutManager);
        contentList.setItemAnimator(new DefaultItemAnimator());
        contentAdapter = new ContentAdapter(getContext());

        footerView = new LoadMoreFooterProvider();
        dragFrame.setFooterView(footerView);

        dragAdapter = new DragAdapterWrapper(contentAdapter);
        // List change notifications go through dragAdapter, not contentAdapter, because the
        // wrapper is what the RecyclerView holds.
        contentList.setAdapter(dragAdapter);

        contentList.addOnScrollListener(new TagVisibilityScrollListener());
        setListeners();
    }

    private void setListeners() {

        // A pull-down requests a refresh. It is reported as "down_last" once after
        // setDownLast(true) and as "down" otherwise, and it hides the connection bar.
        dragFrame.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout view) {
                listener.onUIAction(1, "down");
                String source = "home/tag" + (tagData != null ? tagData.tagId : "");
                if(isDownLast) {
                    setDownLast(false);
                    Analytics.report(new ReportEvent(source, ReportEvent.EventType.drop, "down_last"));
                } else {
                    Analytics.report(new ReportEvent(source, ReportEvent.EventType.drop, "down"));
                }
                hideConnectTipsDelayed(0);
            }

            @Override
            public void onRefreshComplete(DragFrameLayout view) {

            }
        });
        dragFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onUIAction(1, "up");
                String source = "home/tag" + (tagData != null ? tagData.tagId : "");
                Analytics.report(new ReportEvent(source, ReportEvent.EventType.drop, "up"));

                // Footer listeners are created on the first load-more and reused after that.
                if (footerRefreshListener == null) {
                    footerRefreshListener = new FooterRefreshListener();
                }

                footerView.getFooter().setRetryListener(footerRefreshListener);

                if (footerHistoryListener == null) {
                    footerHistoryListener = new FooterHistoryListener();
                }

                footerView.getFooter().setHistoryListener(footerHistoryListener);
            }
        });

        // Both buttons of the tips layer do the same thing: request a refresh and switch back to
        // state 2.
        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onRefreshClick() {
                listener.onUIAction(1, "down");
                setTipsState(2);
            }

            @Override
            public void onAccessClick() {
                listener.onUIAction(1, "down");
                setTipsState(2);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event name and "tagId" key match what TagContentPresenter handles to scroll
                // to the top and start a refresh.
                EventBus.getInstance().post("EventBus.home.TagContentListScrollTopAndRefresh", new ParamsBuilder()
                        .put("tagId", tagData.tagId));
            }
        });

    }

    /** Applies the pending list change recorded in the tag data. */
    private void refreshList() {
        // Branch order matters. An empty list redraws everything, and so does a finished full
        // load, which also clears its marks. Otherwise only the inserted range is notified. For
        // example, anchor 0 with 10 new items notifies 10 rows inserted at 0 and then scrolls to
        // the top. Resetting both marks to -1 keeps the same insert from being applied twice.
        if (tagData.contents.size() == 0) {
            dragAdapter.notifyDataSetChanged();
        } else if (tagData.loading) {
            dragAdapter.notifyDataSetChanged();
            tagData.loading = false;
            tagData.anchor = -1;
            tagData.lastLoadedCount = -1;
        } else if (tagData.anchor >= 0 && tagData.lastLoadedCount > 0) {
            dragAdapter.notifyInserted(tagData.anchor, tagData.lastLoadedCount);
            scrollToTopIfNeeded();
            tagData.anchor = -1;
            tagData.lastLoadedCount = -1;
        }
    }

    private void scrollToTopIfNeeded() {
        // Only a prepend at anchor 0 scrolls. The scroll waits 400 ms on the main thread.
        if (tagData.anchor == 0 && tagData.lastLoadedCount > 0) {
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(0);
                }
            }, 400L);
        }
    }

    /**
     * 是否是关注页面
     */
    private boolean isFollowTag() {
        return tagData != null && SortType.FOLLOW.equals(tagData.type);
    }

    /**
     * The content is set first, then the list change is applied. Afterwards a follow tag with no
     * content but suggested users shows the follow list. Any content sets tips state 0. No content
     * otherwise gives state 3 on a broken network and 4 otherwise.
     */
    public void updateContent() {
        if (contentAdapter == null || tagData == null || tagData.contents == null)
            return;

        contentAdapter.setContents(tagData.contents);
        refreshList();
        dragFrame.setLoadMoreEnable(true);

        if (SortType.FOLLOW.equals(tagData.type) && tagData.contents.size() <= 0
                && tagData.uploaderTag != null && tagData.uploaderTag.upUserList.size() > 0) {
            if(lastItemCount > 0){
                followUserList.completed = false;
            }
            followUserList.setFollowUserFootViewData(tagData.uploaderTag);
            followUserList.setActionListener(listener);
            followUserList.setVisibility(View.VISIBLE);
            setTipsState(0);
        } else if (tagData.contents.size() > 0) {
            setTipsState(0);
            followUserList.setVisibility(View.GONE);
        } else {
            if ("broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                setTipsState(3);
            } else {
                setTipsState(4);
            }
            followUserList.setVisibility(View.GONE);
        }
        // Saved so the next call can tell whether the list used to have items.
        lastItemCount = tagData.contents.size();
    }

    public void setTipsState(int tipsState){
        if(tipsLayer != null){
            tipsLayer.setTipsState(tipsState);
        }
    }

    public void bindTagData(Channel tag) {
        this.tagData = tag;

        if (contentAdapter != null && tagData != null) {
            contentAdapter.setTagName(tagData.tagId);
        }

    }

    public void setDownLast(boolean isDownLast) {
        this.isDownLast = isDownLast;

    }

    /**
     * On pull down refresh finished.
     */
    public void finishPullDown() {
        if (dragFrame != null) {
            dragFrame.refreshComplete();
        }
    }

    /**
     * Starts a pull-down refresh as if the user had pulled.
     */
    public void startRefresh() {
        if (dragFrame != null) {
            dragFrame.autoRefresh();
        }
    }

    /**
     * 滑到末尾的时候显示末尾的提示
     */
    public void showEndState(int type) {
        if (tagData != null) {
            // finishLoadMore gets whether the last load appended anything.
            dragFrame.finishLoadMore(tagData.appendedCount != 0);
        }

        if (tagData == null || footerView == null || footerView.getFooter() == null) {
            return;
        }
        LoadMoreFooterProvider.LoadMoreFooterView footer = footerView.getFooter();
        // A follow tag with nothing appended gets a plain footer without buttons. Otherwise types
        // 1, 2 and 3 each set a fixed tips text and scroll to the footer, and any other type
        // changes the footer no further.
        if (isFollowTag() && tagData.appendedCount == 0) {
            footer.showNormal();
            footer.setButtonLayoutVisible(false, -1);
        } else {
            switch (type) {
                case 1:
                    footer.showNormal();
                    footer.setTipsText("你胆真大，内容都看完了");
                    updateFooter(footer);
                    break;
                case 2:
                    footer.showNormal();
                    footer.setTipsText("网络吓的出错了");
                    updateFooter(footer);
                    break;
                case 3:
                    footer.showNormal();
                    footer.setTipsText("网络灵异的断开了");
                    updateFooter(footer);
                    break;
            }
        }

    }

    /**
     * Call when pull up refresh finished.
     */
    public void finishPullUp() {
        if (dragFrame != null) {
            // Unlike showEndState, this always passes true to finishLoadMore.
            dragFrame.finishLoadMore(true);
        }
    }

    public void scrollToPosition(int pos) {
        if (contentList != null) {
            // An offset of 0 puts the row at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    public void showNetworkAlert() {
        String state = NetworkUtil.getNetworkState(getContext());
        // The dialog appears only on a broken network. Other states show nothing.
        if ("broken".equals(state)) {
            ProgressDialogHelper.create(getContext(), "alertNoNetwork")
                    .setStyle(ProgressDialogHelper.ProgressType.CONFIRM).setMessage("网络灵异的断开了，请检查您的网络")
                    .setRightButton("确定", null).show();
        }
    }

    public void showConnectTips(int status) {
        TextView connectTipsTxt = (TextView) ViewFinder.find(connectTipsView, R.id.not_connect_txt);
        String tipText;
        // A follow tag always shows a fixed text and turns every status except 3 into 1. Other
        // tags show a network-error text for 3 and tagData.hint otherwise.
        if (isFollowTag()) {
            tipText = "刷新完成";
            if (status != 3) {
                status = 1;
            }
        } else {
            tipText = status == 3 ? "网络灵异的断开了，请检查您的网络" : tagData.hint;
        }
        connectTipsTxt.setText(tipText);
        // Status 3 hides the bar. Status 1 and unknown values show it and hide it after 3 seconds.
        // Status 2 shows it until it is tapped, and the tap also finishes pull-up loading.
        switch (status) {
            case 3:
                connectTipsView.setVisibility(View.GONE);
                break;
            case 1:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(null);
                hideConnectTipsDelayed(3);

                break;
            case 2:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideConnectTipsDelayed(0);
                        finishPullUp();
                    }
                });
                break;

            default:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(null);
                hideConnectTipsDelayed(3);
        }
    }
}
