/*
 * Holds the uploader's content list and binds each item into an ApContentLayer row. setItems
 * copies the given list into the adapter's own list and notifies. Every row is created as a
 * ContentViewHolder, so the check in onBindViewHolder always matches.
 */
package com.lordalia.occult.UI.Mine.uploader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLayer;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class UploaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Content> items;
    private LayoutInflater inflater;

    public UploaderAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen; a null argument
     * throws from addAll.
     */
    public void setItems(List<Content> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With route "home/uploader" and id 42, the tag becomes "home/uploader/content42".
        if (viewHolder instanceof ContentViewHolder) {
            ApContentLayer view = (ApContentLayer) viewHolder.itemView;
            view.setContentData(items.get(position),"");
            // The tag combines the current analytics route with the content id, so it depends on
            // the route set in onResume.
            view.setTag(Analytics.getCurrentRoute() + "/content" + (items.get(position).id));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored.
        View view = new ApContentLayer(parent.getContext());
        return new ContentViewHolder(view);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
