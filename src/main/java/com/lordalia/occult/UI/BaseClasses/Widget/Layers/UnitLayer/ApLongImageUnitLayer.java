/*
 * Shows a content item's cover thumbnail in a SimpleDraweeView whose shape follows the thumbnail's
 * own width and height, clamped to a fixed range. setData first sets the aspect ratio and then
 * loads the image through ImageLoader. clearData loads a null URL into the same view.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model2.PictureInfo;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class ApLongImageUnitLayer extends BaseLayer {
    private LinearLayout mView;
    private SimpleDraweeView mImgCover;


    public ApLongImageUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApLongImageUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        mView= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ap_layer_long_image,null);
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
        // A null URL goes through the same loader call that loadCover uses.
        ImageLoader.loadImageOnLayout(mImgCover,null,false);
    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);
        Content article = (Content)data;

        if (null != article) {
            // media and media.cover must be non-null, or the size read below throws
            // NullPointerException.
            PictureInfo info=article.media.cover;
            // keep the cover's width/height ratio between 1 and 1.78
            float ratio=((float) info.thumbnailWidth)/info.thumbnailHeight;
            // A tall 600x900 image gives 0.67 and is raised to 1; a wide 1920x600 one gives 3.2
            // and is cut to 1.78. A zero height gives infinity or NaN; infinity is cut to 1.78,
            // and NaN (both sizes unknown) is taken as 1.
            if (!(ratio>=1)) ratio=1;
            if (ratio>1.78) ratio=(float) 1.78;
            // Fresco's aspect ratio is width over height, so a ratio of 1.5 on a view 900 pixels
            // wide lays it out 600 pixels tall.
            mImgCover.setAspectRatio(ratio);
            loadCover(info.thumbnailUrl);
        }
    }

    private void loadCover(String url){
        if (null != mImgCover) {
            ImageLoader.loadImageOnLayout(mImgCover,url,false);
        }
    }
}
