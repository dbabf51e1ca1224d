/*
 * Feeds a RecyclerView with Content items, each shown in a newly built ApContentLayer. Callers
 * fill the adapter with setContents and may set a tag name and a position value, which every bound
 * item receives. RecyclerView then calls onCreateViewHolder and onBindViewHolder for each visible
 * row.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLayer;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Content> contents = new ArrayList<>();
    /**
     * Passed unchanged to every bound item and does not vary by row. It starts at 33 until
     * setItemPosition replaces it.
     */
    private int itemPosition;
    private String tagName = "";

    public ContentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        itemPosition = 33;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Copies the given items into the adapter's own list, so later adds or removals on myContents
     * are not seen, and a null list makes addAll throw. No change notification is sent, so the
     * caller must notify the adapter before rows redraw.
     */
    public void setContents(List<Content> myContents) {
        contents.clear();
        contents.addAll(myContents);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ApContentLayer itemView = (ApContentLayer) ((ContentViewHolder) holder).itemView;
            itemView.setPosition(itemPosition);
            itemView.setContentData(contents.get(position), tagName);
            // The tag joins the current analytics route with the content id. For example, route
            // "home/tag3" and id 7 give "home/tag3/content7".
            itemView.setTag(Analytics.getCurrentRoute() + "/content" + contents.get(position).id);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ApContentLayer contentView = new ApContentLayer(parent.getContext());
        DebugLog.logHtError("ContentAdapter: ===> onCreateViewHolder");
        return new ContentViewHolder(contentView);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
