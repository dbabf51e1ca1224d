/*
 * Binds uploader items to rows used by both the result and history lists. setData swaps the
 * keyword and items together. Each bind sets a tap handler, the portrait, the nickname with the
 * keyword highlighted, certification thumbnails and a fresh row of content tags. Tapping a row
 * opens UploaderActivity with the user's uid, nickname and portrait and, when a keyword is set or
 * the item is selected, asks for the item to be added to search history. Tags whose text is cut
 * off too much are removed once laid out.
 */
package com.lordalia.occult.UI.Home.Search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.data.uploader.UploaderItem;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class SearchUploaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<UploaderItem> items = new ArrayList<>();
    /**
     * Replaced on every setData; an empty keyword means a tap only records items marked selected.
     */
    private String keyword;

    public SearchUploaderAdapter(Context context) {
        this.context = context;
        this.keyword = "";
        this.inflater = LayoutInflater.from(context);
    }

    private SpannableStringBuilder highlightKeyword(String text, String keyword) {
        String trimmed = keyword.trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        SearchUploaderAdapter.HighlightSpan span = new SearchUploaderAdapter.HighlightSpan();
        // Matching ignores case and marks only the first hit: "CatLover" with keyword " cat "
        // gives trimmed "cat", start 0, and a span over 0 to 3, covering "Cat".
        int start = text.toLowerCase().indexOf(trimmed.toLowerCase());
        if (start != -1) {
            // Text typed at either edge of the match does not extend the highlight.
            builder.setSpan(span, start, trimmed.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Removes a tag once the ellipsis cuts off more than half the tag name's characters. With
     * integer division, a 7-character name is removed when more than 3 are cut off.
     */
    private void bindTagRemover(final TextView tagView, final int textLength, final LinearLayout container) {
        NetworkUtil.addLayoutCallback(tagView, new NetworkUtil.OnLayoutCallback() {
            @Override
            public void onMeasured(int value) {
                // getLayout is null before layout, in which case the tag stays; only the first
                // line's ellipsis count is checked, which fits the single-line tags.
                if (tagView.getLayout() != null && tagView.getLayout().getEllipsisCount(0) > textLength / 2) {
                    container.removeView(tagView);
                }

            }
        });
    }

    public void setData(String keyword, List<UploaderItem> list) {
        this.keyword = keyword;
        this.items.clear();
        // The items are added to the adapter's own list, so list must be non-null;
        // ArrayList.addAll throws on null.
        this.items.addAll(list);
        // Only the inner adapter is notified here; the views also notify their DragAdapterWrapper.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes UploaderViewHolder, so this check passes for every holder.
        if (holder instanceof UploaderViewHolder) {
            SearchUploaderAdapter.UploaderViewHolder viewHolder = (SearchUploaderAdapter.UploaderViewHolder) holder;
            final UploaderItem item = this.items.get(position);
            // The listener is set on every bind because holders are recycled between items; it
            // reads keyword when tapped, not when bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UploaderActivity.class);
                    intent.putExtra("uid", item.user.uid);
                    intent.putExtra("nickname", item.user.nickname);
                    intent.putExtra("portrait", item.user.portrait);
                    Navigator.open(context, intent);
                    if (keyword.length() > 0 || item.selected) {
                        RequestManager.getInstance().perform(ApiActions.UploaderAction.AddSearchUploaderHistory.toString(), item, null);
                    }

                }
            });
            // The title block shows only on items flagged first.
            viewHolder.titleBlock.setVisibility(item.first ? View.VISIBLE : View.GONE);
            // The portrait URL is kept as the view tag, so rebinding the same uploader skips
            // reloading the image.
            if (viewHolder.portrait.getTag() == null || !viewHolder.portrait.getTag().equals(item.user.portrait)) {
                ImageLoader.loadImageOnLayout(viewHolder.portrait, item.user.portrait, false);
                viewHolder.portrait.setTag(item.user.portrait);
            }

            viewHolder.nickname.setText(this.highlightKeyword(item.user.nickname, this.keyword));
            InteractionApi.showThumbnails(viewHolder.certsContainer, item.user.certs);
            // Tags from the item this holder showed before are removed first.
            viewHolder.tagContainer.removeAllViews();

            for (int index = 0; index < item.contentTag.tags.size(); ++index) {
                TextView tagView = new TextView(this.context);
                String tagName = item.contentTag.tags.get(index).name;
                tagView.setText(tagName);
                tagView.setBackgroundResource(R.drawable.bg_content_tag);
                // Padding is 2 dp vertical and 10 dp horizontal; the 10 dp value is reused as the
                // gap after each tag.
                int verticalPadding = SystemInfo.screenInfo.dpToPx(2.0F);
                int horizontalPadding = SystemInfo.screenInfo.dpToPx(10.0F);
                tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tagView.setTextSize(12.0F);
                tagView.setTextColor(Color.parseColor("#262627"));
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setSingleLine(true);
                tagView.setMaxLines(1);
                // Each tag is sized to its text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(horizontalPadding);
                viewHolder.tagContainer.addView(tagView, params);
                // The full name's length is passed so the remover can compare it against the
                // ellipsis count.
                this.bindTagRemover(tagView, tagName.length(), viewHolder.tagContainer);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; the recycler view
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_uploader, parent, false);
        return new SearchUploaderAdapter.UploaderViewHolder(view);
    }

    /**
     * Colours the matched text color_2; clicks do nothing, and since super.updateDrawState is not
     * called, no underline or link colour is applied.
     */
    private class HighlightSpan extends ClickableSpan {
        public HighlightSpan() {
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(SearchUploaderAdapter.this.context.getResources().getColor(R.color.color_2));
        }
    }

    /**
     * Holds the row's subviews, found once when the row is inflated.
     */
    class UploaderViewHolder extends RecyclerView.ViewHolder {
        public View titleBlock;
        public SimpleDraweeView portrait;
        public TextView nickname;
        public LinearLayout certsContainer;
        public LinearLayout tagContainer;

        public UploaderViewHolder(View view) {
            super(view);
            this.titleBlock = ViewFinder.find(view, R.id.block_title);
            this.portrait = (SimpleDraweeView) ViewFinder.find(view, R.id.portrait);
            this.nickname = (TextView) ViewFinder.find(view, R.id.nickname);
            this.certsContainer = (LinearLayout) ViewFinder.find(view, R.id.certs_container);
            this.tagContainer = (LinearLayout) ViewFinder.find(view, R.id.tag_container);
        }
    }
}
