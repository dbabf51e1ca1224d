/*
 * Feeds the history/recommendation panel. Creating it resets the server-side recommendation list
 * and requests page 1; history is loaded each time activateHistory runs and when the page is shown
 * while active. Both loads draw through showUploaders, which skips drawing while inactive, and
 * active starts false, so the first recommendation page is not drawn. The view sends clear (1) and
 * load-more (2) requests back through onUIAction.
 */
package com.lordalia.occult.UI.Home.Search;

import android.content.Context;
import android.view.View;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.data.uploader.SearchHistory;
import com.lordalia.occult.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchHistoryPresenter extends DefaultHost implements UiActionListener {
    private SearchHistoryView searchHistoryView;
    /**
     * Next recommendation page to request: resetAndLoad sets it to 1, and each loadRecommendPage
     * sends the current value and advances it before the reply arrives, so pages 1, 2, 3 go out in
     * turn.
     */
    private int pageNo;
    /**
     * True between activateHistory and deactivateHistory; gates drawing and the reload in
     * onPageShown.
     */
    private boolean active;

    public SearchHistoryPresenter(Context context) {
        super(context);
        this.initView();
        this.resetAndLoad();
    }

    private void showUploaders(SearchHistory data) {
        // A reply that arrives while the results are shown is not drawn: updateData would make
        // the panel visible over them. activateHistory loads and draws it again.
        if (this.searchHistoryView != null && this.active) {
            this.searchHistoryView.updateData(data);
        }

    }

    private void initView() {
        View container = findView(R.id.container);
        this.searchHistoryView = new SearchHistoryView(container);
        this.searchHistoryView.setListener(this);
    }

    private void resetAndLoad() {
        pageNo = 1;
        // The reset is sent before page 1 is requested and carries no callback.
        RequestManager.getInstance().perform(ApiActions.UploaderAction.ResetRecommendUploaderList.toString(), null, null);
        loadRecommendPage();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        if (active) {
            loadHistory();
        }

    }

    public void clearHistory() {
        RequestManager.getInstance().perform(ApiActions.UploaderAction.ClearSearchUploaderHistory.toString(), null, null);
        // History is reloaded right away to redraw the panel.
        loadHistory();
    }

    public void loadRecommendPage() {
        Map params = new HashMap<>();
        params.put("pageNo", pageNo++);
        // Each page asks for 20 uploaders.
        params.put("size", 20);
        RequestManager.getInstance().perform(ApiActions.UploaderAction.GetRecommendUploaderList.toString(), params, new Callback() {
            @Override
            public void onCallback(String action, OperationData data) {
                if (data.isDataWithoutError()) {
                    showUploaders((SearchHistory) data);
                } else {
                    // Drawing the list as it stands also ends a load-more, so the footer leaves
                    // its loading state and can be tapped again.
                    showUploaders((SearchHistory) data);
                    ToastUtil.showToast(getContext(), "" + data.getResult().code + ": " + data.getResult().message);
                }

            }
        });
    }

    public void loadHistory() {
        RequestManager.getInstance().perform(ApiActions.UploaderAction.GetSearchUploaderHistory.toString(), null, new Callback() {
            @Override
            public void onCallback(String action, OperationData data) {
                if (data.isDataWithoutError()) {
                    showUploaders((SearchHistory) data);
                } else {
                    ToastUtil.showToast(getContext(), data.getResult().code + ": " + data.getResult().message);
                }

            }
        });
    }

    public void activateHistory() {
        this.active = true;
        if (this.searchHistoryView != null) {
            // Activation refetches history rather than redrawing earlier data.
            this.loadHistory();
        }

    }

    public void deactivateHistory() {
        this.active = false;
        if (this.searchHistoryView != null) {
            this.searchHistoryView.hide();
        }

    }

    @Override
    public void onUIAction(int action, Object payload) {
        // Codes come from SearchHistoryView: 1 after the clear dialog is confirmed, 2 when the
        // list asks to load more; other codes are ignored.
        switch (action) {
            case 1:
                this.clearHistory();
                break;
            case 2:
                this.loadRecommendPage();
        }

    }
}
