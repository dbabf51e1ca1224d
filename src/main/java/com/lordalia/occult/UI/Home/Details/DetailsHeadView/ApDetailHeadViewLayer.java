/*
 * Shared layout for the audio and video detail headers. initViews creates a vertical container,
 * lets the subclass add its media rows through addContentViews, then appends description, likes,
 * user and comment count rows. setContentData binds those rows and moves them to the bottom, so
 * subclasses bind their own rows before calling it. The comment count row is fed only through
 * setCommentCount, and setFollowState reaches the user row.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLikeLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApDescriptionUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.Home.Details.CommentCountLayer;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;

public abstract class ApDetailHeadViewLayer extends AbstractHeadViewLayer {

    private LinearLayout container;

    /*内容*/
    private ApDescriptionUnitLayer descriptionLayer;
    /*点赞*/
    private ApContentLikeLayer likeLayer;
    /*头像，昵称，时间*/
    private UserLayer userLayer;
    /*评论数*/
    private CommentCountLayer commentCountLayer;
    private Content contentData;

    public ApDetailHeadViewLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The hook runs before the shared rows are added, so whatever the subclass adds appears
        // above the description; it runs during construction, before the subclass constructor
        // body.
        addContentViews(container);

        descriptionLayer = new ApDescriptionUnitLayer(getContext());
        descriptionLayer.setDetailMedia(true);
        container.addView(descriptionLayer);

        likeLayer = new ApContentLikeLayer(getContext());
        container.addView(likeLayer);

        userLayer = new UserLayer(getContext());
        container.addView(userLayer);

        commentCountLayer = new CommentCountLayer(getContext());
        container.addView(commentCountLayer);
    }

    /**
     * Subclasses add their media views to the given container here; it is called once, from
     * initViews.
     */
    public abstract void addContentViews(LinearLayout container);

    @Override
    public void initData() {

    }

    @Override
    public int getCommentCountLayerHeight() {
        return commentCountLayer==null?0:commentCountLayer.getRealHeight();
    }

    @Override
    public void setCommentCount(ContentComments commentCount) {
        if (commentCountLayer!=null){
            commentCountLayer.setData(commentCount);
        }
    }

    @Override
    public void setContentData(Content content) {
        // Each bringToFront moves a row to the end of the child list, so doing it in the order the
        // rows were added leaves description, likes, user and comment count at the bottom, beneath
        // the subclass rows.
        contentData = content;
        descriptionLayer.setData(content);
        descriptionLayer.bringToFront();
        likeLayer.setData(content);
        likeLayer.bringToFront();
        userLayer.setData(content);
        userLayer.setDisplayCreateTime(true);
        userLayer.setPosition(33);
        userLayer.bringToFront();
        commentCountLayer.bringToFront();
    }

    @Override
    public void setFollowState(int followState) {
        if (userLayer!=null){
            userLayer.setFollowState(followState);
        }
    }

}
