/*
 * Wraps the search-result panel for the activity: it builds SearchResultView in the R.id.container
 * view and passes result updates, show and hide through to it, doing nothing if the view is
 * absent.
 */
package com.lordalia.occult.UI.Home.Search;

import android.content.Context;
import android.view.View;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.data.uploader.SearchHistory;

public class SearchResultPresenter extends DefaultHost implements UiActionListener {
    private SearchResultView view;

    public SearchResultPresenter(Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        View container = findView(R.id.container);
        this.view = new SearchResultView(container);
        this.view.setListener(this);
    }

    /**
     * The query is passed on so matches can be highlighted.
     */
    public void showResults(String query, SearchHistory data) {
        if (this.view != null) {
            this.view.updateResults(query, data);
        }

    }

    public void showView() {
        if (this.view != null) {
            this.view.show();
        }

    }

    public void hideView() {
        if (this.view != null) {
            this.view.hide();
        }

    }

    @Override
    public void onUIAction(int action, Object payload) {
    }
}
