/*
 * Builds and drives a tag's content list. It inflates a layout into the given container and wraps
 * a RecyclerView in a pull-to-refresh frame with a load-more footer. Gestures go to the inherited
 * listener as UI actions: 1 with "down" to refresh, 1 with "up" to load more, 2 with "up" for
 * history. The owner binds a Channel with setTagInfo and then calls updateData after each data
 * change. updateData hands the contents to the adapter, picks a notify strategy from the Channel's
 * loading, anchor and lastLoadedCount fields, resets them, and sets the tips state; delayed UI
 * steps are posted to the main thread through the WorkThread.
 */
package com.lordalia.occult.UI.Home.tag.fragment;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lordalia.occult.UI.Home.ContentAdapter;
import com.lordalia.occult.UI.Home.list.LoadMoreFooterProvider;
import com.lordalia.occult.UI.Home.list.TagVisibilityScrollListener;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.view.ViewFinder;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.util.Analytics;

public class TagContentViewHandler extends ListenerHolder {
    private FrameLayout rootView;
    private FrameLayout container;
    private HTDragFrameLayout dragFrame;
    private RecyclerView   contentRecycler;
    private LinearLayoutManager layoutManager;
    private ContentAdapter hottestAdapter;
    private DragAdapterWrapper wrapperAdapter;
    private LoadMoreFooterProvider footerView;
    private TipsLayer tipsLayer;
    private View refreshButton;

    private RefreshClickListener retryListener ;
    private HistoryClickListener historyListener;

    private boolean loadEnabled = false;
    /**
     * Read only by showNotConnectTips; when false the connect tips are never shown.
     */
    private boolean tipsEnabled = true;
    /**
     * Null until setTagInfo; updateData and the footer code check it, but the refresh button click
     * and refreshContent read it directly.
     */
    private Channel tagInfo;

    private View connectTipsView;

    /**
     * Used only to post delayed Runnables to the main thread, never for background work here.
     */
    private WorkThread workThread = new WorkThread("TagHottestViewHandler");

    /**
     * The passed view must be a FrameLayout; inflation and listener binding happen here, so every
     * view field is set once construction returns.
     */
    public TagContentViewHandler(View view){
        super(view);
        this.container = (FrameLayout) view;
        inflateViews();
    }

