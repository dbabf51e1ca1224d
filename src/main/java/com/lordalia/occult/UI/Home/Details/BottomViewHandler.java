/*
 * Builds and runs the bottom toolbar of the details screen: a favor (like) block, a share block, a
 * comment edit with a publish button, and a mask shown while the soft keyboard is up. The layout
 * is inflated into the given FrameLayout, and its first values come from the DetailsData and
 * LaunchData held by DataCenter. Clicks are turned into BottomPresenter action codes sent through
 * mActionListener, which the presenter sets right after construction; the presenter then calls the
 * public setters back with results. Typing swaps the favor and share blocks for the publish
 * button, and clearing the text swaps them back.
 */
package com.lordalia.occult.UI.Home.Details;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.Details.DetailsData;
import com.lordalia.occult.DataCenter.Home.SubData.CountData;
import com.lordalia.occult.DataCenter.Launch.LaunchData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.ViewHandler.HTViewHandler;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.Utils.ClickFilter;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.lordalia.occult.Utils.Occult.OccultUtils;
import com.lordalia.occult.Utils.UI.HTViewHolder;
import com.lordalia.occult.Utils.Utils;

public class BottomViewHandler extends HTViewHandler implements
        View.OnClickListener {

    private FrameLayout mContainer;
    private FrameLayout mRootView;
    /**
     * Overlay shown only while the soft input is visible; tapping it asks the presenter to hide
     * the keyboard.
     */
    private FrameLayout mMaskView;

    private View mFavorBlock;
    private ImageView mFavorIcon;
    private TextView mFavorCount;

    private View mShareBlock;
    private TextView mShareCount;
    /**
     * Created lazily on the first share tap and reused for every later tap.
     */
    private DetailsShareDialog mShareDialog;

    private EditText mCommentEdit;
    /**
     * Latest text of the comment edit; it stays null until the first text change, so publish and
     * renewToolBlock do nothing before the user types.
     */
    private String mComment;
    private View mPublishBtn;

    private DetailsData mData;

    private DetailsLayer mDetailsLayer;

    private boolean isSoftInputShow;

    public BottomViewHandler(View rootView) {
        super(rootView);

        // The view passed in must be a FrameLayout, or this cast throws ClassCastException.
        mContainer = (FrameLayout) rootView;

        mRootView = (FrameLayout) LayoutInflater.from(rootView.getContext())
                .inflate(R.layout.view_handler_details_bottom, null);
        mMaskView = HTViewHolder.get(mRootView, R.id.mask);

        // The inflated layout is added as a child that fills the whole container.
        mContainer.addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Fetched before initUIs, which reads the favor and share counts from mData.contentData.
        mData = (DetailsData) DataCenter.get().getData(DataType.DetailsData);

        initUIs();
    }

    @Override
    public void onClick(View v) {
    }

    private void initUIs() {
        CountData count = mData.contentData.count;

        /* 基础UI */
        mFavorBlock = HTViewHolder.get(mRootView, R.id.block_favor);
        mFavorIcon = HTViewHolder.get(mFavorBlock, R.id.icon_favor);
        mFavorCount = HTViewHolder.get(mFavorBlock, R.id.count_favor);
        mFavorCount.setText(Utils.countFormat(count.thumbup));

        mShareBlock = HTViewHolder.get(mRootView, R.id.block_share);
        mShareCount = HTViewHolder.get(mShareBlock, R.id.count_share);
        mShareCount.setText(Utils.countFormat(count.share));
        LaunchData launchData = (LaunchData) DataCenter.get().getData(DataType.LaunchData);
        // The share block starts hidden when the launch config disables share media;
        // renewToolBlock checks the same flag, so typing and clearing never reveals it.
        mShareBlock.setVisibility(launchData.config.showShareMedia() ? View.VISIBLE : View.GONE);

        mCommentEdit = HTViewHolder.get(mRootView, R.id.comment);
        mPublishBtn = HTViewHolder.get(mRootView, R.id.publish);

        initEvents();
    }

    private void initEvents() {
        mFavorBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.filter()) {
                    return;
                }
                if (OccultUtils.isLogin(mRootView.getContext())) {
                    // DetailsData.isLike, kept in step by setFavorIcon, decides the action: liked
                    // sends cancel, not liked sends add; if isLogin returns false no action is
                    // sent.
                    if (mData != null && mData.isLike) {
                        mActionListener.onUIAction(BottomPresenter.ACTION_CANCEL_LIKE, null);
                    } else if (mData != null && !mData.isLike) {
                        mActionListener.onUIAction(BottomPresenter.ACTION_ADD_LIKE, null);
                    }
                }
            }
        });

        mShareBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change updates mComment and re-lays the toolbar; typing a single
                // letter, for example, shows publish and hides favor and share.
                mComment = s.toString();
                renewToolBlock();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.filter()) {
                    return;
                }
                if (mComment == null) {
                    return;
                }
                // A blank comment such as three spaces is rejected and the edit is reset to empty,
                // which through the text watcher also brings the favor block back.
                if (TextUtils.isEmpty(mComment.trim())) {
                    ToastUtils.show(mRootView.getContext(), "评论内容不能为空");
                    mCommentEdit.setText("");
                } else {
                    mActionListener.onUIAction(BottomPresenter.ACTION_PUBLISH_COMMENT, mComment);
                }
            }
        });

        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onUIAction(BottomPresenter.ACTION_HIDE_SOFT_INPUT, null);
            }
        });
    }

    /**
     * 设置点赞图标
     */
    public void setFavorIcon(boolean isLiked) {
        // Also updates DetailsData.isLike so the next favor tap sends the opposite action.
        mData.isLike = isLiked;
        Drawable drawable;
        if (isLiked) {
            drawable = mRootView.getResources().getDrawable(R.mipmap.ico_details_favored);
        } else {
            drawable = mRootView.getResources().getDrawable(R.mipmap.ico_details_favor);
        }
        mFavorIcon.setImageDrawable(drawable);
    }

    /**
     * 切换分享/点赞
     */
    public void renewToolBlock() {
        // Leaves the toolbar as initUIs set it until the text has changed at least once.
        if (mComment == null) return;

        LaunchData launchData = (LaunchData) DataCenter.get().getData(DataType.LaunchData);
        if (TextUtils.isEmpty(mComment.trim())) {
            mPublishBtn.setVisibility(View.GONE);
            mFavorBlock.setVisibility(View.VISIBLE);
            if (launchData.config.showShareMedia()) {
                mShareBlock.setVisibility(View.VISIBLE);
            }
        } else {
            mPublishBtn.setVisibility(View.VISIBLE);
            mFavorBlock.setVisibility(View.GONE);
            mShareBlock.setVisibility(View.GONE);
        }
    }

    public void setSoftInputShow(boolean show) {
        if (show) {
            OccultUtils.isLogin(mRootView.getContext());
        }
        isSoftInputShow = show;
        // While shown, the mask catches taps outside the keyboard and turns them into
        // ACTION_HIDE_SOFT_INPUT.
        mMaskView.setVisibility(show? View.VISIBLE : View.GONE);
    }

    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new DetailsShareDialog(mRootView.getContext(), mData.contentData);
            // The root view's context must be a DetailsActivity; the dialog later uses it as owner
            // activity when starting the share.
            mShareDialog.setOwnerActivity((DetailsActivity) mRootView.getContext());
            mShareDialog.setOnShareSuccessListener(new ShareDialog.OnShareSuccessListener() {
                @Override
                public void onSuccess() {
                    // Runs when the share completes; the share count text is set directly from
                    // count.share after the increment.
                    mData.contentData.count.incShare();
                    setShareCount(mData.contentData.count.share);
                }
            });
        }
        mShareDialog.show();
    }

    public void setShareCount(String count) {
        mShareCount.setText(count);
    }

    public void setFavorCount(String count) {
        mFavorCount.setText(count);
    }

    public void setCommentEdit(String data) {
        mCommentEdit.setText(data);
    }

}
