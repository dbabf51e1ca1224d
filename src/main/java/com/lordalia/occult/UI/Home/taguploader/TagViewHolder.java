/*
 * Inflates the tag uploader layout into the root FrameLayout and wires a pull-to-refresh frame
 * around a RecyclerView whose adapter is wrapped to carry a load-more footer. Pull-down, load-more
 * and tips-layer taps are forwarded to the inherited listener as onUIAction(1, "down") or
 * onUIAction(1, "up"), and the two drag gestures also send analytics reports. Callers bind a
 * Channel with bindTag before refreshData. refreshData pushes the channel's uploaders into the
 * adapter, chooses a full or ranged notification from the channel's loading, anchor and
 * lastLoadedCount fields, and selects a tips state. stopRefreshing, stopLoadMore and
 * showStateMessage end the frame's gestures, and setConnectTips shows a banner whose timed hiding
 * is posted through a WorkThread.
 */
package com.lordalia.occult.UI.Home.taguploader;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lordalia.occult.UI.Home.list.LoadMoreFooterProvider;
import com.lordalia.occult.UI.Home.list.TagVisibilityScrollListener;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.view.ViewFinder;

public class TagViewHolder extends ListenerHolder {

    /**
     * Used here only to post delayed work to the main thread: hiding the connect banner and
     * scrolling to the top after an insert.
     */
    private WorkThread workThread = new WorkThread("TagViewHandler");
    private FrameLayout container;

    //content view 内嵌
    private FrameLayout contentView;
    private View refreshButton;
    private View connectTipsView;
    private TipsLayer tipsLayer;
    private HTDragFrameLayout dragFrame;
    private RecyclerView recyclerView;
    private TagUploaderAdapter tagAdapter;
    private DragAdapterWrapper wrapperAdapter;
    private LoadMoreFooterProvider footerView;
    private LinearLayoutManager layoutManager;
    private Channel tagInfo;
    /**
     * Only chooses between the "down_last" and "down" labels in the pull-down report.
     */
    private boolean lastPage = false;

    public TagViewHolder(View root) {
        super(root);
        container = (FrameLayout) root;
        inflateLayout();
    }

