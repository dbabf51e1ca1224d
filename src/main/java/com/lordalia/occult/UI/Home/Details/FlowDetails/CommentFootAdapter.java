package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.UI.Home.Details.CommentFootView;
import com.lordalia.occult.feed.model.Counter;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Foot row of the comment list: Counter.count is the CommentFootView state (1 to 5), and a tap on
 * the "load more" or retry text goes to the listener.
 */
public class CommentFootAdapter extends ItemViewBinder<Counter, RecyclerView.ViewHolder> {

    /**
     * The listener gets the tapped foot view itself, so it can change that view's state.
     */
    public interface CommentFootListener {
        void onFootClick(CommentFootView footView);
    }

    class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener is shared by every foot row this binder creates.
     */
    private CommentFootListener listener;

    public CommentFootAdapter(CommentFootListener listener) {
        this.listener = listener;
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The itemView is the foot view itself, so the list can find it by position.
        final CommentFootView footView = new CommentFootView(parent.getContext());
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // footView is captured when the row is made, so a tap always reports this holder's own
        // view, even after it is bound to another Counter.
        footView.setOnAccessClickListener(new CommentFootView.OnAccessClickListener() {
            @Override
            public void onRetryClick() {
                listener.onFootClick(footView);
            }
        });
        return new FootHolder(footView);
    }

    /**
     * This cast holds because onCreateViewHolder always makes a CommentFootView. counter.count is
     * passed as is, without a range check.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Counter counter) {
        ((CommentFootView) holder.itemView).setFootStatus(counter.count);
    }
}
