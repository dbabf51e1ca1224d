/*
 * Base for binders whose Content row is a single BaseLayer. A subclass supplies the layer in
 * createLayer. onCreateViewHolder sizes that layer to the list width and wraps it in a holder.
 * onBindViewHolder passes each Content to the layer's setData.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.feed.model.Content;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A Content row drawn by one layer that spans the list.
 */
public abstract class LayerBinder extends ItemViewBinder<Content, RecyclerView.ViewHolder> {

    /**
     * Called once for each new holder, with the list's context; the returned layer becomes that
     * holder's itemView.
     */
    protected abstract BaseLayer createLayer(Context context);

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        BaseLayer layer = createLayer(parent.getContext());
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so the holder is an empty anonymous subclass.
        return new RecyclerView.ViewHolder(layer) {
        };
    }

    /**
     * The cast holds because itemView is always the layer made in onCreateViewHolder.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Content data) {
        ((BaseLayer) holder.itemView).setData(data);
    }
}
