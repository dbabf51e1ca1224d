/*
 * Renders a content item's article as a vertical stack of text blocks, one inflated HTTextView per
 * item in media.article.items, placed in the layer's container. The display options (expand by
 * default, double-click handling, detail text size) are plain fields read while each block is
 * built, so they must be set before setData to take effect. With double-click enabled, each block
 * shows a display button only while its text overflows. A double click toggles the block between
 * expanded and retracted and posts an expand or retract event with the content's tagId and id.
 * User actions are reported to mActionListener by numeric code.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bg.library.UI.popup.ToastHelper;
import com.lordalia.occult.Utils.Localize.Saver;
import com.bg.library.event.EventBus;
import com.bg.library.event.ParamsBuilder;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.HTTextView;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.Media;
import com.lordalia.occult.feed.model2.ItemInfo;
import com.lordalia.occult.feed.model2.ItemList;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class TextUnitLayer extends BaseLayer {
    private FrameLayout mView;

    private Content mData;
    private boolean isDefaultDisplayAll;
    /**
     * Defaults to true, so blocks get overflow, double-click and display-button handling unless
     * setDoubleClick(false) is called before setData.
     */
    private boolean isDoubleClick = true;

    /**
     * Applied in sp, and only to blocks built while isFromDetail is true.
     */
    private int normalTextSize = 14;
    private LinearLayout mTextContainer;
    private boolean isFromDetail = false;

    public TextUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public TextUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds one text block for an item, inflated without a parent so the caller supplies layout
     * params when adding it. Action codes sent to mActionListener are 1 for a single click, 2 for
     * an expand by double click, 3 for a retract by double click and 4 for an expand through the
     * display button.
     */
    private View getView(ItemInfo textItem) {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.item_media_unit_text, null);
        final HTTextView textView = ViewFinder.findView(container, R.id.text);
        if(isFromDetail){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
        }

        // Expands before the text is set, so the block starts fully shown instead of clipped to
        // the line limit.
        if(isDefaultDisplayAll){
            textView.expand();
        }

        //内容
        textView.setText(textItem.text);
        if(isDoubleClick){
            final View displayBtn = ViewFinder.findView(container, R.id.display);
            // The display button follows the overflow state: visible while the text exceeds its
            // line limit, gone otherwise.
            textView.setOnOverLineChangedListener(new HTTextView.OverLineChangedListener() {
                @Override
                public void onChanged(HTTextView v, boolean overLine) {
                    if (overLine) {
                        displayBtn.setVisibility(VISIBLE);
                    } else {
                        displayBtn.setVisibility(GONE);
                    }
                }
            });
            //双击：展开或收起文字
            textView.setOnDoubleClickListener(new HTTextView.DoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    if (textView.isExpandable()) {
                        // The hint toast appears only while the stored value for this key is
                        // empty; storing a non-empty value right after keeps later double clicks
                        // from showing it again.
                        if(TextUtils.isEmpty(Saver.getString("KEY_FIRST_EXPAND_TEXT", ""))){
                            ToastHelper.show(getContext(),getResources().getString(R.string.content_first_expand_text));
                            Saver.set("KEY_FIRST_EXPAND_TEXT", "IsFirstExpandTextMedia");
                        }
                        textView.expand();
                        EventBus.getInstance().post("EventBus.home.ContentTextExpand",new ParamsBuilder().put("tagId", mData.tagId).put("contentId", mData.id));

                        if (mActionListener != null) {
                            mActionListener.onUIAction(2, null);
                        }

                    } else {
                        // Retracts to the line count from the integer resource, not to a value
                        // held by this layer.
                        textView.retract(getResources().getInteger(R.integer.content_text_unit_max_lines));
                        EventBus.getInstance().post("EventBus.home.ContentTextRetract",new ParamsBuilder().put("tagId", mData.tagId).put("contentId", mData.id));

                        if (mActionListener != null) {
                            mActionListener.onUIAction(3, null);
                        }
                    }
                }

                @Override
                public void onSingleClick(View v) {
                    if (mActionListener != null) {
                        mActionListener.onUIAction(1, null);
                    }
                }
            });
            //展开文字
            displayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.expand();

                    if (mActionListener != null) {
                        mActionListener.onUIAction(4, null);
                    }
                }
            });

            //内容文字展开上报
            EventBus.getInstance().post("EventBus.home.ContentTextExpand",new ParamsBuilder().put("tagId", mData.tagId).put("contentId", mData.id));
        }

        return container;
    }

    private void init() {
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_text, null);
        addView(mView);
        initUIs();
    }

    private void initUIs() {
        mTextContainer = ViewFinder.findView(mView, R.id.container);
        initEvents();
    }

    private void initEvents() {

    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData " + this);
    }

    /**
     * Casts the data to Content, so any other ResponseData type throws ClassCastException. Old
     * blocks are removed only when media is present; with null media the container keeps whatever
     * was shown before. A null or empty article list leaves the container empty.
     */
    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        mData = (Content) data;

        Media media = mData.media;
        if (media != null) {
            mTextContainer.removeAllViews();

            ItemList itemList = media.article;
            if (itemList != null) {
                if (itemList.items != null && itemList.items.size() != 0) {
                    for (int i = 0; i < itemList.items.size(); i++) {
                        // Each block fills the container's width and wraps its own height.
                        mTextContainer.addView(getView(itemList.items.get(i)), LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }
    }

    /**
     * Read in getView, so it only affects blocks built by a later setData call.
     */
    public void setDefaultDisplayAll(boolean defaultDisplayAll) {
        isDefaultDisplayAll = defaultDisplayAll;
    }

    public void setDoubleClick(boolean doubleClick) {
        isDoubleClick = doubleClick;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    /**
     * Kept locally as well because getView checks it to decide whether normalTextSize applies.
     */
    @Override
    public void setDetailMedia(boolean isFromDetail) {
        super.setDetailMedia(isFromDetail);
        this.isFromDetail = isFromDetail;
    }
}
