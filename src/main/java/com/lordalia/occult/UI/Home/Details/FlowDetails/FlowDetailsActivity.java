package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bg.library.UI.View.TitleView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.Home.Details.DetailsPresenter;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;

/**
 * Flow文章详情页: FlowDetailLayer shows the content and its comments, DetailsPresenter the bottom
 * bar (like, share, comment input).
 */
public class FlowDetailsActivity extends HTActivity {

    private FlowDetailLayer detailLayer;
    private String contentUrl;
    private long enterTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Without a contentId there is nothing to load, so the page closes before any layer is
        // made. detailLayer then stays null, which onStop checks.
        String contentId = getIntent().getStringExtra("contentId");
        if (contentId == null) {
            ToastUtil.showToastNoContext("contentId为空");
            finish();
            return;
        }

        ((TitleView) findViewById(R.id.title)).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back tap is tracked first, then the page closes.
                detailLayer.trackBack();
                finish();
            }
        });

        // The cached detail is reset first, so the comments load again from the first page.
        ContentComments detail = InteractionApi.getContentDetail(contentId);
        detail.reset();

        detailLayer = new FlowDetailLayer(this);
        addHost(detailLayer);
        // A tap on a card's comment button opens the page scrolled to the comments.
        detailLayer.setScrollToComment(getIntent().getBooleanExtra("isTapOnComment", false));
        detailLayer.setData(detail);

        // The bottom bar gets the same detail object as the list, so both work on one reset copy.
        DetailsPresenter bottomPresenter = new DetailsPresenter(this);
        addHost(bottomPresenter);
        bottomPresenter.setDetail(detail);

        // Example: a route "/home" and contentId "42" give "/home/content42/detail".
        contentUrl = Analytics.getCurrentRoute() + "/content" + contentId + "/detail";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this activity and are passed to UMShareAPI so the share
        // flow can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This starts the viewing period that onStop measures.
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // As on the details page: each resume-to-stop period of 1 second or more is reported, with
        // how far the images were read.
        long duration = System.currentTimeMillis() - enterTime;
        // Example: a resume at 0 ms and a stop at 4500 ms report 4500; a 999 ms period is not
        // reported.
        if (duration >= 1000 && detailLayer != null) {
            Analytics.reportAccess(contentUrl, detailLayer.getImageAccessProgress(), duration);
        }
    }
}
