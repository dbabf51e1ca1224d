/*
 * Assembles the content section of a details page: a full-size inflated base view plus a vertical
 * container, into which setContentData lazily adds a user layer, a media layer, a tag layer and a
 * comment-count layer. Each later setContentData call rebinds the existing children instead of
 * rebuilding them, except the media layer, which is swapped when the content needs a different
 * media class. setCommentCount and setFollowState forward to child layers and do nothing until
 * setContentData has created them.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ContentTagLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserLayer;
import com.lordalia.occult.data.LayerData;
import com.lordalia.occult.data.model.content.FeedContent;
import com.lordalia.occult.utils.log.AppLogger;

/**
 * 详细页图层
 */
public class DetailsLayer extends BaseLayer {

    /**
     * Declared as BaseLayer, but the only assignment creates a UserLayer, and setFollowState
     * relies on that when it casts.
     */
    private BaseLayer     userLayer;
    private MediaLayer    mediaLayer;
    private CommentCountLayer commentCountLayer;
    private LinearLayout contentContainer;
    private ContentTagLayer contentTagLayer;
    private FrameLayout   baseView;
    private FeedContent   content;


    public DetailsLayer(@NonNull Context context) {
        this(context, null);
    }

    public DetailsLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        initViews();
    }

    private void initViews() {

        baseView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_details_base, null);
        addView(baseView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        initEvents();
    }

    private void initEvents() {
        
    }

    /**
     * Comment counts arrive only through this method; setContentData creates the comment-count
     * layer but never gives it data.
     */
    public void setCommentCount(LayerData data){
            if (commentCountLayer != null){
                commentCountLayer.setData(data);
            }
    }

    public void setContentData(FeedContent content){

        this.content = content;

        if (userLayer == null) {
            userLayer = new UserLayer(getContext());
            contentContainer.addView(userLayer);
        }

        userLayer.setData(content);

        try {
            // Reflection requires the media class to have a public constructor taking a single
            // Context. Any failure here, including a missing media type, is logged and swallowed,
            // so the tag and comment-count layers below are still set up.
            Class<? extends MediaLayer> layerClass = content.mediaType.layer.getLayerClass();
            // A new media layer is built only when the required class changes; the old one is
            // removed, so the container holds one media layer.
            if (mediaLayer == null || !mediaLayer.getClass().equals(layerClass)){

                if (mediaLayer!=null) {
                    contentContainer.removeView(mediaLayer);
                }

                mediaLayer = layerClass.getConstructor(Context.class).newInstance(getContext());
                // Applied only when a layer is created; a reused layer keeps the setting it got at
                // creation.
                mediaLayer.setTextDefaultDisplayAll(true);
                contentContainer.addView(mediaLayer);

            }

            // Forced visible and into detail mode on every bind, whatever state the reused layer
            // was left in.
            mediaLayer.setVisibility(VISIBLE);
            mediaLayer.setDetailMedia(true);

            mediaLayer.setData(content);
        }catch (Exception e){
            AppLogger.log("Details MediaLayer Exception.........");
            e.printStackTrace();
        }

        if (contentTagLayer==null){
            contentTagLayer = new ContentTagLayer(getContext());
            contentContainer.addView(contentTagLayer);
        }
        contentTagLayer.setData(content);

        if (commentCountLayer == null){
            commentCountLayer = new CommentCountLayer(getContext());
            contentContainer.addView(commentCountLayer);
        }

    }
    
    public void setFollowState(int state){
        
        if (userLayer != null){
            ((UserLayer)userLayer).setFollowState(state);
        }
    }

}
