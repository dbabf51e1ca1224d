/*
 * Binds Content items in a multitype RecyclerView list to ApDescriptionUnitLayer rows.
 * onCreateViewHolder builds the layer in code, full width and wrapped height, and wraps it in a
 * holder that keeps no fields of its own. onBindViewHolder hands the item's Content to that layer
 * through setData, reaching it via the holder's itemView.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApDescriptionUnitLayer;
import com.lordalia.occult.feed.model.Content;

import me.drakeet.multitype.ItemViewBinder;

public class ApDescriptionAdapter extends ItemViewBinder<Content, RecyclerView.ViewHolder> {

    class ApDescriptionHolder extends RecyclerView.ViewHolder {

        public ApDescriptionHolder(View itemView) {
            super(itemView);
        }

    }

    protected @NonNull
    ApDescriptionHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ApDescriptionUnitLayer layer = new ApDescriptionUnitLayer(parent.getContext());
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row's Content carries only the media, so the article text is what it shows.
        layer.setDisplayArticle(true);
        return new ApDescriptionHolder(layer);
    }

    protected void bindDescription(@NonNull ApDescriptionHolder holder, @NonNull Content data) {
        // The cast holds because onCreateViewHolder only builds holders through createHolder,
        // which always passes an ApDescriptionUnitLayer as the itemView.
        ApDescriptionUnitLayer layer = (ApDescriptionUnitLayer) holder.itemView;
        layer.setData(data);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Content data) {
        bindDescription((ApDescriptionHolder) holder, data);
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }
}
