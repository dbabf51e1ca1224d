/*
 * Shows the floating label that carries the comment count at the top of the details page, and
 * hides the whole label when there are no comments. The constructor inflates the layout and binds
 * its views once, and setData then switches the label's visibility and fills in the formatted
 * count. Callers use the static getMarginTop and getRealHeight to place content relative to the
 * label.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.view.ViewFinder;

/**
 * 详情头部 "<--XXX评论-->" 浮层
 */

public class CommentCountLayer extends BaseLayer{

    private FrameLayout container;
    private View blockLabel;
    private TextView countText;

    public CommentCountLayer(@NonNull Context context){
        this(context,null);
    }

    public CommentCountLayer(@NonNull Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        inflateLayout();
    }

    private void inflateLayout(){
        // The layout is inflated with a null parent and then added, so the container gets this
        // FrameLayout's default layout params rather than any set on the XML root.
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_details_comment_count,null);
        addView(container);
        bindViews();
    }

    private void bindViews(){
        // Both views come from the inflated container, so bindViews must run after the container
        // has been added.
        blockLabel = ViewFinder.findView(container,R.id.block_label);
        countText = (TextView) ViewFinder.findView(container,R.id.count_comment);

        setupListeners();
    }

    private void setupListeners(){}

    /**
     * This returns a negative margin of 10 dp converted to pixels, which pulls the layer up over
     * the content above it. It is static, so it can be read before any instance exists.
     */
    public static int getMarginTop(){
        return - SystemInfo.screenInfo.dpToPx(10.0F);
    }

    /**
     * The height of the label view is used, not the height of the whole layer. It is 0 before
     * layout and also after the label has been laid out while GONE.
     */
    public int getRealHeight(){
        return blockLabel.getHeight();
    }

    @Override
    public void setData(ResponseData commentCount){
        super.setData(commentCount);
        // Any ResponseData that is not a ContentComments throws ClassCastException here.
        ContentComments comments = (ContentComments) commentCount;
        // When isCountZero is true the whole label is hidden and the count text keeps its earlier
        // value.
        if(comments.isCountZero()){
            blockLabel.setVisibility(GONE);
        }
        else {
            blockLabel.setVisibility(VISIBLE);
            countText.setText(NetworkUtil.formatCount(comments.count));
        }
    }
}
