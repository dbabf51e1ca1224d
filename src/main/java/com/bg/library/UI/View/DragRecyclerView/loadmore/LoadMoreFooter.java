package com.bg.library.UI.View.DragRecyclerView.loadmore;

import android.view.View;

/**
 * 说明: 加载更多底部视图的提供者；DragFrameLayout 调用 provide 取得 holder，再用 init 让它创建视图
 */
public interface LoadMoreFooter {

    /**
     * Called each time DragFrameLayout builds a footer after setFooterView.
     */
    LoadMoreFooterHolder provide();

    interface LoadMoreFooterHolder {
        /**
         * Builds the footer with layoutProvider; the view inflated there becomes the list's last
         * row. The listener starts a load-more when the footer is tapped.
         */
        void init(LayoutProvider layoutProvider, View.OnClickListener listener);

        void showNormal();

        void showLoading();

        void showNoMore();
    }

    interface LayoutProvider {
        /**
         * The returned view becomes the footer row; init must call this for any row to show.
         */
        View inflate(int layoutId);
    }
}
