/*
 * Shows the comments of one content item as rows of a header/footer recycler list, each with
 * avatar, nickname, formatted time, text and certificate thumbnails. Tapping an avatar opens
 * UploaderActivity for that commenter. The delete button is visible only when the user is logged
 * in and owns the comment. Tapping it opens a confirm dialog, and confirming runs deleteComment.
 * deleteComment shows a spinner, asks InteractionApi to delete, then writes the new counts into
 * the shared ContentComments and the PageCache and posts a renew event. setDetail must have been
 * called before a delete finishes, since the success path writes to that object.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.bg.library.event.EventBus;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HeaderFooterRecyclerAdapter;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.util.TimeFormatter;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.List;

/**
 * Only Comment items are bound; header and footer rows are left to the base adapter.
 */
public class CommentAdapter extends HeaderFooterRecyclerAdapter
{
    /**
     * Shared with the details page and null until setDetail; a successful delete removes from its
     * commentList and overwrites its counts.
     */
    private ContentComments detail;
    private Context context;

    /**
     * Holds the row views so ViewFinder lookups run once per inflated row rather than on every
     * bind.
     */
    class CommentViewHolder extends HeaderFooterRecyclerAdapter<Comment>.HeaderFooterViewHolder {

        public SimpleDraweeView avatar;
        public TextView nickname, content, time;
        private LinearLayout certsContainer;
        public ImageView deleteButton;

        public CommentViewHolder(View v) {
            super(v);

            avatar = (SimpleDraweeView) ViewFinder.find(v,R.id.portrait);
            nickname = (TextView) ViewFinder.find(v,R.id.nickname);
            content = (TextView) ViewFinder.find(v,R.id.content);
            time = (TextView) ViewFinder.find(v,R.id.time);
            certsContainer = (LinearLayout) ViewFinder.find(v, R.id.certs_container);
            deleteButton = (ImageView) ViewFinder.find(v, R.id.delete_comment);
        }
    }

    /**
     * The context is used to build the confirm dialog and the spinner drawable, and to start
     * UploaderActivity.
     */
    public CommentAdapter(Context context)
    {
        this.context = context;
    }

    // 根据状态调整删除按钮的显示：16 默认，17 删除中，20 隐藏
    private void updateDeleteButton(ImageView deleteButton, int state)
    {
        // Any state other than 16, 17 or 20 leaves the button unchanged; each shown state builds
        // fresh layout params so nothing from the previous state carries over.
        if (deleteButton != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (state) {
                // Normal look: the button wraps the icon and the 10dp/5dp spacing is applied as
                // padding, so the padding is part of the touch area.
                case 16:
                    layoutParams.setMargins(0, 0, 0, 0);
                    deleteButton.setLayoutParams(layoutParams);
                    deleteButton.setPadding(SystemInfo.screenInfo.dpToPx(10F), SystemInfo.screenInfo.dpToPx(5F),
                                            SystemInfo.screenInfo.dpToPx(10F), SystemInfo.screenInfo.dpToPx(5F));

                    deleteButton.setImageDrawable(deleteButton.getResources().getDrawable(R.mipmap.del_comment));
                    deleteButton.setBackground(null);
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                // Busy look: the same spacing moves into margins and the view becomes a fixed 10dp
                // square, so the spinner sits roughly where the icon was.
                case 17:
                    layoutParams.width = SystemInfo.screenInfo.dpToPx(10F);
                    layoutParams.height = SystemInfo.screenInfo.dpToPx(10F);
                    layoutParams.setMargins(SystemInfo.screenInfo.dpToPx(10F), SystemInfo.screenInfo.dpToPx(5F),
                                            SystemInfo.screenInfo.dpToPx(10F), SystemInfo.screenInfo.dpToPx(5F));
                    deleteButton.setLayoutParams(layoutParams);
                    deleteButton.setPadding(0, 0, 0, 0);

                    deleteButton.setImageDrawable(null);
                    deleteButton.setBackground(new ArcSpinnerDrawable(context));
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    deleteButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Only the positive button leads to deleteComment; the captured position is the one from the
     * row's last bind.
     */
    private void confirmDelete(final ImageView deleteButton, final Comment comment, final int position)
    {
        ConfirmDialog delDialog = new ConfirmDialog(context);
        delDialog.setMessage("确认删除？")
                .setNegativeButton("返回",null)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment(deleteButton, comment,position);
                    }
                }).show();
    }
    
    private void showCerts(LinearLayout certsContainer, List<Cert> certs)
    {
        InteractionApi.showThumbnails(certsContainer, certs);
    }

    /**
     * Sets the button to state 17 before the request; the callback is the only place that sets it
     * back.
     */
    private void deleteComment(final ImageView deleteButton, final Comment comment, final int position)
    {
        updateDeleteButton(deleteButton, 17);

        InteractionApi.deleteComment(comment.recordId, new Callback() {
            @Override
            public void onCallback(String action, OperationData data) {
                // Set back to state 16 before the result is checked, so the spinner stops on both
                // success and failure.
                updateDeleteButton(deleteButton, 16);
                if (data.isDataWithoutError()) {
                    // Removes by the position captured at bind time, so the list item at that
                    // index must still be this comment.
                    detail.commentList.remove(position);
                    // 减小评论数量
                    detail.count = data.optString("count", "0");
                    // The server's count is written to both detail.count and the content; a
                    // missing count becomes "0".
                    detail.content.setComment(data.optString("count", "0"));
                    // 计算被评论数量
                    PageCache.getInstance().getItem(detail.content.user.uid).commentCount = data.optString("userBeCommentCount", "0");
                    //删除评论后，详情页显示评论数量
                    EventBus.getInstance().post("EventBus.home.DetailsCommentRenew");
                } else {
                    ToastHelper.show(App.getAppContext(), "删除评论失败，请稍候再试");
                }
            }
        });
    }

    /**
     * Holders that are not CommentViewHolder are ignored.
     */
    public void bindComment(RecyclerView.ViewHolder holder,int position, final Comment comment)
    {
        if (holder instanceof CommentViewHolder) {
            // The current user's data is loaded to decide whether this comment belongs to them.
            UserData userData = (UserData)RequestManager.getInstance().loadByType(DataType.UserData);

            final CommentViewHolder viewHolder = (CommentViewHolder) holder;

            // Avatar URL, nickname and portrait are also passed to UploaderActivity when the
            // avatar is tapped.
            ImageLoader.loadImageOnLayout(viewHolder.avatar,comment.portrait,false);
            viewHolder.nickname.setText(comment.nickname);
            viewHolder.time.setText(TimeFormatter.format(comment.commentTime));
            viewHolder.content.setText(comment.content);
            viewHolder.avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, UploaderActivity.class);
                    intent.putExtra("uid", comment.uid);
                    intent.putExtra("nickname", comment.nickname);
                    intent.putExtra("portrait", comment.portrait);
                    Navigator.startActivity(context, intent);
                }
            });

            // 证书查看
            showCerts(viewHolder.certsContainer, comment.userCerts);

            // 删除按钮
            viewHolder.deleteButton.setVisibility((InteractionApi.isLogin() && userData.uid.equals(comment.uid)) ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind because holders are recycled and must capture
            // this row's comment and position.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(viewHolder.deleteButton, comment,position);
                }
            });
        }
    }

    /**
     * Must be called before any delete completes.
     */
    public void setDetail(ContentComments detail)
    {
        this.detail = detail;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        // The base adapter hands over an untyped item, which is cast to Comment here.
        bindComment(holder,position, (Comment)data);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details_comment, parent,false);

        return new CommentViewHolder(v);
    }
}
