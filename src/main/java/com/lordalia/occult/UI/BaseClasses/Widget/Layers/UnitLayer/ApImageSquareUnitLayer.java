/*
 * Shows a content item's cover thumbnail in one SimpleDraweeView, found in an inflated layout and
 * loaded through ImageLoader. clearData loads a null URL into the same view, and setImageViewSize
 * fixes its pixel size through its layout params.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class ApImageSquareUnitLayer extends BaseLayer {
    private LinearLayout mView;
    private SimpleDraweeView mImgCover;


    public ApImageSquareUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApImageSquareUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        mView= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ap_layer_content_image,null);
        addView(mView);
        initUIs();
    }
    private void initEvents(){
    }
    private void initUIs(){
        mImgCover = (SimpleDraweeView) ViewFinder.find(mView,R.id.image_cover);
        initEvents();
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData "+this);
        // A null URL goes through the same loader call that setData uses for a real one.
        ImageLoader.loadImageOnLayout(mImgCover,null,false);
    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);
        Content article = (Content)data;

        if (null != article) {
            // media must be non-null. With no cover the call loads nothing, so the previously
            // loaded image stays.
            if(article.media.cover != null) {
                loadCover(article.media.cover.thumbnailUrl);
            }
        }
    }

    private void loadCover(String url){
        if (null != mImgCover) {
            ImageLoader.loadImageOnLayout(mImgCover,url,false);
        }
    }

    public void setImageViewSize(int w,int h){
        // Both sides must be positive, so a call such as (300, 0) changes nothing. The existing
        // params are edited and set back so the view lays out again at the new size.
        if (w>0&&h>0){
            ViewGroup.LayoutParams l=mImgCover.getLayoutParams();
            l.width=w;
            l.height=h;
            mImgCover.setLayoutParams(l);
        }
    }

}
