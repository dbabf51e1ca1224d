/*
 * Builds the header for article content as a vertical stack of title, body text, likes, author row
 * and comment count, all created once during construction. setContentData binds the same Content
 * to every row except the comment count. The comment count row gets its data only through
 * setCommentCount, and its measured height is exposed through getCommentCountLayerHeight.
 * setFollowState forwards the state to the author row.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLikeLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApTitleTextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.TextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.Home.Details.CommentCountLayer;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;

/**
 * 伪文章
 */
public class ApArticleHVIml extends AbstractHeadViewLayer {

    private LinearLayout container;

    /*标题*/
    private ApTitleTextUnitLayer titleLayer;
    /*内容*/
    private TextUnitLayer textLayer;
    /*点赞*/
    private ApContentLikeLayer likeLayer;
    /*头像，昵称，时间*/
    private UserLayer userLayer;
    /*评论数*/
    private CommentCountLayer commentCountLayer;

    private Content contentData;

    public ApArticleHVIml(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // The container wraps its height, so the header grows with the body text, and the order in
        // which rows are added here is their top-to-bottom order on screen.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        titleLayer = new ApTitleTextUnitLayer(getContext());
        container.addView(titleLayer);
        textLayer = new TextUnitLayer(getContext());
        textLayer.setDetailMedia(true);
        // On the detail page the body is shown in full rather than collapsed.
        textLayer.setDefaultDisplayAll(true);
        textLayer.setDoubleClick(false);
        textLayer.setNormalTextSize(16);
        container.addView(textLayer);

        likeLayer = new ApContentLikeLayer(getContext());
        container.addView(likeLayer);

        userLayer = new UserLayer(getContext());
        container.addView(userLayer);

        commentCountLayer = new CommentCountLayer(getContext());
        container.addView(commentCountLayer);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getCommentCountLayerHeight() {
        // Falls back to 0 when the row is absent instead of failing.
        return commentCountLayer==null?0:commentCountLayer.getRealHeight();
    }

    @Override
    public View getHeadView() {
        return this;
    }

    @Override
    public void setCommentCount(ContentComments commentCount) {
        if (commentCountLayer!=null){
            commentCountLayer.setData(commentCount);
        }
    }

    @Override
    public void setContentData(Content content) {
        // Each bringToFront moves that row to the end of the container's child list, so calling
        // them in the order the rows were added keeps the stack as title, text, likes, user,
        // comment count.
        contentData = content;
        titleLayer.setData(content);
        titleLayer.bringToFront();
        textLayer.setData(content);
        textLayer.bringToFront();
        likeLayer.setData(content);
        likeLayer.bringToFront();
        userLayer.setData(content);
        userLayer.setDisplayCreateTime(true);
        userLayer.setPosition(33);
        userLayer.bringToFront();
        // The comment count receives no content here; it is only moved to stay last, and its text
        // comes from setCommentCount.
        commentCountLayer.bringToFront();
    }

    @Override
    public void setFollowState(int followState) {
        if (userLayer!=null){
            userLayer.setFollowState(followState);
        }
    }
}
