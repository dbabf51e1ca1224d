/*
 * Hosts the my-comments screen. onCreate stops audio playback, sets the title and hands the layout
 * to a MyCommentsPresenter through addHost. It listens on EventBus for the go-to-recommend event,
 * which the empty-list tips button posts, and finishes when that event arrives. Media playback is
 * paused on stop and released on destroy, where the EventBus registration is also removed.
 */
package com.lordalia.occult.UI.Mine.comment;

import android.content.Context;
import android.os.Bundle;

import com.bg.library.UI.View.TitleView;
import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.Analytics;

public class MyCommentsActivity extends HTActivity implements EventListener {

    public static void start(Context context) {
        Navigator.start(context, MyCommentsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        AudioPlayManager.getInstance().stop();

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(18);
        titleView.setTitle("我的评论");

        // The presenter looks up R.id.container in its constructor, so setContentView must run
        // before this line.
        addHost(new MyCommentsPresenter(this));
        EventBus.getInstance().register(this, new EventFilter().add("EventBus.mine.GoHomeRecommendTag"));
    }

    @Override
    public void onEvent(EventMessage msg) {
        switch (msg.name) {
            case "EventBus.mine.GoHomeRecommendTag":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The media player gets the first claim on Back; the activity closes only when the player
        // does not handle it.
        if(!MediaPlayManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.setCurrentRoute("home/mine/comment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        MediaPlayManager.getInstance().release();
        AudioPlayManager.getInstance().stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaPlayManager.getInstance().pause();
    }

}
