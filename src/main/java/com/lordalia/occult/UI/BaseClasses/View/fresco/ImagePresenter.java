package com.lordalia.occult.UI.BaseClasses.View.fresco;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public interface ImagePresenter {
    /**
     * Scheme prefixes for building Uris to local files and packaged resources; the resource form
     * has three slashes because it has no host.
     */
    public String FILE_SCHEME = "file://";
    public String RES_SCHEME = "res:///";

    /**
     * 加载图片
     *
     * @param simpleDraweeView SDV视图
     * @param url              链接地址
     * @param width            图片的宽度
     *                         TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());
     */
    public void onPresentImage(SimpleDraweeView simpleDraweeView, Uri url,
                               int width);

    /**
     * 加载图片
     *
     * @param simpleDraweeView SDV视图
     * @param url              链接地址
     */
    public void onPresentImage(SimpleDraweeView simpleDraweeView, Uri url);

}
