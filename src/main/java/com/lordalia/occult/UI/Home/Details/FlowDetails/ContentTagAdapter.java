package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ContentTagLayer;
import com.lordalia.occult.feed.model.Content;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Tag row (Content index 1 on flow pages), drawn by a ContentTagLayer.
 */
public class ContentTagAdapter extends ItemViewBinder<Content, RecyclerView.ViewHolder> {

    class LayerHolder extends RecyclerView.ViewHolder {

        public LayerHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ContentTagLayer layer = new ContentTagLayer(parent.getContext());
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LayerHolder(layer);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Content data) {
        ((ContentTagLayer) holder.itemView).setData(data);
    }
}
