/*
 * Shows the user's own comments in a RecyclerView. Each row carries the commenter's avatar,
 * nickname, certificate thumbnails, time and text, plus a line describing the commented post.
 * Tapping the avatar opens the uploader screen, and tapping that line fetches the post and opens a
 * detail screen. The delete icon asks for confirmation, then turns into a spinner while
 * InteractionApi deletes the comment. On success the comment is removed from the adapter's list
 * and from the cached MineData list. The adapter keeps its own copy of the list, which setComments
 * replaces wholesale.
 */
package com.lordalia.occult.UI.Mine.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.UI.popup.ConfirmDialog;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.TimeFormatter;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.content.mine.MyContentData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.common.report.ReportEvent;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An inner, non-static class, so its click listener can reach the adapter's context and
     * comments list.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView nicknameView;
        public SimpleDraweeView avatarView;
        public TextView timeView;
        public ImageView deleteView;
        public TextView contentView;
        public TextView commentView;
        public LinearLayout certsContainer;

        public CommentViewHolder(View itemView) {
            super(itemView);

            nicknameView = (TextView) ViewFinder.find(itemView, R.id.user_nickname);
            avatarView = (SimpleDraweeView) ViewFinder.find(itemView, R.id.portrait);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the avatar is tapped, not when the holder is
                    // created, so a recycled holder opens the user of the row it currently shows.
                    Intent intent = new Intent(context, UploaderActivity.class);
                    intent.putExtra("uid", comments.get(getLayoutPosition()).uid);
                    intent.putExtra("nickname", comments.get(getLayoutPosition()).nickname);
                    intent.putExtra("portrait", comments.get(getLayoutPosition()).portrait);
                    Navigator.start(context, intent);
                }
            });
            timeView = (TextView) ViewFinder.find(itemView, R.id.comment_time);
            deleteView = (ImageView) ViewFinder.find(itemView, R.id.delete_comment);
            contentView = (TextView) ViewFinder.find(itemView, R.id.comment_content);
            commentView = (TextView) ViewFinder.find(itemView, R.id.comment);
            certsContainer = (LinearLayout) ViewFinder.find(itemView, R.id.certs_container);
        }
    }

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setComments copies items into it, so later changes to the caller's
     * list do not appear here.
     */
    private List<Comment> comments = new ArrayList<>();
    private Context context;

    public CommentsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // state: 16 shows the delete icon, 17 shows a loading spinner, 20 hides it
    private void updateDeleteIcon(ImageView dImgView, int state) {
        if (dImgView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // A fresh wrap-content LayoutParams is built on each call, but only the 16 and 17
            // cases apply it. Case 20 only hides the view, and any other value changes nothing; a
            // null view is ignored.
            switch (state) {
                case 16:
                    lp.setMargins(0, 0, 0, 0);
                    dImgView.setLayoutParams(lp);

                    dImgView.setPadding(
                            SystemInfo.screenInfo.dpToPx(10.0F),
                            SystemInfo.screenInfo.dpToPx(5.0F),
                            SystemInfo.screenInfo.dpToPx(10.0F),
                            SystemInfo.screenInfo.dpToPx(5.0F)
                    );

                    dImgView.setImageDrawable(dImgView.getResources().getDrawable(R.mipmap.del_comment));
                    dImgView.setBackground(null);
                    dImgView.setVisibility(View.VISIBLE);

                    break;
                case 17:
                    // The spinner is drawn as the background, which fills the whole view including
                    // padding. So the 10 dp and 5 dp spacing moves from padding into margins, and
                    // the view is fixed at 10 dp square.
                    lp.width = SystemInfo.screenInfo.dpToPx(10.0F);
                    lp.height = SystemInfo.screenInfo.dpToPx(10.0F);
                    lp.setMargins(
                            SystemInfo.screenInfo.dpToPx(10.0F),
                            SystemInfo.screenInfo.dpToPx(5.0F),
                            SystemInfo.screenInfo.dpToPx(10.0F),
                            SystemInfo.screenInfo.dpToPx(5.0F));

                    dImgView.setLayoutParams(lp);
                    dImgView.setPadding(0, 0, 0, 0);
                    dImgView.setImageDrawable(null);
                    dImgView.setBackground(new ArcSpinnerDrawable(context));
                    dImgView.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    dImgView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The delete request is sent only from the positive button; the negative button has no
     * listener, so the dialog just closes.
     */
    private void confirmDelete(final ImageView dImgView, final Comment comment, final int position) {
        new ConfirmDialog(context)
                .setMessage("确认删除？")
                .setNegativeButton("返回", null)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment(dImgView, comment, position);
                    }
                })
                .show();
    }

    private void showCerts(LinearLayout container, List<Cert> certs) {
        InteractionApi.showThumbnails(container, certs);
    }

    /**
     * Removes the comment from the list cached under DataType.MineData; the local comments here is
     * that cached list, not the adapter's field. List.remove matches by equals, so Comment's
     * equals decides which entry goes.
     */
    private void removeComment(Comment comment) {
        MyContentData mineData = (MyContentData) RequestManager.getInstance().loadByType(DataType.MineData);
        List<Comment> comments = mineData.comments.items;

        if (comments != null && comments.size() > 0 && comments.contains(comment)) {
            comments.remove(comment);
        }
    }

    private void openComment(final String contentId) {
        // A fast repeat tap is ignored entirely, including the analytics report.
        if (!ClickGuard.isFastClick()) {
            InteractionApi.fetchContent(contentId, new Callback() {
                @Override
                public void onCallback(String key, OperationData data) {
                    if (data.isSuccess()) {
                        // The cached detail record is given the fetched content before the
                        // detail screen opens; flow content uses a separate activity.
                        ContentComments contentComments = InteractionApi.getContentDetail(contentId);

                        Content content = new Content(data.getData());

                        contentComments.setContent(content);

                        Intent intent = new Intent();
                        if (InteractionApi.isFlowMedia(content)) {
                            intent.setClass(context, FlowDetailsActivity.class);
                        } else {
                            intent.setClass(context, DetailsActivity.class);
                        }
                        intent.putExtra("contentId", contentId);
                        Navigator.start(context, intent);
                    }
                }
            });
            // Reported as soon as the fetch starts, whether or not it succeeds; on failure nothing
            // opens.
            Analytics.report(new ReportEvent("home/mine/comment", ReportEvent.EventType.enter_from, "comment"));
        }
    }

    private void deleteComment(final ImageView dImgView, final Comment comment, final int position) {
        // State 17 swaps the delete icon for a spinner until the callback. State 16 then restores
        // the icon on success and failure alike.
        updateDeleteIcon(dImgView, 17);
        InteractionApi.deleteComment(comment.recordId, new Callback() {
            @Override
            public void onCallback(String key, OperationData data) {
                updateDeleteIcon(dImgView, 16);
                if (data.isSuccess()) {
                    // Removes the comment itself, not the position captured at bind time: an
                    // earlier delete that returned first has already moved the rows.
                    removeComment(comment);
                    // Needed as well as removeComment, because setComments copied the items into
                    // this adapter's own list, so the two lists are separate objects.
                    comments.remove(comment);
                    notifyDataSetChanged();
                    // Stores the server's userBeCommentCount, or "0" when it is absent, as the
                    // comment count of the PageCache item for the post author's uid.
                    PageCache.getInstance().getItem(comment.srcUid).commentCount = data.getString("userBeCommentCount", "0");
                } else {
                    // On failure both lists are left untouched, so the row stays.
                    ToastHelper.show(App.getAppContext(), "删除评论失败，请稍候再试");
                }
            }
        });
    }

    /**
     * Builds "nickname: [type] content" in a single TextView. Example: nickname "Ann", type
     * "video" and content "hi" give "Ann: [video] hi".
     */
    public void bindCommentText(final String nickname, String content, String replyType, TextView tv) {
        String commentContent = ": [" + replyType + "] ";
        String text = nickname + commentContent + content;

        SpannableStringBuilder spb = new SpannableStringBuilder(text);

        ClickableSpan clickSpan =  new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };

        // The span ends at nickname.length() + 1, so it covers the colon too: for "Ann" it spans
        // indices 0 to 4, "Ann:". The click handler is empty and underlining is switched off, so
        // only the colour marks the name.
        spb.setSpan(clickSpan, 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(Color.parseColor("#009ad6")), 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spb);
        // LinkMovementMethod is what lets the TextView pass touches to a ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setComments(List<Comment> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentViewHolder) {
            final CommentViewHolder viewHolder = (CommentViewHolder) holder;

            // The portrait URL is kept as the avatar's tag, and the image loads again only when a
            // holder shows a different URL. Rebinding the same row therefore does not reload it.
            if(viewHolder.avatarView.getTag() == null || !viewHolder.avatarView.getTag().equals(comments.get(position).portrait)) {
                ImageLoader.loadImageOnLayout(viewHolder.avatarView, comments.get(position).portrait, false);
                viewHolder.avatarView.setTag(comments.get(position).portrait);
            }
            viewHolder.nicknameView.setText(comments.get(position).nickname);
            showCerts(viewHolder.certsContainer, comments.get(position).userCerts);
            viewHolder.timeView.setText(TimeFormatter.format(comments.get(position).commentTime));
            viewHolder.contentView.setText(comments.get(position).content);

            // A source post with status "DELETE" shows fixed text instead of the nickname line,
            // and the click listener below does nothing for it.
            if ("DELETE".equals(comments.get(position).srcStatus)) {
                viewHolder.commentView.setText("此贴子已删除");
            } else {
                bindCommentText(comments.get(position).srcNickname, comments.get(position).srcContent, comments.get(position).srcTypeStr, viewHolder.commentView);
            }

            // The listeners capture the bound position and read comments at that index when
            // tapped. notifyDataSetChanged after a delete rebinds the rows with new positions.
            viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"DELETE".equals(comments.get(position).srcStatus)) {
                        openComment(comments.get(position).srcContentId);
                    }
                }
            });

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(viewHolder.deleteView, comments.get(position), position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; there is a single
        // view type.
        View itemView = inflater.inflate(R.layout.item_my_comments, parent, false);
        return new CommentViewHolder(itemView);
    }

}
