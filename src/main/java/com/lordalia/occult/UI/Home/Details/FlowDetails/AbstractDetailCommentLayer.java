/*
 * Abstract base for a detail layer that lists content and comments. Subclasses supply refresh,
 * comment data, follow state, the comment head view and image progress. The scroll-to-comment flag
 * is kept here for them.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;

public abstract class AbstractDetailCommentLayer extends BaseLayer
{
    /**
     * Set through setScrollToComment; the subclasses read it when scrolling to comments and clear
     * it after the pending scroll is handled.
     */
    protected boolean scrollToComment;

    public AbstractDetailCommentLayer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    abstract public void refresh();

    abstract public void setCommentData(boolean needRestore);

    abstract public void setFollowState(int followState);

    public void setScrollToComment(boolean scrollToComment)
    {
        this.scrollToComment = scrollToComment;
    }

    abstract public View getCommentHeadView();

    abstract public double getImageAccessProgress();
}
