/*
 * Binds a ContentComments item to one CommentCountLayer row in a multitype RecyclerView list.
 * onCreateViewHolder builds the layer and makes it the holder's itemView. onBindViewHolder casts
 * that itemView back and passes the data to it.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.Home.Details.CommentCountLayer;
import com.lordalia.occult.content.comment.ContentComments;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The "<--XXX评论-->" row above the comments, drawn by a CommentCountLayer.
 */
public class CommentCountAdapter extends ItemViewBinder<ContentComments, RecyclerView.ViewHolder> {

    /**
     * An empty holder that only carries the layer as its itemView.
     */
    class CountHolder extends RecyclerView.ViewHolder {

        public CountHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        CommentCountLayer layer = new CommentCountLayer(parent.getContext());
        // The row fills the list width, and its height follows the layer's content.
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CountHolder(layer);
    }

    /**
     * The cast holds because every holder made by this binder wraps a CommentCountLayer.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ContentComments data) {
        ((CommentCountLayer) holder.itemView).setData(data);
    }
}
