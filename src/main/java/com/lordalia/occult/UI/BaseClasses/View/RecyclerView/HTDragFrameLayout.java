/*
 * Drag-to-refresh frame layout that, from every constructor, installs an HTRcyHeader as both the
 * header view and a UI handler, and a LoadMoreFooterView as the footer. It then exposes the header
 * and forwards last-update settings to it.
 */
package com.lordalia.occult.UI.BaseClasses.View.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.loadmore.LoadMoreFooterView;

public class HTDragFrameLayout extends DragFrameLayout {

    /**
     * Created once in initViews; getHeader returns this same instance.
     */
    private HTRcyHeader header;

    public HTDragFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public HTDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HTDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // 设置 view
    private void initViews() {
        header = new HTRcyHeader(getContext());
        setHeaderView(header);
        addUIHandler(header);
        setFooterView(new LoadMoreFooterView());
    }

    public HTRcyHeader getHeader() {
        return header;
    }

    public void setHeadLoadingColor(int color) {
    }

    /**
     * Both setters forward to the header only when it is set, which it is once any constructor has
     * returned.
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
