/*
 * RecyclerView adapter that lists a tag's uploaders, one row each with portrait, nickname,
 * certificate thumbnails and a row of content tag chips. Tapping a row opens UploaderActivity with
 * the uploader's uid, nickname and portrait. setUploaders replaces the adapter's own copy of the
 * list and redraws every row. Tag chips are rebuilt in code on every bind, and bindTagRemover
 * removes any chip whose text is mostly cut off once it is laid out.
 */
package com.lordalia.occult.UI.Home.taguploader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;
import com.lordalia.occult.feed.model.Uploader;
import com.lordalia.occult.interaction.InteractionApi;

import java.util.ArrayList;
import java.util.List;

public class TagUploaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list; setUploaders copies the caller's elements into it rather
     * than keeping the caller's list.
     */
    private List<Uploader> uploaders = new ArrayList<>();
    private String tagId = "";

    public TagUploaderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Once laid out, removes the tag view when the ellipsis cuts off more than half its
     * characters, e.g. a 6-character name is dropped if 4 of them are cut off.
     */
    private void bindTagRemover(TextView textView, int length, LinearLayout tagContainer) {
        NetworkUtil.addLayoutCallback(textView, new NetworkUtil.OnLayoutCallback() {
            @Override
            public void onLayout(int width) {
                if (textView.getLayout() != null && textView.getLayout().getEllipsisCount(0) > length / 2) {
                    tagContainer.removeView(textView);
                }
            }
        });
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setUploaders(List<Uploader> uploaders) {
        // Clears before adding, so the new list fully replaces the old one, with no merging or
        // dedup.
        this.uploaders.clear();
        this.uploaders.addAll(uploaders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return uploaders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns UploaderViewHolder, so this check passes for every row
        // here.
        if (holder instanceof UploaderViewHolder) {
            final UploaderViewHolder uploaderViewHolder = (UploaderViewHolder) holder;
            final Uploader uploader = uploaders.get(position);
            uploaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UploaderActivity.class);
                    intent.putExtra("uid", uploader.user.uid);
                    intent.putExtra("nickname", uploader.user.nickname);
                    intent.putExtra("portrait", uploader.user.portrait);
                    Navigator.open(context, intent);
                }
            });
            // The portrait URL is kept in the view's tag, so a recycled holder reloads the image
            // only when the URL differs from the one it last showed.
            if (uploaderViewHolder.portrait.getTag() == null ||
                    !uploaderViewHolder.portrait.getTag().equals(uploader.user.portrait)) {
                ImageLoader.loadImageOnLayout(uploaderViewHolder.portrait, uploader.user.portrait, false);
                uploaderViewHolder.portrait.setTag(uploader.user.portrait);
            }
            uploaderViewHolder.nickname.setText(uploader.user.nickname);
            InteractionApi.showThumbnails(uploaderViewHolder.certsContainer, uploader.user.certs);

            // Holders are recycled, so chips from the previous bind are removed before the current
            // uploader's tags are added.
            uploaderViewHolder.tagContainer.removeAllViews();
            for (int i = 0; i < uploader.contentTag.tags.size(); i++) {
                TextView textView = new TextView(context);
                String tagName = uploader.contentTag.tags.get(i).name;
                textView.setText(tagName);
                textView.setBackgroundResource(R.drawable.bg_content_tag);
                // Both values are converted from dp for each tag; the 10 dp horizontal padding is
                // also used as the gap after each chip.
                int paddingY = SystemInfo.screenInfo.dpToPx(2);
                int paddingX = SystemInfo.screenInfo.dpToPx(10);
                textView.setPadding(paddingX, paddingY, paddingX, paddingY);
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#262627"));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(paddingX);
                uploaderViewHolder.tagContainer.addView(textView, params);
                // Added before the callback is bound, so the removal works on a chip already in
                // the container.
                bindTagRemover(textView, tagName.length(), uploaderViewHolder.tagContainer);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached, because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_uploader, parent, false);
        return new UploaderViewHolder(view);
    }

    class UploaderViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView portrait;
        public TextView nickname;
        public LinearLayout certsContainer;
        public LinearLayout tagContainer;

        public UploaderViewHolder(View itemView) {
            super(itemView);
            this.portrait = (SimpleDraweeView) ViewFinder.findView(itemView, R.id.portrait);
            this.nickname = (TextView) ViewFinder.findView(itemView, R.id.nickname);
            this.certsContainer = (LinearLayout) ViewFinder.findView(itemView, R.id.certs_container);
            this.tagContainer = (LinearLayout) ViewFinder.findView(itemView, R.id.tag_container);
        }
    }
}
