/*
 * Shares one item to a single social platform through the Umeng share SDK, either as a web link
 * built from server data or as one image taken from a URL. The constructor fixes the mode: the one
 * taking a Content shares a web link, the one without it shares the image URL set through
 * setShareUrl. onItemClick first checks that the chosen app is installed. In link mode it calls
 * requestShareData, whose callback passes text, title, link and thumbnail to shareWeb; in image
 * mode it calls shareImage directly. Both paths attach the same listener, which sets the static
 * isSharing flag while a share runs and shows the outcome as a toast.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.text.TextUtils;

import com.bg.library.UI.popup.LoadingDialog;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ContentShareDialog extends ShareDialog {
    // 分享模式，1 内容（网页） 2 图片
    private int shareMode = 0;
    /**
     * Read only in image mode; set it before an item is clicked, because an empty or null URL
     * makes the click do nothing after the install check.
     */
    private String shareUrl;
    /**
     * Kept from onItemClick so that the asynchronous server callback in requestShareData can still
     * choose the platform once the response arrives.
     */
    private String shareType;
    /**
     * Set only by the two-argument constructor; link mode reads its id, so it must not be null
     * there.
     */
    private Content contentData;
    /**
     * Static, so one flag is shared by every instance: it is true from the SDK's onStart until a
     * result, error or cancel arrives.
     */
    public static boolean isSharing = false;


    /**
     * One listener serves both share paths; each end state clears isSharing and dismisses the
     * loading dialog shown before the share started.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            isSharing = true;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            isSharing = false;
            LoadingDialog.dismiss();
            ToastUtil.showToast(getContext(), "分享成功");
            // The success callback runs only on onResult and only when one has been set; errors
            // and cancels do not call it.
            if (mShareSuccessListener != null) {
                mShareSuccessListener.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            isSharing = false;
            LoadingDialog.dismiss();
            ToastUtil.showToast(getContext(), "分享失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            isSharing = false;
            LoadingDialog.dismiss();
            ToastUtil.showToast(getContext(), "取消");
        }
    };


    /**
     * Image mode (2): setShareUrl must be called before the user picks a platform.
     */
    public ContentShareDialog(Context context) {
        super(context);
        shareMode = 2;
    }

    /**
     * Link mode (1): the content's id is sent to the server to fetch the share data.
     */
    public ContentShareDialog(Context context, Content content) {
        super(context);
        contentData = content;
        shareMode = 1;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }


    /**
     * Codes map to platforms as "1" Weibo, "2" WeChat, "3" WeChat moments, "4" QQ, "5" QZone, and
     * any other code falls back to WeChat; shareWeb and shareImage use the same mapping. For
     * example "5" checks that the QQ app is installed and then shares to QZONE.
     */
    @Override
    public void onItemClick(String shareType) {
        DebugLog.debug("ContentShareDialog shareType: " + shareType);
        this.shareType = shareType;

        switch (shareType) {
            case "1":
                if (!isPlatformInstalled(SHARE_MEDIA.SINA)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有微博");
                    return;
                }
                break;
            case "2":
                if (!isPlatformInstalled(SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有微信");
                    return;
                }
                break;
            case "3":
                if (!isPlatformInstalled(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有微信");
                    return;
                }
                break;
            case "4":
                if (!isPlatformInstalled(SHARE_MEDIA.QQ)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有QQ");
                    return;
                }
                break;
            case "5":
                if (!isPlatformInstalled(SHARE_MEDIA.QQ)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有QQ");
                    return;
                }
                break;
            default:
                if (!isPlatformInstalled(SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.showToast(getContext(), "未检测到手机上有微信");
                    return;
                }
                break;
        }

        // Any other mode value matches no case, so the click ends after the install check.
        switch (shareMode) {
            case 1:
                Map<String, String> map = new HashMap<>();
                map.put("shareType", shareType);
                map.put("id", contentData.id);
                requestShareData(map);
                break;

            case 2:
                // The loading dialog is shown only when a share actually starts, because only the
                // share listener dismisses it on this path.
                if (!TextUtils.isEmpty(shareUrl)) {
                    LoadingDialog.show(getContext());
                    shareImage(shareType, "", shareUrl);
                }
                break;
        }
    }

    /**
     * The loading dialog opens before the request. The callback closes it and this dialog whether
     * or not the request succeeded, so the user sees a failure only as a toast.
     */
    private void requestShareData(Map<String, String> map) {
        LoadingDialog.show(getContext());
        RequestManager.getInstance().perform(ApiActions.ContentAction.Share.toString(), map, new Callback() {
            @Override
            public void onCallback(String s, OperationData operationData) {
                LoadingDialog.dismiss();
                dismiss();
                // isDataWithoutError marks a successful response here; the else branch shows the
                // server message.
                if (operationData.isDataWithoutError()) {
                    String content = operationData.getString("content");
                    String title = operationData.getString("title");
                    String imgUrl = operationData.getString("portrait");
                    // This local variable hides the field of the same name; the field keeps its
                    // value.
                    String shareUrl = operationData.getString("shareUrl");
                    operationData.getString("shareCode");
                    shareWeb(shareType, content, title, shareUrl, imgUrl);
                } else {
                    ToastUtil.showToast(getContext(), "获取分享数据失败：" + operationData.getResult().message);
                }

            }
        });
    }


    /**
     * The thumbnail is loaded from shareImgUrl and desc is used both as the page description and
     * as the share text; the action is tied to the owner activity, not the dialog's context.
     */
    private void shareWeb(String share_channel, String desc, String title, String url, String shareImgUrl) {
        UMImage image = new UMImage(getContext(), shareImgUrl);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);
        ShareAction action = new ShareAction(getOwnerActivity()).withText(desc).withMedia(web).setCallback(shareListener);
        switch (share_channel) {
            case "1":
                action.setPlatform(SHARE_MEDIA.SINA).share();
                break;
            case "2":
                action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case "3":
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case "4":
                action.setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case "5":
                action.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            default:
                action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
        }
    }

    /**
     * onItemClick always passes an empty desc, so no text is attached; the SCALE compress style is
     * set on the image before it is shared.
     */
    private void shareImage(String share_channel, String desc, String imgUrl) {
        UMImage image = new UMImage(getOwnerActivity(), imgUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        ShareAction action = new ShareAction(getOwnerActivity()).withText(desc).withMedia(image).setCallback(shareListener);
        switch (share_channel) {
            case "1":
                action.setPlatform(SHARE_MEDIA.SINA).share();
                break;
            case "2":
                action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case "3":
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case "4":
                action.setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case "5":
                action.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            default:
                action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
        }
    }

    /**
     * Asks the SDK whether the platform's app is on the device, using the dialog's owner activity.
     */
    private boolean isPlatformInstalled(SHARE_MEDIA platform) {
        return UMShareAPI.get(getOwnerActivity()).isInstall(getOwnerActivity(), platform);
    }
}
