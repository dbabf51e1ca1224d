/*
 * Loads the user's comments through RequestManager's MyComments action and feeds them to
 * MyCommentsView, which it builds in its constructor and listens to. The view reports pull-down
 * and pull-up as UI action 1 with "down" or "up". Down reloads with refresh true, up loads with
 * refresh false, and onResume also refreshes. Each callback passes the response's full comment
 * list to the view, then ends the matching refresh or load-more animation.
 */
package com.lordalia.occult.UI.Mine.comment;

import android.content.Context;
import android.view.View;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.content.mine.MyContentData;

import java.util.List;

public class MyCommentsPresenter extends DefaultHost implements UiActionListener {

    private MyCommentsView commentsView;

    public MyCommentsPresenter(Context activity) {
        super(activity);
        bindView();
    }

    private void showComments(List<Comment> comments) {
        if (commentsView != null) {
            commentsView.setComments(comments);
            // Tips state 0 is set for a non-empty list and 4 for an empty one; MyCommentsView
            // passes the number straight on to TipsLayer.
            if (comments.size() > 0) {
                commentsView.setTipsState(0);
            } else {
                commentsView.setTipsState(4);
            }
        }
    }

    private void loadComments(final boolean refresh) {
        RequestManager.getInstance().perform(ApiActions.UserAction.MyComments.toString(), refresh, new Callback() {
            @Override
            public void onCallback(String key, OperationData data) {
                // The callback's OperationData is cast straight to MyContentData. Its
                // comments.items replace the whole adapter list, on a refresh and on a load-more
                // alike.
                MyContentData myContentData = (MyContentData) data;
                showComments(myContentData.comments.items);
                // The captured refresh flag picks which indicator to stop, and one is stopped on
                // every callback.
                if(refresh) {
                    finishRefresh();
                } else {
                    finishLoadMore();
                }
            }
        });
    }

    private void bindView() {
        View container = findView(R.id.container);
        commentsView = new MyCommentsView(container);
        commentsView.setListener(this);
    }

    /**
     * A refresh runs on every resume, so the list is loaded when the screen opens and reloaded
     * whenever it comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadComments(true);
    }

    public void finishRefresh() {
        if (commentsView != null) {
            commentsView.finishRefresh();
        }
    }

    public void finishLoadMore() {
        if (commentsView != null) {
            commentsView.finishLoadMore();
        }
    }

    @Override
    public void onUIAction(int action, Object data) {
        switch (action) {
            // Any other action number, or any string other than "down" or "up", is ignored.
            case 1:
                String slide = (String) data;
                if ("down".equals(slide)) {
                    loadComments(true);
                } else if ("up".equals(slide)) {
                    loadComments(false);
                }
                break;
            default:
                break;
        }
    }

}
