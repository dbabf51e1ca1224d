/*
 * Abstract RecyclerView adapter that wraps a list of items with an optional header row at position
 * 0 and an optional footer row after the last item. The row count, the view type and the real data
 * index all come from whether mHeaderView is set and from the hasFooterView flag, so these must
 * agree with what RecyclerView was last told. Subclasses create and bind only normal rows, through
 * onCreate and onBind; header and footer rows wrap the given views and are never bound. Item
 * clicks go to an optional listener along with the item's real index.
 */
package com.lordalia.occult.UI.BaseClasses.View.RecyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View                        mHeaderView;
    private View                        mFooterView;
    private boolean                     hasFooterView = false;
    /**
     * Owned list: addDatas and setDatas copy elements in, so later edits to the caller's list are
     * not seen here.
     */
    private ArrayList<T>                mDatas        = new ArrayList<>();
    private OnItemClickListener<T>      mListener;

    public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Data rows always get TYPE_NORMAL, so that is the type onCreate receives for them.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_FOOTER = 2;

    public void addDatas(ArrayList<T> datas) {
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        // The header counts by its view and the footer only by hasFooterView; for example, 5 items
        // with both gives 7 rows.
        if (mHeaderView == null && !hasFooterView) {
            // 两者皆没有
            return mDatas.size();
        }
        else if (mHeaderView != null && !hasFooterView) {
            // 只有 Header 没有 Footer
            return mDatas.size() + 1;
        }
        else if (mHeaderView == null && hasFooterView) {
            // 只有 Footer 没有 Header
            return mDatas.size() + 1;
        }
        else if (mHeaderView != null && hasFooterView) {
            // Header, Footer 都有
            return mDatas.size() + 2;

        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer index is the item count plus one for a header: with a header and 5 items the
        // footer is at 6. The footer test comes first, so with no items and no header, position 0
        // is the footer.
        int datasCount = mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
        int resViewType;
        if (position == datasCount) {
            resViewType = TYPE_FOOTER;
        }
        else if (mHeaderView != null && position == 0) {
            resViewType = TYPE_HEADER;
        }
        else {
            resViewType = TYPE_NORMAL;
        }

        return resViewType;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the position from the last layout pass; with a header, row 1 maps to item 0.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public boolean isHasFooterView() {
        return hasFooterView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set before attach gets the span lookup; a later one
        // keeps full-width headers and footers off.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                        // 占满一排
                        return gridLayoutManager.getSpanCount();
                    }
                    else {
                        // 这个值如果是 1 的话, 可以给下面的 item 不占满一排用的.
                        return 1;
                    }
                }
            });
        }
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, T data);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and footer rows show their given views as they are, so nothing is bound for them.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final int realPosition = getRealPosition(holder);
        final T data = mDatas.get(realPosition);
        onBind(holder, realPosition, data);
        if (mListener != null) {
            // The listener is set on every bind, replacing the one left from the holder's previous
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is the holder's item from its last bind; the position is read at click
                    // time, so a row shifted by a partial notify reports its current index.
                    mListener.onItemClick(getRealPosition(holder), data);
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A footer type with no footer view set falls through to onCreate, as does any type not
        // matched here.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new HeaderFooterViewHolder(mHeaderView);
        }
        else if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new HeaderFooterViewHolder(mFooterView);
        }
        else {
            holder = onCreate(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void removeData(int position) {
        // Only the list changes; RecyclerView learns of the removal only from a later notify call.
        mDatas.remove(position);
    }

    public void setDatas(ArrayList<T> datas) {
        // Replaces all items and redraws everything with a full dataset change.
        mDatas.clear();
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        // Only a different view triggers a full refresh; the row count itself follows
        // hasFooterView, not this view.
        if (mFooterView != footerView) {
            this.mFooterView = footerView;
            notifyDataSetChanged();
        }
    }

    public void setFooterViewEnable(boolean hasFooterView) {
        // Changes the row count without notifying RecyclerView, so a notify call has to follow.
        this.hasFooterView = hasFooterView;
    }

    public void setHeaderView(View headerView) {
        // Setting the same view again is skipped; a replaced or removed header is reported as
        // removed, and a new one as inserted, so the count seen by RecyclerView stays right.
        if (mHeaderView == headerView) {
            return;
        }
        if (mHeaderView != null) {
            this.notifyItemRemoved(0);
        }
        this.mHeaderView = headerView;
        if (headerView != null) {
            this.notifyItemInserted(0);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * Checked when rows are bound: rows bound while it was null get no click handler until they
     * are bound again, while existing handlers read the current listener at click time.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

}
