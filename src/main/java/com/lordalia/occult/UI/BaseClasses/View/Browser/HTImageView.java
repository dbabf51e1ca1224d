/*
 * Shows one image page: it loads a URL through ImageLoader and records whether the last load
 * failed from the controller listener. setImage must run before getFilePath, because getFilePath
 * rebuilds the request from the stored URL and looks it up in the pipeline's main disk cache.
 */
package com.lordalia.occult.UI.BaseClasses.View.Browser;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;

/**
 * 看图页的一页：按原比例显示整张图，记下加载是否失败，图片落到磁盘缓存后可取到文件路径。
 */
public class HTImageView extends SimpleDraweeView {

    private String mUrl;
    private boolean isLoadFailed;

    public HTImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        mUrl = url;
        // Cleared on every new URL, so a failure from the previous image is not reported for this
        // one.
        isLoadFailed = false;
        // Only the final image and failure callbacks are handled; they keep the flag current when
        // the load ends.
        ImageLoader.loadImage(getContext(), this, url, true, false, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                isLoadFailed = false;
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                isLoadFailed = true;
            }
        });
    }

    public boolean isLoadFailed() {
        return isLoadFailed;
    }

    /**
     * 磁盘缓存里这张图的文件路径，还没缓存时为 null
     */
    public String getFilePath() {
        ImageRequest request = ImageRequest.fromUri(Uri.parse(mUrl));
        // The encoded cache key is built from the same URI, so the lookup finds an entry only once
        // this URL's bytes have reached the main disk cache.
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, getContext()));
        // A null resource means the image is not cached yet; the cast relies on the main file
        // cache handing back file-backed resources.
        return resource == null ? null : ((FileBinaryResource) resource).getFile().getAbsolutePath();
    }
}