    /**
     * Skips posting when the view is already GONE; the delay is seconds times 1000, so 3 becomes
     * 3000 ms.
     */
    private void hideConnectTipsAfter(double second){
        if(connectTipsView.getVisibility() != View.GONE){
            long delayMillis = (long) (second * 1000);
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    connectTipsView.setVisibility(View.GONE);
                }
            } , delayMillis);
        }
    }

    /**
     * Scrolls to the last content item of hottestAdapter, so 10 items give position 9, bringing
     * the footer message into view.
     */
    private void scrollToFooter(LoadMoreFooterProvider.LoadMoreFooterView footer){
        footer.setButtonLayoutVisible(true, -1);
        scrollToPosition(hottestAdapter.getItemCount() - 1);
    }
    
    private Context getContext(){
        return container.getContext();
    }

    private void inflateViews(){
        // Inflated without a parent, so the size comes from the MATCH_PARENT values given to
        // addView rather than the layout's own root params.
        rootView = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_tag,null);
        container.addView(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        findViews();
    }

    private void findViews(){
        refreshButton = ViewFinder.findView(rootView,R.id.btn_refresh);
        connectTipsView = ViewFinder.findView(rootView,R.id.connect_tips_view);
        tipsLayer = (TipsLayer) ViewFinder.findView(rootView,R.id.layer_tips);
        // Starts in tips state 2, the same state set when a refresh is started from the tips
        // layer.
        setTipsState(2);
        tipsLayer.setAccessBtn("刷新");
        dragFrame = (HTDragFrameLayout) ViewFinder.findView(rootView,R.id.rcy_frame);
        dragFrame.setDurationToCloseHeader(200);
        dragFrame.setHeadLoadingColor(getContext().getResources().getColor(R.color.color_1));
        contentRecycler =  (RecyclerView) ViewFinder.findView(rootView,R.id.content_rcy_view);
        layoutManager = new LinearLayoutManager(getContext());
        contentRecycler.setLayoutManager(layoutManager);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        hottestAdapter = new ContentAdapter(getContext());
        footerView = new LoadMoreFooterProvider();
        dragFrame.setFooterView(footerView);
        // The RecyclerView gets the wrapper, so change notifications in refreshContent go through
        // wrapperAdapter, not hottestAdapter.
        wrapperAdapter = new DragAdapterWrapper(hottestAdapter);
        contentRecycler.setAdapter(wrapperAdapter);
        contentRecycler.addOnScrollListener(new TagVisibilityScrollListener());
        // Runs last because the listeners reference dragFrame, tipsLayer and refreshButton, which
        // must already be found.
        bindListeners();
    }


    private void bindListeners(){
        dragFrame.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout frame) {
                listener.onUIAction(1 , "down");
            }

            @Override
            public void onDragEnd(DragFrameLayout frame) {
            }
        });
        dragFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onUIAction(1 ,"up");
                // With no tag bound the page is just "home/tag".
                String page = "home/tag" + (tagInfo != null ? tagInfo.tagId : "");
                Analytics.report(new ReportEvent(page , ReportEvent.EventType.drop , "up"));
                // Both footer listeners are created once and reattached to the footer on every
                // load-more.
                if(retryListener == null){
                    retryListener = new RefreshClickListener();
                }
                footerView.getFooter().setRetryListener(retryListener);
                if(historyListener == null){
                    historyListener = new HistoryClickListener();
                }
                footerView.getFooter().setHistoryListener(historyListener);
            }
        });
        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                listener.onUIAction(1 , "down");
                setTipsState(2);
            }

            @Override
            public void onRefreshClick() {
                listener.onUIAction(1 , "down");
                setTipsState(2);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter for the same tagId scrolls to the top and starts a pull-down when
                // it receives this event.
                EventBus.getInstance().post("EventBus.home.TagContentListScrollTopAndRefresh",
                        new ParamsBuilder()
                        .put("tagId", tagInfo.tagId));
            }
        });
    }

    /**
     * Picks a notify strategy: empty contents get a full refresh and leave the fields alone; a
     * loading Channel gets a full refresh and is then reset; otherwise a range insert. For
     * example, anchor 20 with lastLoadedCount 10 inserts positions 20 to 29. Resetting anchor and
     * lastLoadedCount to -1 makes a repeated updateData with no new batch skip this step.
     */
    private void refreshContent(){
        if(tagInfo.contents.size() == 0) {
            wrapperAdapter.notifyDataSetChanged();
        }else if(tagInfo.loading){
            wrapperAdapter.notifyDataSetChanged();
            tagInfo.loading = false;
            tagInfo.anchor = -1;
            tagInfo.lastLoadedCount = -1;
        }else if(tagInfo.anchor >= 0 && tagInfo.lastLoadedCount > 0){
            wrapperAdapter.notifyInserted(tagInfo.anchor , tagInfo.lastLoadedCount);
            // Must run before the reset below, because it reads anchor and lastLoadedCount.
            scheduleScrollToTop();
            tagInfo.anchor = -1;
            tagInfo.lastLoadedCount = -1;
        }
    }

    private void scheduleScrollToTop(){
        // Only a batch inserted at the top (anchor 0) scrolls back up, 400 ms after the insert
        // notification.
        if(tagInfo.anchor == 0 && tagInfo.lastLoadedCount > 0){
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(0);
                }
            }, 400);
        }
    }

    public void updateData(){
        // Returns without touching the adapter or tips until both the adapter and a Channel with a
        // contents list exist.
        if(hottestAdapter == null || tagInfo == null || tagInfo.contents == null){
            return;
        }
        hottestAdapter.setContents(tagInfo.contents);
        refreshContent();
        // Load-more is re-enabled on every update, including when contents are empty.
        dragFrame.setLoadMoreEnable(true);
        // Tips state 0 when there is content, 3 when the network state is "broken", otherwise 4.
        if(tagInfo.contents.size() > 0){
            setTipsState(0);
        }else if("broken".equals(NetworkUtil.getNetworkState(getContext()))){
            setTipsState(3);
        }else{
            setTipsState(4);
        }
    }

    /**
     * Ignored while tipsLayer is null.
     */
    public void setTipsState(int state){
        if(tipsLayer != null){
            tipsLayer.setTipsState(state);
        }
    }

    public void setTagInfo(Channel info){
        this.tagInfo = info;
        // The field is stored even when null; the adapter only gets the tagId for a non-null
        // Channel.
        if(hottestAdapter == null || tagInfo == null) return;
        hottestAdapter.setTagName(tagInfo.tagId);
    }

    public void stopRefreshing(){
        if(dragFrame != null){
            dragFrame.refreshComplete();
        }
    }

    public void showFooterState(int state){
        if(tagInfo != null){
            // Load-more is finished with true whenever the last append added items (appendedCount
            // not 0).
            dragFrame.finishLoadMore(tagInfo.appendedCount != 0);
        }
        if(tagInfo != null && footerView != null && footerView.getFooter() != null){
            LoadMoreFooterProvider.LoadMoreFooterView footer = footerView.getFooter();
            // States 1 to 3 each show a message and scroll to the footer; any other value, such as
            // 0, only finishes load-more above.
            switch (state){
                case 1:
                    footer.showNormal();
                    footer.setTipsText("你胆真大，内容都看完了");
                    scrollToFooter(footer);
                    break;
                case 2:
                    footer.showNormal();
                    footer.setTipsText("网络吓的出错了");
                    scrollToFooter(footer);
                    break;
                case 3:
                    footer.showNormal();
                    footer.setTipsText("网络灵异的断开了");
                    scrollToFooter(footer);
                    break;
            }
        }
    }

    public void setLoadEnabled(boolean enable){
        this.loadEnabled = enable;

    }

    public void setTipsEnabled(boolean enable){
        this.tipsEnabled = enable;
    }

    /**
     * Shows the footer's loading state first, then requests another "up" load 500 ms later.
     */
    class RefreshClickListener  implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(footerView != null){
                footerView.getFooter().showLoading();
            }
            workThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUIAction(1 , "up");
                }
            } , 500);
        }
    }

    /**
     * Unlike retry, sends action 2 immediately, with no delay.
     */
    class HistoryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(footerView != null){
                footerView.getFooter().showLoading();
            }
            listener.onUIAction(2 , "up");
        }
    }

    public void startRefresh(){
        if(dragFrame != null){
            dragFrame.autoRefresh();
        }
    }

    /**
     * Offset 0 aligns the item's top with the list's top; layoutManager is set together with
     * contentRecycler, so checking one covers both.
     */
    public void scrollToPosition(int position){
        if(contentRecycler != null){
            layoutManager.scrollToPositionWithOffset(position ,0);
        }
    }

    public void showNotConnectTips(){
        if(tipsEnabled){
            TextView textView = (TextView) ViewFinder.findView(connectTipsView , R.id.not_connect_txt);
            textView.setText("已加载今日最热内容，请向下浏览");
            connectTipsView.setVisibility(View.VISIBLE);
            // Clears any earlier click listener, so the tips view only shows and hides itself
            // after 3 seconds.
            connectTipsView.setOnClickListener(null);
            hideConnectTipsAfter(3);

        }
    }
}
