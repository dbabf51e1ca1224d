/*
 * Base for the header shown above a content detail page: each constructor builds the child views
 * through initViews and then fills them through initData, after which callers push in content,
 * follow state and comment counts.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;

public abstract class AbstractHeadViewLayer extends BaseLayer {
    public AbstractHeadViewLayer(@NonNull Context context) {
        super(context);
        // These calls run before any subclass field initializer, so a subclass field assigned in
        // initViews must have no initializer, or it would be overwritten once this constructor
        // returns.
        initViews();
        initData();
    }

    public AbstractHeadViewLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract int getCommentCountLayerHeight();

    public abstract View getHeadView();

    public abstract void setContentData(Content content);

    /**
     * Does nothing by default; subclasses override it to pass the state to their user row.
     */
    public void setFollowState(int state){

    }

    public void setCommentCount(ContentComments commentCount){

    }
}
