/*
 * Details page activity. onCreate checks the intent for a contentId and creates two presenters
 * registered as hosts. It then sets up the title bar and pushes the cached ContentComments for
 * that id into both presenters, optionally refetching the content from the server. The overflow
 * menu toggles collecting and opens a report sheet, and both send requests through InteractionApi
 * or RequestManager and report the result in a toast. contentData is shared by every action and
 * must be set in onCreate before any of them runs. Analytics records open and browse events once
 * on creation, and a time-on-page event for each stretch between onResume and onStop.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bg.library.UI.View.TitleView;
import com.bg.library.UI.popup.ActionSheetDialog;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页
 */

public class DetailsActivity extends HTActivity {

    private DetailsHeaderPresenter headerPresenter;
    private DetailsPresenter bottomPresenter;
    private ContentComments contentData;
    private ActionSheetDialog dialog;

    /**
     * enterTime is reset in each onResume and read in onStop to measure one visible stretch.
     */
    private long enterTime;
    /**
     * contentUrl is built by recordOpenEvent and reused by recordDuration.
     */
    private String contentUrl;

    /**
     * 提交举报内容
     */
    private void submitComplaint(String type) {
        // The chosen category label itself is sent as the report content, together with the
        // content id. On failure the server's message is appended to the toast.
        Map<String, String> args = new HashMap<>();
        args.put("content", type);
        args.put("id", contentData.contentId);
        RequestManager.getInstance().perform(ApiActions.ContentAction.Complaint.toString(), args,
                new Callback() {
                    @Override
                    public void onCallback(String s, OperationData operationData) {
                        if (operationData.isDataWithoutError()) {
                            ToastUtil.showToast(DetailsActivity.this, "举报成功");
                        } else {
                            ToastUtil.showToast(DetailsActivity.this, "举报失败：" + operationData.getResult().message);
                        }
                    }
                });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleView titleView = (TitleView) findViewById(R.id.title);
        // 26 = 2 (back button) + 8 (bottom line) + 16 (title).
        titleView.setUnit(26);
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header presenter is told about the exit before finish, and only if onCreate
                // got far enough to create it.
                if (headerPresenter != null) {
                    headerPresenter.goBack();
                }
                finish();
            }
        });
        titleView.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
    }

    /**
     * 收藏
     */
    private void collectContent() {
        InteractionApi.addCollect(contentData.content, new Callback() {
            @Override
            public void onCallback(String s, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    // Only the content object's flag is updated here. The menu label reads the
                    // collected flag from PageCache instead.
                    contentData.content.setCollect(true);
                    ToastUtil.showToast(App.getAppContext(), "收藏成功");
                } else {
                    ToastUtil.showToast(App.getAppContext(), "收藏失败");
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        InteractionApi.cancelCollect(contentData.content, new Callback() {
            @Override
            public void onCallback(String s, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    // On success the local flag is cleared, mirroring collectContent.
                    contentData.content.setCollect(false);
                    ToastUtil.showToast(App.getAppContext(), "取消收藏成功");
                } else {
                    ToastUtil.showToast(App.getAppContext(), "取消收藏失败");
                }
            }
        });
    }

    /**
     * 展示菜单
     */
    private void showMoreMenu() {
        // A fresh dialog replaces the stored one on each open. Item 0's label and action both
        // depend on the collected flag in PageCache, and the action first needs requireLogin to
        // return true.
        dialog = new ActionSheetDialog(this);
        dialog.addItem(PageCache.getInstance().getPage(contentData.contentId).collected ?
                "已收藏" : "收藏");
        dialog.addItem("举报");
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        if (InteractionApi.requireLogin(DetailsActivity.this)) {
                            if (PageCache.getInstance().getPage(contentData.contentId).collected) {
                                // 已收藏 - 取消收藏
                                cancelCollect();
                            } else {
                                // 未收藏 - 收藏
                                collectContent();
                            }
                        }
                        break;

                    case 1:
                        // 显示举报菜单
                        showComplaintDialog();
                        break;

                }
            }
        });
        dialog.show();
    }

    /**
     * 展示举报菜单
     */
    private void showComplaintDialog() {
        // The same dialog field is reused for the report sheet. Positions 0 to 4 map to the five
        // labels added below, in the same order.
        dialog = new ActionSheetDialog(this);
        dialog.setTitle("举报此内容类型");
        dialog.addItem("广告欺诈");
        dialog.addItem("淫秽色情");
        dialog.addItem("骚扰谩骂");
        dialog.addItem("反动政治");
        dialog.addItem("其他内容");
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        submitComplaint("广告欺诈");
                        break;

                    case 1:
                        submitComplaint("淫秽色情");
                        break;

                    case 2:
                        submitComplaint("骚扰谩骂");
                        break;

                    case 3:
                        submitComplaint("反动政治");
                        break;

                    case 4:
                        submitComplaint("其他内容");
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 记录打开页面事件
     */
    private void recordOpenEvent() {
        // Builds the event URL, for example "<route>/content42/detail" for content id 42. The
        // browse events and recordDuration use the same URL.
        contentUrl = Analytics.getCurrentRoute() + "/content" + contentData.contentId + "/detail";
        Analytics.report(new ReportEvent(contentUrl, ReportEvent.EventType.open, "detail"));

        // Only AUDIO, VIDEO and IMAGE content sends a browse event. Other types get only the open
        // event.
        switch (contentData.content.media.type) {
            case AUDIO:
                Analytics.report(new ReportEvent(contentUrl, ReportEvent.EventType.browse, "audio"));
                break;

            case VIDEO:
                Analytics.report(new ReportEvent(contentUrl, ReportEvent.EventType.browse, "video"));
                break;

            case IMAGE:
                Analytics.report(new ReportEvent(contentUrl, ReportEvent.EventType.browse, "picture"));
                break;
        }
    }

    /**
     * 记录浏览时长事件
     */
    private void recordDuration() {
        // Visits shorter than 1000 ms are not reported. For example, a resume at t and a stop at t
        // + 800 sends nothing.
        long duration = System.currentTimeMillis() - enterTime;

        if (duration < 1000 || headerPresenter == null) {
            return;
        }
        double progress = headerPresenter.getProgress();
        Analytics.reportAccess(contentUrl, progress, duration);
    }

    /**
     * Both presenters must already exist, so this may only be called after onCreate has created
     * them.
     */
    public void setContentData(ContentComments contentData) {
        this.contentData = contentData;
        headerPresenter.setContentData(contentData);
        bottomPresenter.setDetail(contentData);
    }

    /**
     * 刷新页面数据
     */
    public void loadContentData() {
        InteractionApi.fetchContent(contentData.contentId, new Callback() {
            @Override
            public void onCallback(String s, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    // The cached detail object is fetched again for this id, and a new Content
                    // built from the response is attached before it is pushed to both presenters.
                    // A failure is only logged.
                    ContentComments comment = InteractionApi.getContentDetail(contentData.contentId);
                    comment.setContent(new Content(operationData.getData()));
                    setContentData(comment);
                } else {
                    DebugLog.debug("DetailsActivity 获取内容数据失败：" + operationData.getResult().code + " - " + operationData.getResult().message);
                }
            }
        });
    }

    /**
     * 处理activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also forwarded to UMShareAPI so that share flows started from this page
        // receive it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // MediaPlayManager gets the first chance to consume Back, and the activity handles it only
        // when the manager returns false.
        if (!MediaPlayManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Intent intent = getIntent();
        // A missing intent or contentId ends the activity before any presenter or data is set up.
        if (intent == null) {
            ToastUtil.showToastNoContext("参数为空");
            finish();
            return;
        }

        String contentId = intent.getStringExtra("contentId");
        if (contentId == null) {
            ToastUtil.showToastNoContext("contentId为空");
            finish();
            return;
        }

        // Both presenters are created before initTitleBar and setContentData, which use them.
        headerPresenter = new DetailsHeaderPresenter(this);
        addHost(headerPresenter);

        bottomPresenter = new DetailsPresenter(this);
        addHost(bottomPresenter);

        initTitleBar();
        // A tap on a card's comment button opens the page scrolled to the comments.
        headerPresenter.setScrollToComment(intent.getBooleanExtra("isTapOnComment", false));
        ContentComments comment = InteractionApi.getContentDetail(contentId);
        // reset runs on the cached object before it reaches the presenters.
        comment.reset();
        setContentData(comment);
        // When isStorage is set, the content is fetched from the server after the cached copy has
        // been shown.
        if (intent.getBooleanExtra("isStorage", false)) {
            loadContentData();
        }
        // autoPlay is final so the delayed Runnable can capture it. The call then runs 100 ms
        // later on the main thread.
        final boolean autoPlay = intent.getBooleanExtra("isMediaAutoPlay", false);
        // setAutoPlayMedia runs 100 ms later rather than during onCreate.
        App.getWorkThread().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                headerPresenter.setAutoPlayMedia(autoPlay);
            }
        }, 100);

        // The open event is recorded last because it reads contentData's id and media type.
        recordOpenEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both player singletons are released when the page is destroyed.
        MediaPlayManager.getInstance().release();
        AudioPlayManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Duration is recorded on every stop, and video is paused even when no duration was
        // reported.
        recordDuration();
        MediaPlayManager.getInstance().pause();
    }
}
