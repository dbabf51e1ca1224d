package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApTitleTextUnitLayer;
import com.lordalia.occult.feed.model.Content;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Title row (Content index 1 on AP_FLOW pages), drawn by an ApTitleTextUnitLayer.
 */
public class TitleTextUnitAdapter extends ItemViewBinder<Content, RecyclerView.ViewHolder> {

    class LayerHolder extends RecyclerView.ViewHolder {

        public LayerHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ApTitleTextUnitLayer layer = new ApTitleTextUnitLayer(parent.getContext());
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LayerHolder(layer);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Content data) {
        ((ApTitleTextUnitLayer) holder.itemView).setData(data);
    }
}
