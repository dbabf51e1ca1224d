/*
 * Fills a container with text views for one content item. A non-empty description becomes a single
 * view; otherwise, if setDisplayArticle enabled it, each item of the article list becomes its own
 * view. Every text view is inflated from the same item layout and reports a single click to the
 * inherited action listener as action 1 with no argument, while double clicks do nothing. setData
 * empties the container before rebuilding it, so views never pile up across calls.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.HTTextView;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model2.ItemInfo;
import com.lordalia.occult.feed.model2.ItemList;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class ApDescriptionUnitLayer extends BaseLayer {
    private FrameLayout mView;

    private LinearLayout mTextContainer;
    private Content mData;
    /**
     * Read only inside setData, so setDisplayArticle must be called before setData to change what
     * that call shows.
     */
    private boolean isDisplayArticle = false;

    public ApDescriptionUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApDescriptionUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void displayArticle(){
        ItemList itemList = mData.media.article;

        // A null list, null items or an empty list leaves the container empty, as setData has
        // already removed the old views.
        if (null == itemList || null == itemList.items || itemList.items.size() == 0){
            return;
        } else {
            for (int index = 0; index < itemList.items.size(); index ++){
                // Views are added in list order; an article with three items gives three text
                // views one after another.
                mTextContainer.addView(getView(itemList.items.get(index)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void displayDescription() {
        // Same layout and click wiring as getView, but the text comes from the description instead
        // of an article item.
        View createTextView = LayoutInflater.from(getContext()).inflate(R.layout.item_media_unit_text, null);
        HTTextView textView = (HTTextView) ViewFinder.find(createTextView, R.id.text);
        textView.setText(mData.description);
        textView.setOnDoubleClickListener(new HTTextView.DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != mActionListener) {
                    // Sends action code 1 with a null argument; nothing happens when no listener
                    // is set.
                    mActionListener.onUIAction(1,null);
                }
            }

            @Override
            public void onDoubleClick(View v) {

            }
        });
        mTextContainer.addView(createTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View getView(ItemInfo itemInfo) {
        View createTextView = LayoutInflater.from(getContext()).inflate(R.layout.item_media_unit_text, null);

        HTTextView textView = (HTTextView) ViewFinder.find(createTextView, R.id.text);
        textView.setText(itemInfo.text);
        textView.setOnDoubleClickListener(new HTTextView.DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != mActionListener) {
                    mActionListener.onUIAction(1,null);
                }
            }

            @Override
            public void onDoubleClick(View v) {

            }
        });

        return createTextView;
    }

    private void init(){
        mView= (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_text,null);
        addView(mView);
        initUIs();
    }
    private void initEvents(){

    }
    private void initUIs(){
        mTextContainer = (LinearLayout) ViewFinder.find(mView, R.id.container);
        initEvents();
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData "+this);
    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);

        mData = (Content) data;

        // Null data returns without touching the container, so the views from the previous setData
        // stay.
        if (null != mData) {
            mTextContainer.removeAllViews();
            // The description takes priority. When it is non-empty the article is not shown, even
            // with isDisplayArticle true. With an empty description, the flag true and two items,
            // two views appear; with the flag false, none do.
            if (!TextUtils.isEmpty(mData.description)){
                displayDescription();
            } else if (isDisplayArticle){
                displayArticle();
            }
        }
    }


    public void setDisplayArticle(boolean displayArticle){
        this.isDisplayArticle = displayArticle;
    }

}
