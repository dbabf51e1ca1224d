package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HeaderFooterRecyclerAdapter;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Comment;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Comment rows of the flow detail list. Rows are made and bound by the details page's
 * CommentAdapter, so both pages show, open and delete comments the same way.
 */
public class CommentAdapter extends ItemViewBinder<Comment, RecyclerView.ViewHolder> {

    /**
     * Only its onCreate and bindComment are used here; this binder keeps no list of its own.
     */
    private com.lordalia.occult.UI.Home.Details.CommentAdapter rowAdapter;
    private ContentComments content;

    public CommentAdapter(Context context) {
        rowAdapter = new com.lordalia.occult.UI.Home.Details.CommentAdapter(context);
    }

    /**
     * Must be called before the first comment row is bound.
     */
    public void setContent(ContentComments content) {
        this.content = content;
        rowAdapter.setDetail(content);
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Every row is made as the details page's normal type, so the holder is the one
        // bindComment expects.
        return rowAdapter.onCreate(parent, HeaderFooterRecyclerAdapter.TYPE_NORMAL);
    }

    /**
     * indexOf returns the first equal comment in commentList, or -1 when it is not there.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Comment comment) {
        // A delete removes the comment from commentList by this index.
        rowAdapter.bindComment(holder, content.commentList.indexOf(comment), comment);
    }
}
