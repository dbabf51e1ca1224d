/*
 * Supplies the load-more footer. provide lazily creates a single holder and returns that same
 * holder on every call. The holder inflates the footer view in init and then switches between
 * normal, loading and no-more states. Only the normal state leaves the footer clickable.
 */
package com.lordalia.occult.UI.Home;

import android.view.View;
import android.widget.TextView;

import com.bg.library.UI.View.DragRecyclerView.loadmore.LoadMoreFooter;
import com.lordalia.occult.R;
import com.lordalia.occult.util.view.ViewFinder;

public class FootViewProvider implements LoadMoreFooter {
    private FootViewHolder footViewHolder;

    @Override
    public LoadMoreFooterHolder provide() {
        if (footViewHolder == null) {
            footViewHolder = new FootViewHolder();
        }
        return footViewHolder;
    }

    /**
     * Returns null until provide has been called once.
     */
    public FootViewHolder getFootViewHolder() {
        return footViewHolder;
    }

    public class FootViewHolder implements LoadMoreFooterHolder {

        protected View footView;
        protected TextView tipsText;
        protected View loadingView;
        protected View lineView;

        protected View.OnClickListener clickListener;

        /**
         * Must run before any show method or setVisible, since those use the views found here. It
         * ends in the normal state.
         */
        @Override
        public void init(LayoutProvider layoutProvider, View.OnClickListener listener) {
            footView = layoutProvider.inflate(R.layout.foot_content);
            tipsText = (TextView) ViewFinder.find(footView, R.id.tips);
            loadingView = ViewFinder.find(footView, R.id.loading);
            lineView = ViewFinder.find(footView, R.id.line);
            this.clickListener = listener;
            showNormal();
        }

        public void setVisible(boolean visible) {
            // Uses GONE rather than INVISIBLE, so a hidden footer takes no space.
            footView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showNormal() {
            tipsText.setText(footView.getResources().getString(R.string.content_foot_view_normal));
            loadingView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            // Attaches the listener passed to init, so tapping the footer reaches it only in this
            // state. The loading and no-more states remove it.
            footView.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            tipsText.setText(footView.getResources().getString(R.string.content_foot_view_loading));
            loadingView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            footView.setOnClickListener(null);
        }

        @Override
        public void showNoMore() {
            tipsText.setText(footView.getResources().getString(R.string.content_foot_view_no_more));
            loadingView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            footView.setOnClickListener(null);
        }
    }
}
