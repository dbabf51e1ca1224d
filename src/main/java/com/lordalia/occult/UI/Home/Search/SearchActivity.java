/*
 * Runs the uploader search screen, where one text box switches between a history/recommendation
 * panel and a result list. onCreate sets the layout and builds both presenters, then finds the
 * views, binds listeners and opens on history. Each text change, and the Enter or Search key,
 * sends a search for non-blank text; blank text goes back to history. A search reply is drawn only
 * while the box still holds its query, and drawing it shows the results and deactivates history.
 * Activity results are also handed to the UMeng share API.
 */
package com.lordalia.occult.UI.Home.Search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bg.library.UI.Activity.ThemeActivity;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.data.uploader.SearchHistory;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.util.ui.Navigator;
import com.umeng.socialize.UMShareAPI;

public class SearchActivity extends HTActivity {
    private EditText searchInput;
    private View cancelButton;
    private View clearButton;
    /**
     * Set once in initPresenters; the null checks in the helpers below only matter for calls made
     * before that.
     */
    private SearchResultPresenter searchResultPresenter;
    private SearchHistoryPresenter searchHistoryPresenter;

    @Override
    protected ThemeActivity.ThemeConfig getTitleBarTheme() {
        // The title bar uses the black theme mode with color_1 as its colour.
        return new ThemeActivity.ThemeConfig(ThemeActivity.ThemeMode.BLACK, getResources().getColor(R.color.color_1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the UMeng share SDK receives the results of screens it opened from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first: initViews, reached through initPresenters, looks up the
        // cancel, clear and input views in it.
        this.setContentView(R.layout.activity_search);
        this.initPresenters();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateSearchResults(String query, SearchHistory data) {
        if (this.searchResultPresenter != null) {
            // The query goes along with the data so the adapter can highlight it in nicknames.
            this.searchResultPresenter.showResults(query, data);
        }
    }

    /**
     * Each call sends its own request. The callback keeps the query it was sent with, so results
     * are shown with the query that produced them, and only while the input still holds it.
     */
    private void doSearch(final String query) {
        RequestManager.getInstance().perform(ApiActions.UploaderAction.SearchUploader.toString(), query, new Callback() {
            @Override
            public void onCallback(String action, OperationData data) {
                // A reply for text that has since been changed or cleared is dropped.
                if (!query.equals(searchInput.getText().toString())) {
                    return;
                }
                // Only data without an error is cast to SearchHistory. Any other result is reported as
                // a "code: message" toast.
                if (data.isDataWithoutError()) {
                    updateSearchResults(query, (SearchHistory) data);
                    showResults();
                } else {
                    ToastUtil.showToast(SearchActivity.this, "" + data.getResult().code + ": " + data.getResult().message);
                }
            }
        });
    }

    /**
     * Presenters are created before initViews, so the showHistory call at its end reaches a live
     * history presenter instead of doing nothing.
     */
    private void initPresenters() {
        this.searchResultPresenter = new SearchResultPresenter(SearchActivity.this);
        this.addHost(this.searchResultPresenter);
        this.searchHistoryPresenter = new SearchHistoryPresenter(SearchActivity.this);
        this.addHost(this.searchHistoryPresenter);
        this.initViews();
    }

    private void initViews() {
        this.cancelButton = this.findViewById(R.id.btn_cancel);
        this.clearButton = this.findViewById(R.id.btn_edit_clear);
        this.searchInput = (EditText) this.findViewById(R.id.content);
        this.bindListeners();
        // The screen opens on the history panel, with the results hidden.
        this.showHistory();
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.close(SearchActivity.this);
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });
        this.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                // This runs on the key-down event and its repeats, not on release.
                if (event.getAction() != KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String text = searchInput.getText().toString();
                    // Spaces are stripped only to test for blank input; the text is searched as
                    // typed, so " cat " is sent with its spaces while "   " counts as empty.
                    if (!TextUtils.isEmpty(text.replaceAll(" ", ""))) {
                        doSearch(text);
                        hideKeyboard();
                    } else {
                        showHistory();
                        ToastUtil.showToast(SearchActivity.this, "请输入搜索内容");
                        // Spaces left in the box are removed here, which also hides the clear
                        // button through the text watcher.
                        searchInput.setText("");
                    }

                    // Returning true consumes Enter and Search even for blank text, so the key
                    // does nothing else in the input.
                    handled = true;
                }

                return handled;
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String text = searchInput.getText().toString();
                // The button follows raw length: "  " shows it even though that text is treated as
                // blank and shows history.
                clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(text.replaceAll(" ", ""))) {
                    showHistory();
                } else {
                    // A request goes out on each change; replies for older text are dropped inside
                    // doSearch.
                    doSearch(text);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Called only from a search reply that matched the current input.
     */
    private void showResults() {
        if (this.searchResultPresenter != null) {
            this.searchResultPresenter.showView();
        }

        if (this.searchHistoryPresenter != null) {
            this.searchHistoryPresenter.deactivateHistory();
        }

    }

    private void showHistory() {
        if (this.searchResultPresenter != null) {
            this.searchResultPresenter.hideView();
        }

        if (this.searchHistoryPresenter != null) {
            this.searchHistoryPresenter.activateHistory();
        }

    }
}
