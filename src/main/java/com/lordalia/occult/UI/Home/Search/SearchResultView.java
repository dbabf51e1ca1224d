/*
 * Shows search results in a list inflated into the container, with a count label and a tips layer
 * used as the list's empty view. updateResults replaces the list with data.searchResults under the
 * query, updates the count and picks the tips state. show and hide toggle the whole panel, which
 * the activity does when it switches between results and history.
 */
package com.lordalia.occult.UI.Home.Search;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.UI.View.DragRecyclerView.DefaultDragCallback;
import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.core.data.uploader.SearchHistory;
import com.lordalia.occult.util.view.ViewFinder;

public class SearchResultView extends ListenerHolder {
    private FrameLayout container;
    private FrameLayout rootView;
    private HTDragFrameLayout dragLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchUploaderAdapter adapter;
    private DragAdapterWrapper recyclerAdapter;
    private TipsLayer emptyTips;
    private TextView countText;

    public SearchResultView(View view) {
        super(view);
        this.container = (FrameLayout) view;
        // Inflated without a parent; the addView below supplies its size.
        this.rootView = (FrameLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.view_handler_search_result, null);
        // The panel fills the shared container.
        this.container.addView(this.rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.initViews();
    }

    private void setCountText(int count) {
        // The count is placed between a fixed prefix and suffix character, e.g. 0 when there is no
        // data.
        this.countText.setText("\u5171" + count + "\u6761");
    }

    private void initViews() {
        this.dragLayout = (HTDragFrameLayout) ViewFinder.find(this.rootView, R.id.rcy_frame);
        this.dragLayout.setHeadLoadingColor(this.rootView.getContext().getResources().getColor(R.color.color_1));
        this.recyclerView = (RecyclerView) ViewFinder.find(this.rootView, R.id.content_rcy_view);
        this.layoutManager = new LinearLayoutManager(this.rootView.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new SearchUploaderAdapter(this.rootView.getContext());
        this.recyclerAdapter = new DragAdapterWrapper(this.adapter);
        // Fixed empty-state messages are set once; the layer is then registered as the wrapper's
        // empty view.
        this.emptyTips = new TipsLayer(this.rootView.getContext(), true);
        this.emptyTips.setAccessTips("你要找的Up主还没来");
        this.emptyTips.setAccessSubTips("看看其他的吧");
        // State 0 is set before any search, the same state used when results exist.
        this.updateTips(0);
        this.recyclerAdapter.setEmptyView(this.emptyTips);
        this.recyclerView.setAdapter(this.recyclerAdapter);
        this.countText = (TextView) ViewFinder.find(this.rootView, R.id.count);
        this.bindListeners();
    }

    private void bindListeners() {
        // No drag handling is needed for results.
        this.dragLayout.setDragHandler(new DefaultDragCallback() {
            @Override
            public void onDragStart(DragFrameLayout layout) {
            }

            @Override
            public void onDragEnd(DragFrameLayout layout) {
            }
        });
    }

    public void show() {
        this.rootView.setVisibility(View.VISIBLE);
    }

    public void updateTips(int state) {
        if (this.emptyTips != null) {
            this.emptyTips.setTipsState(state);
        }

    }

    public void updateResults(String query, SearchHistory data) {
        if (this.adapter != null && data != null) {
            // The query goes to the adapter so matches are highlighted and tapping a row records
            // it in history.
            this.adapter.setData(query, data.searchResults);
            this.recyclerAdapter.notifyDataSetChanged();
            this.setCountText(data.searchResults.size());
            // State 4 is used when a search returns no uploaders, and state 0 when it returns
            // some.
            if (data.searchResults.size() > 0) {
                this.updateTips(0);
            } else {
                this.updateTips(4);
            }
        } else {
            // With no data the count reads 0 while the list keeps its previous items.
            this.setCountText(0);
        }

    }

    public void hide() {
        this.rootView.setVisibility(View.GONE);
    }
}
