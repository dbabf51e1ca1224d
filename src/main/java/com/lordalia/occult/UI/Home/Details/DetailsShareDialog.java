/*
 * Share dialog for a details item: picking a platform asks the server for share data about that
 * content, then hands it to the Umeng social SDK. onItemClick records the chosen type and sends it
 * with the content id in the Share request. The callback closes the progress and the dialog, then
 * performShare builds a web link with title, thumbnail and description and sends it to the
 * platform matching the type. A completed share is reported through the inherited
 * mShareSuccessListener, which lets BottomViewHandler raise its share counter.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.SubData.ContentData;
import com.lordalia.occult.UI.BaseClasses.View.HTProgress;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.Utils.Log.LogUtils;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class DetailsShareDialog extends ShareDialog {

    private ContentData mContentData;
    /**
     * Kept from onItemClick because the asynchronous Share callback needs it later to pick the
     * platform.
     */
    private String mShareType;

    public DetailsShareDialog(Context context, ContentData contentData) {
        super(context);
        mContentData = contentData;
    }

    @Override
    public void onItemClick(String type) {
        LogUtils.d("DetailsShareDialog shareType: " + type);
        mShareType = type;
        Map<String, String> params = new HashMap<>();
        params.put("shareType", type);
        params.put("id", mContentData.id);
        attemptGetShareData(params);
    }

    /**
     * 尝试从服务器获取分享内容
     */
    private void attemptGetShareData(Map<String, String> params) {
        HTProgress.create(getContext(), "DetailsShareDialog")
                .setType(HTProgress.TYPE.LOADING)
                .show();
        DataCenter.get().perform("Share", params, new DataCenter.Callback() {
            @Override
            public void onCallback(String operation, HTData data) {
                // Both the progress and this dialog close before the result is checked, so a
                // failure is reported only by the toast.
                HTProgress.dismissAll();
                dismiss();
                if (data.isDataNormal()) {
                    String content = data.stringByKey("content");
                    String title = data.stringByKey("title");
                    String portrait = data.stringByKey("portrait");
                    String shareUrl = data.stringByKey("shareUrl");
                    data.stringByKey("shareCode");
                    performShare(mShareType, content, title, shareUrl, portrait);
                } else {
                    ToastUtils.show(getContext(), "获取分享数据失败：" + data.error.errorInfo);
                }
            }
        });
    }

    private void performShare(String shareType, String content, String title, String shareUrl, String portrait) {
        UMImage umImage = new UMImage(getContext(), portrait);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(content);

        // getOwnerActivity must have been set before the dialog was shown, as BottomViewHandler
        // does; the listener below receives the outcome.
        ShareAction shareAction = new ShareAction(getOwnerActivity())
                .withText(content)
                .withMedia(web)
                .setCallback(umShareListener);

        // Type strings 1 to 5 pick Sina, WeChat, WeChat moments, QQ and Qzone; any other value
        // falls back to WeChat.
        switch (shareType) {
            case "1":
                shareAction = shareAction.setPlatform(SHARE_MEDIA.SINA);
                break;
            case "2":
                shareAction = shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case "3":
                shareAction = shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "4":
                shareAction = shareAction.setPlatform(SHARE_MEDIA.QQ);
                break;
            case "5":
                shareAction = shareAction.setPlatform(SHARE_MEDIA.QZONE);
                break;
            default:
                shareAction = shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
        }
        shareAction.share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(getContext(), "分享成功");
            // Only onResult notifies the success listener, so share counts grow on a completed
            // share and not on error or cancel.
            if (mShareSuccessListener != null) {
                mShareSuccessListener.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(getContext(), "分享失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(getContext(), "取消");
        }
    };

}
