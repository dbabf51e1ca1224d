/*
 * Generic detail header: an inflated base layout lies under a vertical container that holds a user
 * row, a media row, tags and a comment count. Only the user row exists after construction.
 * setContentData picks the media view class from the content's media type, and it creates the tag
 * and comment count rows the first time it runs. Until then, setCommentCount is ignored and
 * getCommentCountLayerHeight returns 0.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ContentTagLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.Home.Details.CommentCountLayer;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;

/**
 * 详情--媒体部分
 */
public class DetailsLayer extends AbstractHeadViewLayer {
    private FrameLayout baseLayout;
    private LinearLayout container;
    private UserLayer userLayer;
    private MediaLayer mediaLayer;
    private ContentTagLayer contentTagLayer;
    private CommentCountLayer commentCountLayer;

    private Content contentData;

    /**
     * Passes null attributes, so both constructors share the parent constructor's initViews and
     * initData calls.
     */
    public DetailsLayer(@NonNull Context context) {
        this(context,null);
    }

    public DetailsLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initViews() {
        // The layout is inflated without a parent and fills this layer; the container added next
        // comes later among the children and is drawn on top of it.
        baseLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_details_base,null);
        addView(baseLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        userLayer = new UserLayer(getContext());
        container.addView(userLayer);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getCommentCountLayerHeight() {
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
        contentData = content;
        // initViews already creates the user row, so this only adds one if it is missing.
        if (userLayer==null){
            userLayer = new UserLayer(getContext());
            container.addView(userLayer);
        }
        userLayer.setData(contentData);
        userLayer.setPosition(33);
        userLayer.bringToFront();

        try {
            // The media type maps to a MediaLayer subclass. A new instance replaces the old view
            // only when none exists or the class differs, so repeated calls with the same type
            // reuse one view. The class needs a public constructor taking a Context, since
            // getConstructor finds only public ones.
            Class<MediaLayer> layerClass = contentData.media.type.getLayerClass();
            //媒体
            if (mediaLayer==null||!mediaLayer.getClass().equals(layerClass)){
                if (mediaLayer!=null){
                    container.removeView(mediaLayer);
                }
                mediaLayer = layerClass.getConstructor(Context.class).newInstance(getContext());
                mediaLayer.setTextDefaultDisplayAll(true);
                container.addView(mediaLayer);
            }
            mediaLayer.setVisibility(VISIBLE);
            mediaLayer.setDetailMedia(true);
            mediaLayer.setData(content);
            mediaLayer.bringToFront();
        } catch (Exception e) {
            DebugLog.debug("Details MediaLayer Exception.........");
            e.printStackTrace();
        }

        //tag
        if (contentTagLayer==null){
            contentTagLayer = new ContentTagLayer(getContext());
            container.addView(contentTagLayer);
        }
        contentTagLayer.setData(content);
        contentTagLayer.bringToFront();

        //创建评论数的布局
        if (commentCountLayer==null){
            commentCountLayer = new CommentCountLayer(getContext());
            container.addView(commentCountLayer);
        }

        // The comment count receives no content here; its data arrives through setCommentCount.
        commentCountLayer.bringToFront();
    }


    @Override
    public void setFollowState(int followState) {
        if (userLayer!=null){
            userLayer.setFollowState(followState);
        }
    }
}
