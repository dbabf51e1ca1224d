/*
 * Host of the details page. It creates the DetailsBottomBar, receives its integer UI actions and
 * turns them into InteractionApi calls that like, unlike, query the like state or publish a
 * comment. Results are written into the shared ContentComments, its Content and the PageCache, and
 * the bar is then redrawn from the PageCache by refreshBottomBar. Soft keyboard show and hide are
 * passed on to the bar. The EventBus subscription opens the share dialog when a video-complete
 * share event arrives. setDetail must be called before any action is handled.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.view.View;

import com.bg.library.UI.Activity.SoftInputActivity;
import com.bg.library.UI.popup.LoadingDialog;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;

public class DetailsPresenter extends DefaultHost implements EventListener, UiActionListener
{
    /**
     * Created once in the constructor from the block_bottom view and never replaced.
     */
    private DetailsBottomBar bottomBar;

    /**
     * Null until setDetail; every request path reads it.
     */
    private ContentComments detail;
    /**
     * Analytics key used when reporting like, unlike, comment and share clicks.
     */
    private String detailUrl;

    public DetailsPresenter(Context context)
    {
        super(context);

        // Stays registered until onStop, and again from each onStart; the login and logout events are
        // received but onEvent does nothing for them.
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.login.OnUserLogin")
                .add("EventBus.login.OnUserLogout")
                .add("EventBus.home.videoCompleteShare"));

        // The bar exists before the keyboard callback is set, though both callbacks still check
        // for null.
        initBottomBar();
        
        setSoftInputCallback(new SoftInputActivity.OnSoftInputListener(){
            @Override
            public void onSoftInputShow() {
                if (bottomBar != null) {
                    bottomBar.setSoftInputShown(true);
                }
            }

            @Override
            public void onSoftInputHide() {
                if (bottomBar != null) {
                    bottomBar.setSoftInputShown(false);
                }
            }
        });
    }

    /**
     * Does nothing if requireLogin returns false. The loading dialog is dismissed before the
     * result is checked, so it closes on both outcomes.
     */
    private void publishComment(String comment)
    {
        if (InteractionApi.requireLogin(getContext()))
        {
            LoadingDialog.show(getContext());
            InteractionApi.addComment(comment, detail.contentId, new Callback(){
                @Override
                public void onCallback(String action, OperationData data) {
                    LoadingDialog.dismiss();
                    if (data.isDataWithoutError()) {
                        // Clearing the input fires the bar's TextWatcher, which hides the publish
                        // button again; after a failure the text stays in the field.
                        bottomBar.setCommentText("");
                        ToastUtil.showToast(App.getAppContext(), "发表评论成功");
                        // The new comment is built from the returned record object and placed at
                        // the top of the list.
                        detail.setCommentToTop(new Comment(data.getObject("record")));
                        // 计算评论数量
                        detail.count = data.optString("count", "0");
                        // The returned count goes to both detail.count and the content; a missing
                        // count becomes "0".
                        detail.content.setComment(data.optString("count", "0"));
                        // 计算被评论数量
                        PageCache.getInstance().getItem(detail.content.user.uid).commentCount = data.optString("userBeCommentCount", "0");
                        //添加评论后，详情页显示评论数量
                        EventBus.getInstance().post("EventBus.home.DetailsCommentRenew");
                    }else {
                        ToastHelper.show(App.getAppContext(), "发表评论失败，请稍候再试");
                    }
                }
            });
        }
    }

    /**
     * Skips the call if the bar is missing.
     */
    private void setFavorState(int state)
    {
        if (bottomBar != null)
        {
            bottomBar.setFavorState(state);
        }
    }

    /**
     * findView comes from DefaultHost; the block_bottom view must be a FrameLayout because
     * DetailsBottomBar casts it.
     */
    private void initBottomBar()
    {
        View v = findView(R.id.block_bottom);
        bottomBar = new DetailsBottomBar(v);
        bottomBar.setListener(this);
    }

    /**
     * Reads the counts and liked flag from the PageCache page for the content id, not from
     * detail.content; for example, a cached liked flag of true gives state 18.
     */
    private void refreshBottomBar()
    {
        if( bottomBar !=null && detail!=null) {
            PageCache.PageEntry pageEntry = PageCache.getInstance().getPage(detail.contentId);
            // The thumbupCount and shareCount fields of the page entry hold the like and share counts.
            bottomBar.setLikeCount(pageEntry.thumbupCount);
            bottomBar.setShareCount(pageEntry.shareCount);
            // 18: 已点赞, 16: 默认
            bottomBar.setFavorState(pageEntry.liked ? 18 : 16);
        }
    }
    
    private void queryLikeState()
    {
        // Writes the fetched state back through content and then redraws from the cache.
        // Failures are ignored and the bar is left as it was.
        InteractionApi.isLiked(detail.content, new Callback(){
            @Override
            public void onCallback(String action, OperationData data) {
                if (data.isDataWithoutError()) {
                    // A missing isLiked field counts as not liked.
                    detail.content.setLike(data.optBoolean("isLiked", false));
                    refreshBottomBar();
                }
            }
        });
    }

    /**
     * Shows the spinner (17) until the server answers. On success the author's cached like count,
     * the content's thumbup count and the liked flag are written and the bar is redrawn from the
     * cache; on failure the icon goes back to 16 (not liked).
     */
    private void addLike()
    {
        // 17: 加载中
        setFavorState(17);

        InteractionApi.likeContent(detail.content, new Callback(){
            @Override
            public void onCallback(String key, OperationData data)
            {
                if (data.isDataWithoutError())
                {
                    PageCache.getInstance().getItem(detail.content.user.uid).likeCount = data.getString("userBeLikeCount");
                    detail.content.setThumbup(data.getString("count"));
                    detail.content.setLike(true);
                    refreshBottomBar();
                }
                else
                {
                    setFavorState(16);

                    ToastHelper.show(App.getAppContext(), "点赞失败");
                }
            }
        });
    }

    /**
     * Mirror of addLike: the spinner shows during the request, success clears the liked flag and
     * redraws, and failure restores 18 (liked).
     */
    private void removeLike()
    {
        setFavorState(17);

        InteractionApi.cancelLike(detail.content, new Callback(){
            @Override
            public void onCallback(String key, OperationData data) {
                if (data.isDataWithoutError()) {
                    PageCache.getInstance().getItem(detail.content.user.uid).likeCount = data.getString("userBeLikeCount");
                    detail.content.setThumbup(data.getString("count"));
                    detail.content.setLike(false);
                    refreshBottomBar();
                } else {
                    setFavorState(18);
                    ToastHelper.show(App.getAppContext(), "取消点赞失败" );
                }
            }
        });
    }

    @Override
    public void onEvent(EventMessage event)
    {
        // Login and logout fall through to a break; only the share event opens the dialog, and
        // only once the bar exists.
        switch (event.name) {
            case "EventBus.login.OnUserLogin":
            case "EventBus.login.OnUserLogout":
                break;
            case "EventBus.home.videoCompleteShare":
                if (bottomBar != null) {

                    bottomBar.showShareDialog();
                    Analytics.reportClick(detailUrl,"share");
                }
                break;
        }
    }

    /**
     * Must be called before any UI action, since those paths read detail. The analytics key is
     * built here, e.g. "<route>/content42/detail" for contentId 42.
     */
    public void setDetail(ContentComments detail) {
        this.detail = detail;
        this.bottomBar.bindDetail(detail);
        // Needs detail set first, because refreshBottomBar returns early while it is null.
        refreshBottomBar();

        this.detailUrl = Analytics.getCurrentRoute()+"/content"+this.detail.contentId+"/detail";
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Redraws from the PageCache so the counts shown match the cache when the page pauses.
        refreshBottomBar();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered again on each start, since onStop unregisters.
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.login.OnUserLogin")
                .add("EventBus.login.OnUserLogout")
                .add("EventBus.home.videoCompleteShare"));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregistering in onStop means no share events are handled while the page is stopped;
        // onStart registers again when it is shown.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Hides the keyboard only when the context is an HTActivity; otherwise nothing happens.
     */
    private void hideSoftInput()
    {
        if (getContext() instanceof HTActivity) {
            ((HTActivity) getContext()).hideSoftInput();
        }
    }

    @Override
    public void onUIAction(int action, Object para)
    {
        // Each click is reported as soon as the action is handled, before the server answers;
        // codes not listed are ignored.
        switch (action) {
            case 2:     // 查询点赞状态
                queryLikeState();
                break;
            case 3:     // 点赞
                addLike();
                Analytics.reportClick(detailUrl,"favor_1");
                break;
            case 4:     // 取消点赞
                removeLike();
                Analytics.reportClick(detailUrl,"favor_0");
                break;
            case 5:     // 发表评论
                // The keyboard is hidden before publishing; the page stays open for the result.
                hideSoftInput();
                // The parameter is the encoded text sent by the bar's publish button.
                publishComment((String)para);
                Analytics.reportClick(detailUrl,"comment");
                break;
            case 1:     // 点击蒙版
                hideSoftInput();
                break;
        }
    }
}
