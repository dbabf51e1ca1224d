/*
 * Supplies one lazily created footer holder for a drag-to-load list and switches its views between
 * normal, loading and no-more states. provide creates the LoadMoreFooterView once, and the list
 * then calls init, which inflates the footer layout, finds its child views and enters the normal
 * state. The normal and loading states hide the retry and history button row through
 * setButtonLayoutVisible. The history button shows only when that row is visible and the cache
 * manager's storage check for the tag returns 0. Callers attach the retry and history handlers
 * separately through the two setters.
 */
package com.lordalia.occult.UI.Home.list;

import android.view.View;
import android.widget.TextView;

import com.bg.library.UI.View.DragRecyclerView.loadmore.LoadMoreFooter;
import com.lordalia.occult.R;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

// 提供标签列表的加载更多底部视图
public class LoadMoreFooterProvider implements LoadMoreFooter {

    /**
     * Created lazily by provide; stays null until the list first asks for a holder, so getFooter
     * can return null before that.
     */
    private LoadMoreFooterView footer;

    /**
     * Always returns the same footer instance, so the views inflated in init are shared by
     * every caller.
     */
    @Override
    public LoadMoreFooterHolder provide() {
        if (footer == null) {
            footer = new LoadMoreFooterView();
        }
        return footer;
    }

    /**
     * Returns the shared holder, or null if provide has not been called yet.
     */
    public LoadMoreFooterView getFooter() {
        return footer;
    }

    /**
     * Every method except init dereferences the views found there, so init must run before
     * any state change or setter is called.
     */
    public class LoadMoreFooterView implements LoadMoreFooterHolder {
        protected TextView tipsView;
        protected TextView retryButton;
        protected View loadingView;
        protected View dividerLine;
        protected View footerView;

        protected TextView historyButton;
        protected View buttonLayout;

        protected View.OnClickListener clickListener;

        @Override
        public void showNormal() {
            DebugLog.debug("CacheJNI showNormal ---- object：" + LoadMoreFooterProvider.this.footer);
            //设置底部TipsView显示内容
            tipsView.setText(footerView.getResources().getString(R.string.content_foot_view_normal));
            // The normal state hides both the divider and the spinner; only showNoMore shows the
            // divider.
            dividerLine.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            // In the normal state a tap on the whole footer triggers the listener given to
            // init; loading and no-more clear it so taps are ignored.
            footerView.setOnClickListener(clickListener);

            // With visible false the history button is hidden whatever the storage lookup for -1
            // returns.
            setButtonLayoutVisible(false, -1);
        }

        public void setRetryListener(View.OnClickListener listener){
            retryButton.setOnClickListener(listener);
        }

        @Override
        public void init(LayoutProvider provider, View.OnClickListener listener) {
            DebugLog.debug("CacheJNI init load more view ---- object：" + LoadMoreFooterProvider.this.footer);

            // Each call inflates a fresh layout and rebinds every view field, so a second init
            // drops the previously found views.
            footerView = provider.inflate(R.layout.home_tag_foot_view);
            tipsView = (TextView) ViewFinder.find(footerView, R.id.tips);
            loadingView = ViewFinder.find(footerView, R.id.loading);
            dividerLine = ViewFinder.find(footerView, R.id.line);

            buttonLayout = ViewFinder.find(footerView, R.id.btn_layout);
            retryButton = (TextView) ViewFinder.find(footerView, R.id.btn_refresh);
            historyButton = (TextView) ViewFinder.find(footerView, R.id.btn_history);

            this.clickListener = listener;
            // Ends in the normal state, so the footer starts tappable with the button row hidden.
            showNormal();
        }

        public void setTipsText(String text) {
            DebugLog.debug("CacheJNI setTipsViewText ---- object：" + LoadMoreFooterProvider.this.footer);
            tipsView.setText(text);
        }

        public void setHistoryVisible(boolean visible) {
            historyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setButtonLayoutVisible(boolean visible, int tagId) {
            DebugLog.debug("CacheJNI setBtnLayoutVisibility tagId: " + tagId + ", isVisible: " + visible);
            // The storage lookup runs even when the row is hidden. History needs both the row
            // visible and a result of 0: visible true with a result of 1 shows the row but hides
            // history.
            buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            int enable = CacheManager.getInstance().enableFindPostStorage(tagId);
            setHistoryVisible(visible && enable == 0);
        }

        @Override
        public void showLoading() {
            DebugLog.debug("CacheJNI showLoading ---- object：" + LoadMoreFooterProvider.this.footer);
            tipsView.setText(footerView.getResources().getString(R.string.content_foot_view_loading));
            dividerLine.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Clearing the listener means a tap on the footer does nothing while loading.
            footerView.setOnClickListener(null);
            setButtonLayoutVisible(false, -1);
        }

        public void setHistoryListener(View.OnClickListener listener){
            historyButton.setOnClickListener(listener);

        }

        @Override
        public void showNoMore() {
            DebugLog.debug("CacheJNI Nomore ---- object：" + LoadMoreFooterProvider.this.footer);
            tipsView.setText(footerView.getResources().getString(R.string.content_foot_view_no_more));
            // Unlike normal and loading, no-more leaves the button row as it was.
            dividerLine.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }
    }
}
