/*
 * Comment list of the details page, shown as a RecyclerView. The list has a header whose class is
 * chosen by the content's media type, the comment rows, and a CommentFootView footer. setData
 * stores the shared ContentComments, builds the header once, and fires the first loadComments when
 * lastCommentId is "0". loadComments requests a page of comments; on success refreshComments
 * pushes the list into the adapter and sets the footer status, and a one-shot scroll to the
 * comment section may follow. The scroll listener starts further loads when the list settles on
 * its last item and the footer says it can load more.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.Home.Details.DetailsHeadView.AbstractHeadViewLayer;
import com.lordalia.occult.UI.Home.Details.DetailsHeadView.ApArticleHVIml;
import com.lordalia.occult.UI.Home.Details.DetailsHeadView.ApAudioHVIml;
import com.lordalia.occult.UI.Home.Details.DetailsHeadView.ApVideoHVIml;
import com.lordalia.occult.UI.Home.Details.DetailsHeadView.DetailsLayer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表
 */

public class CommentLayer extends BaseLayer {

    private TextView followText;
    private SimpleDraweeView portraitView;

    private FrameLayout rootView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    private CommentFootView footView;
    /**
     * The header is created lazily in setupHeadView from the first content received and is never
     * replaced afterwards.
     */
    private AbstractHeadViewLayer headView;

    /** 是否需要滚动到评论区头部 */
    private boolean scrollToComment;
    private ContentComments contentData;

    public CommentLayer(@NonNull Context context) {
        this(context, null);
    }

    public CommentLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView(){
        rootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_details_comment,null);
        addView(rootView);