    /**
     * Seconds are multiplied by 1000 and truncated, so 3 becomes 3000 ms and 0.5 becomes 500 ms.
     * Nothing is posted when the banner is already GONE. With 0 the hide is still posted rather
     * than run inline.
     */
    private void hideConnectTipsAfter(double seconds) {
        if (connectTipsView.getVisibility() != View.GONE) {
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    connectTipsView.setVisibility(View.GONE);
                }
            }, (long) (seconds * 1000));
        }
    }

    /**
     * Hides the footer button layout and scrolls so the wrapper's last row, the footer, sits at
     * the top, bringing the footer message into view.
     */
    private void showFooterAndScroll(LoadMoreFooterProvider.LoadMoreFooterView footer) {
        footer.setButtonLayoutVisible(false, -1);
        scrollToPosition(wrapperAdapter.getItemCount() - 1);
    }

    private Context getTagContext() {
        return container.getContext();
    }

    /**
     * 内嵌 contentlayout 并进行界面绑定
     */
    private void inflateLayout() {
        // Inflating with a null parent ignores the XML root's layout params, so addView supplies
        // MATCH_PARENT for both dimensions.
        contentView = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_tag_uploader, null);
        container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initViews searches contentView, so it must run after contentView is assigned above.
        initViews();
    }

    private void initViews() {
        refreshButton = ViewFinder.find(contentView, R.id.btn_refresh);
        connectTipsView = ViewFinder.find(contentView, R.id.connect_tips_view);
        tipsLayer = (TipsLayer) ViewFinder.find(contentView, R.id.layer_tips);
        // Tips state 2 is shown before any data arrives and is set again whenever the tips layer
        // asks for a reload.
        setTipsState(2);
        tipsLayer.setAccessBtn("刷新");
        dragFrame = (HTDragFrameLayout) ViewFinder.find(contentView, R.id.rcy_frame);
        dragFrame.setDurationToCloseHeader(200);
        dragFrame.setHeadLoadingColor(getTagContext().getResources().getColor(R.color.color_1));
        recyclerView = (RecyclerView) ViewFinder.find(contentView, R.id.content_rcy_view);
        layoutManager = new LinearLayoutManager(getTagContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tagAdapter = new TagUploaderAdapter(getTagContext());

        footerView = new LoadMoreFooterProvider();
        dragFrame.setFooterView(footerView);
        // The RecyclerView gets the wrapper, not tagAdapter, so refreshList sends its change
        // notifications to wrapperAdapter.
        wrapperAdapter = new DragAdapterWrapper(tagAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new TagVisibilityScrollListener());

        bindListeners();
    }

    private void bindListeners() {
        dragFrame.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout frame) {
                // Pull-down and both tips-layer buttons all send code 1 with "down". Load-more
                // sends code 1 with "up".
                listener.onUIAction(1, "down");
                //刷新
                String page = "home/tag" + (tagInfo != null ? tagInfo.tagId : "");
                if (lastPage) {
                    Analytics.report(new ReportEvent(page, ReportEvent.EventType.drop, "down_last"));
                } else {
                    Analytics.report(new ReportEvent(page, ReportEvent.EventType.drop, "down"));
                }
                // Any visible connect banner is hidden as soon as the user pulls down.
                hideConnectTipsAfter(0);
            }

            @Override
            public void onRefreshComplete(DragFrameLayout frame) {
            }
        });
        dragFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onUIAction(1, "up");
                //加载更多
                String page = "home/tag" + (tagInfo != null ? tagInfo.tagId : "");
                Analytics.report(new ReportEvent(page, ReportEvent.EventType.drop, "up"));
            }
        });

        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                listener.onUIAction(1, "down");
                setTipsState(2);
            }

            @Override
            public void onRefreshClick() {
                listener.onUIAction(1, "down");
                setTipsState(2);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a bus event carrying the bound tagId, so tagInfo must be bound before the
                // button is tapped.
                EventBus.getInstance().post("EventBus.home.TagContentListScrollTopAndRefresh", new ParamsBuilder().put("tagId", tagInfo.tagId));

            }
        });
    }

    /**
     * Requires setUploaders to have run first. An empty list or a loading channel gets a full
     * reload, and loading also resets the insert markers to -1. A positive lastLoadedCount at
     * anchor 20 with count 10 notifies positions 20 to 29 as inserted. Any other combination sends
     * no notification.
     */
    private void refreshList() {
        if (tagInfo.uploaders.size() == 0) {
            wrapperAdapter.notifyDataSetChanged();
        } else if (tagInfo.loading) {
            wrapperAdapter.notifyDataSetChanged();
            tagInfo.loading = false;
            tagInfo.anchor = -1;
            tagInfo.lastLoadedCount = -1;
        } else if (tagInfo.anchor >= 0 && tagInfo.lastLoadedCount > 0) {
            wrapperAdapter.notifyInserted(tagInfo.anchor, tagInfo.lastLoadedCount);
            // This must run before the markers are reset below, because it reads anchor and
            // lastLoadedCount.
            scrollToTopIfNeeded();
            tagInfo.anchor = -1;
            tagInfo.lastLoadedCount = -1;
        }
    }

    /**
     * Scrolls only when items were inserted at position 0. The scroll is posted 400 ms later,
     * after the insertion notification.
     */
    private void scrollToTopIfNeeded() {
        if (tagInfo.anchor == 0 && tagInfo.lastLoadedCount > 0) {
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(0);
                }
            }, 400);
        }
    }

    //刷新数据
    public void refreshData() {
        // Does nothing until bindTag has supplied a channel with a non-null uploader list.
        if (tagAdapter == null || tagInfo == null || tagInfo.uploaders == null) {
            return;
        }
        tagAdapter.setUploaders(tagInfo.uploaders);
        refreshList();
        // Load-more is re-enabled on every data refresh.
        dragFrame.setLoadMoreEnable(true);

        if (tagInfo.uploaders.size() > 0) {
            setTipsState(0);
        } else {
            // An empty list gives state 3 when the network type is "broken" and state 4 otherwise.
            if ("broken".equals(NetworkUtil.getNetworkType(getTagContext()))) {
                setTipsState(3);
            } else {
                setTipsState(4);
            }
        }
    }

    /**
     * 设置加载/异常提示
     */
    public void setTipsState(int state) {
        if (tipsLayer != null) {
            tipsLayer.setTipsState(state);
        }
    }

    public void bindTag(Channel tagInfo) {
        this.tagInfo = tagInfo;
        if (tagAdapter != null && tagInfo != null) {
            tagAdapter.setTagId(tagInfo.tagId);
        }
    }

    public void stopRefreshing() {
        if (dragFrame != null) {
            dragFrame.refreshComplete();
        }
    }

    public void showStateMessage(final int state) {
        if (tagInfo != null) {
            // Load-more is finished on every call while a tag is bound. The flag is true when
            // appendedCount is nonzero.
            this.dragFrame.finishLoadMore(tagInfo.appendedCount != 0);
        }
        if (tagInfo != null && footerView != null && footerView.getFooter() != null) {
            LoadMoreFooterProvider.LoadMoreFooterView footer = footerView.getFooter();
            // States 1 to 3 each set their own footer message and scroll it into view. Any other
            // state only finishes load-more.
            switch (state) {
                case 1:
                    footer.showNormal();
                    footer.setTipsText("你胆真大，内容都看完了");
                    showFooterAndScroll(footer);
                    break;
                case 2:
                    footer.showNormal();
                    footer.setTipsText("网络吓的出错了");
                    showFooterAndScroll(footer);
                    break;
                case 3:
                    footer.showNormal();
                    footer.setTipsText("网络灵异的断开了");
                    showFooterAndScroll(footer);
                    break;
            }
        }
    }

    public void stopLoadMore() {
        if (dragFrame != null) {
            // Unlike showStateMessage, this always passes true.
            dragFrame.finishLoadMore(true);
        }
    }

    public void scrollToPosition(final int position) {
        if (recyclerView != null) {
            // Offset 0 places the given adapter position at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void setConnectTips(int code) {
        TextView tipText = (TextView) ViewFinder.find(connectTipsView, R.id.not_connect_txt);
        // The text is set before visibility changes. Code 3 gets a fixed network message, and
        // every other code shows the channel's hint.
        tipText.setText(code == 3 ? "网络灵异的断开了，请检查您的网络" : tagInfo.hint);
        // Code 3 hides the banner. Code 2 keeps it visible until tapped, and the tap hides it and
        // finishes load-more. Code 1 and any other code show it and hide it after 3 seconds.
        switch (code) {
            case 3:
                connectTipsView.setVisibility(View.GONE);
                break;
            case 2:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideConnectTipsAfter(0);
                        stopLoadMore();
                    }
                });
                break;
            case 1:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(null);
                hideConnectTipsAfter(3);
                break;
            default:
                connectTipsView.setVisibility(View.VISIBLE);
                connectTipsView.setOnClickListener(null);
                hideConnectTipsAfter(3);
                break;
        }
    }

}
