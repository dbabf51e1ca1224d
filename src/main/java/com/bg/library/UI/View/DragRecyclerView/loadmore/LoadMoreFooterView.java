/*
 * Default load-more footer: a single centered text row whose text and tap handling change with the
 * load state. One object serves as both provider and holder.
 */
package com.bg.library.UI.View.DragRecyclerView.loadmore;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 说明: 默认的加载更多底部视图，一行居中文字
 */
public class LoadMoreFooterView implements LoadMoreFooter, LoadMoreFooter.LoadMoreFooterHolder {
    private TextView textView;
    private View.OnClickListener clickListener;

    @Override
    public LoadMoreFooterHolder provide() {
        return this;
    }

    @Override
    public void init(LayoutProvider layoutProvider, View.OnClickListener listener) {
        // Inflated through the provider so the caller keeps it as the list row; the root of this
        // platform layout is a TextView.
        textView = (TextView) layoutProvider.inflate(android.R.layout.simple_list_item_1);
        textView.setGravity(Gravity.CENTER);
        clickListener = listener;
        showNormal();
    }

    @Override
    public void showNormal() {
        textView.setText("点击加载更多");
        textView.setOnClickListener(clickListener);
    }

    @Override
    public void showLoading() {
        textView.setText("正在加载...");
        // Clearing the listener while loading stops a tap from starting a second load.
        textView.setOnClickListener(null);
    }

    @Override
    public void showNoMore() {
        textView.setText("没有更多了");
        textView.setOnClickListener(null);
    }
}