        initRecyclerView();
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) ViewFinder.findView(rootView, R.id.details_comment_rcy_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new CommentAdapter(getContext());

        footView = new CommentFootView(getContext());
        // A footer retry goes through the same loadComments path as scroll-triggered loading.
        footView.setOnAccessClickListener(new CommentFootView.OnAccessClickListener() {
            @Override
            public void onRetryClick() {
                loadComments();
            }
        });
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is attached to the adapter and enabled before the adapter is set on the
        // RecyclerView, so the first layout already includes it.
        adapter.setFooterView(footView);
        adapter.setFooterViewEnable(true);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
    }

    private void setupHeadView(Content contentData){
        // Only the first call builds a header. Later calls, even with a different media type, keep
        // the existing one. Types other than AP_VIDEO, AP_AUDIO and AP_ARTICLE fall back to
        // DetailsLayer.
        if(headView == null){
            switch (contentData.media.type){
                case AP_VIDEO:
                    headView = new ApVideoHVIml(getContext());
                    break;

                case AP_AUDIO:
                    headView = new ApAudioHVIml(getContext());
                    break;

                case AP_ARTICLE:
                    headView = new ApArticleHVIml(getContext());
                    break;

                default:
                    headView = new DetailsLayer(getContext());
                    break;
            }
            headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.setHeaderView(headView);

            // Listeners are bound after headView is assigned, because getCommentHeadView
            // dereferences it.
            initHeadViewListeners();
        }
    }

    private void initHeadViewListeners(){
        followText = (TextView) ViewFinder.findView(getCommentHeadView(),R.id.follow);
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless requireLogin returns true. The followed flag is then read
                // from PageCache for this content id: action 3 is sent when it is set, and action
                // 2 otherwise.
                if(InteractionApi.requireLogin(getContext())){
                    if(PageCache.getInstance().getPage(contentData.contentId).followed){
                        mActionListener.onUIAction(3,null);
                    }else{
                        mActionListener.onUIAction(2,null);
                    }
                }
            }
        });

        portraitView = (SimpleDraweeView) ViewFinder.findView(getCommentHeadView(),R.id.portrait);
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionListener.onUIAction(4,null);
            }
        });
    }

    /** 获取评论在头部位置 */
    private void scrollToCommentIfNeeded(){
        // Bail out until the adapter, list and comments exist. contentData itself must already be
        // set through setData.
        if(adapter == null || contentData.commentList == null
                || recyclerView == null || layoutManager == null) return;

        // The list scrolls to adapter position 1 and offsets it by the comment-count layer's
        // height, so that row sits below the overlay. No scroll happens when the count is zero.
        if(scrollToComment && !contentData.isCountZero()){
            layoutManager.scrollToPositionWithOffset(1,headView.getCommentCountLayerHeight());
        }
        // The flag is cleared even when no scroll happened, so only the first successful load can
        // scroll.
        scrollToComment = false;
    }

    /** 评论列表上拉加载 */
    class LoadMoreScrollListener extends RecyclerView.OnScrollListener{

        /**
         * This holds the last visible adapter position, updated on every scroll and read when
         * scrolling stops.
         */
        private int lastVisiblePosition;

        public LoadMoreScrollListener(){}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // A load starts only when the list is idle, the last visible position is the final
            // adapter item, the footer is enabled and canLoadMore is true. For example, with 22
            // items and lastVisiblePosition 21, 21 + 1 == 22 passes.
            if(newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == adapter.getItemCount()
                    && adapter.isHasFooterView()
                    && footView.canLoadMore()){
                // Switching to LOADING at once makes canLoadMore false, so further idle events
                // during the 500 ms delay do not queue a second load.
                footView.setFootStatus(CommentFootView.LOADING);
                App.getWorkThread().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadComments();
                    }
                },500);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                this.lastVisiblePosition = manager.findLastVisibleItemPosition();
            }
        }
    }

    /** 加载评论数据 */
    public void loadComments(){
        Map<String,String> args = new HashMap<>();
        // The request asks for 20 comments for this content, using lastCommentId as the recordId
        // cursor. A fresh ts value is sent on every call.
        args.put("mediaId",contentData.contentId);
        args.put("size","20");
        args.put("type","1");
        args.put("recordId",contentData.lastCommentId);
        args.put("ts",String.valueOf(System.currentTimeMillis()));

        RequestManager.getInstance().perform(ApiActions.ContentAction.CommentList.toString(),args,
                new Callback() {
                    @Override
                    public void onCallback(String s, OperationData operationData) {
                        // On success the list is refreshed before the scroll, so the target rows
                        // exist when scrollToCommentIfNeeded runs. On failure the footer moves to
                        // NETWORK_BROKEN, which keeps further loads possible.
                        if(operationData.isDataWithoutError()){
                            refreshComments();
                            scrollToCommentIfNeeded();
                        }else{
                            footView.setFootStatus(CommentFootView.NETWORK_BROKEN);
                        }
                    }
                });
    }

    /** 刷新列表 */
    public void refreshComments(){
        // The header count is updated only together with the list, and both need commentList to be
        // non-null.
        if(adapter != null && contentData.commentList != null){
            adapter.setDatas(contentData.commentList);
            headView.setCommentCount(contentData);
        }
        if(footView != null){
            // The footer status is chosen in order: EMPTY when isCountZero, else NO_MORE_DATA when
            // commentTotal is 0, else NORMAL. For example, a non-zero count with commentTotal 0
            // gives NO_MORE_DATA.
            footView.setFootStatus(contentData.isCountZero() ? CommentFootView.EMPTY :
                    contentData.commentTotal == 0 ? CommentFootView.NO_MORE_DATA : CommentFootView.NORMAL);
        }
    }

    public View getCommentHeadView(){
        return headView.getHeadView();
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        this.contentData = (ContentComments) data;
        // The header must exist before the adapter and header receive the content, so
        // setupHeadView runs first.
        setupHeadView(contentData.content);
        if(adapter != null){
            adapter.setDetail(contentData);
        }
        if(headView != null){
            headView.setContentData(contentData.content);
        }

        // loadComments reads lastCommentId synchronously, so "0" is what gets sent. Setting it to
        // "-1" right afterwards stops later setData calls on the same object from starting another
        // first load.
        if(contentData.lastCommentId.equals("0")){
            loadComments();
            contentData.lastCommentId = "-1";
        }
    }

    /**
     * Follow state updates are dropped if no header has been built yet.
     */
    public void setFollowState(int followState) {
        if(headView != null){
            headView.setFollowState(followState);
        }
    }

    public void setScrollToComment(boolean scrollToComment){
        this.scrollToComment = scrollToComment;
    }
}
