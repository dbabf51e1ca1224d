/*
 * Shows a content item's title in one TextView found in an inflated layout. setData copies the
 * title in, and setTextGravity changes its alignment.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class ApTitleTextUnitLayer extends BaseLayer {
    private LinearLayout mView;

    private TextView mTitleLayer;

    public ApTitleTextUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApTitleTextUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mView= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ap_layer_title_text,null);
        addView(mView);
        initUIs();
    }

    private void initEvents(){

    }


    private void initUIs(){
        mTitleLayer = (TextView) ViewFinder.find(mView,R.id.title_layer);

        initEvents();
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData "+this);
    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);
        Content article = (Content)data;
        // Null data leaves the title from the previous setData in place.
        if (null != article){
            mTitleLayer.setText(article.title);
        }
    }
    /**
     * Takes the same gravity flags as TextView.setGravity and is ignored while the view has not
     * been found.
     */
    public void setTextGravity(int gravity){
        if (null!= mTitleLayer){
            mTitleLayer.setGravity(gravity);
        }

    }
}
