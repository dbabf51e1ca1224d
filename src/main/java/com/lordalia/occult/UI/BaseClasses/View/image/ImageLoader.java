/*
 * Fresco helpers for showing images in a SimpleDraweeView and for getting standalone Bitmaps.
 * loadImage binds a URL to a view, optionally with a fit-centre hierarchy and a failure image.
 * loadImageOnLayout waits until the view has a size, then requests an image resized to the view
 * and cropped to its aspect ratio by AspectRatioCropProcessor. loadBitmap decodes a network or
 * local-file image and passes an independent Bitmap to a callback on the UI thread. Every method
 * uses Fresco's global pipeline, so Fresco must be initialised first.
 */
package com.lordalia.occult.UI.BaseClasses.View.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bg.library.app.SystemInfo;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lordalia.occult.R;
import com.lordalia.occult.util.DebugLog;

public class ImageLoader {

    /**
     * loadBitmap passes a copied or freshly rendered bitmap, never the pipeline's cached one, so
     * the receiver may keep it after the pipeline reference is closed.
     */
    public interface BitmapCallback<T> {
        void onBitmapLoaded(T resource);
    }

    /**
     * 获取图片缓存大小
     */
    public static long getCacheSize(){
        // Counts the main disk cache only; the small-image disk cache and the memory caches are
        // not included.
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    /**
     * 图片加载
     * @param isNeedResize 是否需要缩放
     * @param isNeedAutoPlayAnimations 是否需要自动播放gif动画
     */
    public static void loadImage( Context context, SimpleDraweeView imageView,
                                  String url,boolean isNeedResize,boolean isNeedAutoPlayAnimations,
                                  BaseControllerListener listener) {
        Uri uri;
        // A null or empty url becomes an empty Uri, so the view still gets a new controller built
        // around that empty request.
        if(url == null || url.length() <= 0){
            uri = Uri.parse("");
        }else{
            uri = Uri.parse(url);
        }
        // The hierarchy changes only when resizing is requested. Otherwise the view keeps its
        // existing scale type and failure image.
        if (isNeedResize) {
            // An existing hierarchy is changed in place and keeps its other settings, whereas a
            // new one gets only these two.
            if (imageView.getHierarchy() != null) {
                GenericDraweeHierarchy draweeHierarchy = imageView.getHierarchy();
                draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                draweeHierarchy.setFailureImage(R.mipmap.load_img_error);
            } else {
                GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setFailureImage(R.mipmap.load_img_error)
                        .build();
                imageView.setHierarchy(draweeHierarchy);
            }
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing the old controller lets Fresco reuse it rather than build a fresh one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isNeedAutoPlayAnimations)
                .setOldController(imageView.getController())
                .setControllerListener(listener)
                .build();
        imageView.setController(controller);
    }

    /**
     * load bitmap resource
     */
    public static void loadBitmap(Context context, String url, final int width, final int height, final BitmapCallback<Bitmap> imageCallback) {
        // An empty url returns without ever calling the callback.
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        if (!UriUtil.isNetworkUri(uri)) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME).path(url).build();
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // A resize is set only when both sizes are positive; a zero or negative value leaves the
        // request without resize options.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, context);
        BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Failures are only logged, and the callback is not invoked.
                        final Throwable err = dataSource.getFailureCause();
                        if (err != null) {
                            Log.e("ImageLoader", "onFailureImpl = " + err.toString());
                        }
                    }

                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Only the finished result is used; intermediate results are ignored.
                        if (dataSource.isFinished()) {
                            CloseableReference<CloseableImage> result = dataSource.getResult();
                            if (result != null) {
                                // The result from getResult and its clone are both closed in
                                // finally. The bitmaps handed out are new objects, so they stay
                                // valid after the close.
                                CloseableReference<CloseableImage> clonedRef = result.clone();
                                Bitmap bitmap;
                                try {
                                    CloseableImage closeableImage = clonedRef.get();
                                    // An animated image yields only its first frame, rendered at
                                    // the image's full size into a new ARGB_8888 bitmap.
                                    if (closeableImage instanceof CloseableAnimatedImage) {
                                        AnimatedImageResult animatedImageResult = ((CloseableAnimatedImage) closeableImage).getImageResult();
                                        if (animatedImageResult != null && animatedImageResult.getImage() != null) {
                                            int bitmapWidth = animatedImageResult.getImage().getWidth();
                                            int bitmapHeight = animatedImageResult.getImage().getHeight();
                                            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                                            animatedImageResult.getImage().getFrame(0).renderFrame(bitmapWidth, bitmapHeight, bitmap);
                                            if (imageCallback != null) imageCallback.onBitmapLoaded(bitmap);
                                        }
                                    } else if (closeableImage instanceof CloseableBitmap) {
                                        Bitmap tempBitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                                        // A null or recycled bitmap is skipped. The callback is
                                        // then not called, just as for any image that is neither
                                        // animated nor a bitmap.
                                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                                            // The copy keeps the source's config and is immutable,
                                            // because of the false argument.
                                            bitmap = tempBitmap.copy(tempBitmap.getConfig(), false);
                                            if (imageCallback != null) imageCallback.onBitmapLoaded(bitmap);
                                        }
                                    }
                                } finally {
                                    result.close();
                                    clonedRef.close();
                                }
                            }
                        }
                    }
                };
        // Callbacks run on the UI thread, so onBitmapLoaded can touch views directly.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public static void loadImageOnLayout(final SimpleDraweeView imageView,String url,final boolean isNeedAutoPlayAnimations){
        Uri uri;
        if(url == null || url.length() <= 0){
            uri = Uri.parse("");
        }else{
            uri = Uri.parse(url);
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // A view that has not been laid out reports 0, which would hand the crop processor a zero
        // ratio.
        if (width <= 0 || height <= 0) {
            final Uri targetUri = uri;
            // 等待控件完成布局、拿到有效尺寸后再加载
            imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int w = right-left;
                    int h = bottom-top;
                    // Loads only when the size actually changed and both sides exceed 1 pixel. For
                    // example, a layout from 0x0 to 300x200 loads, but a relayout at the same size
                    // is ignored.
                    if((w != oldRight-oldLeft || h != oldBottom-oldTop) && w > 1&&h > 1){
                        // Removed before loading, so the image is requested once rather than on
                        // every later resize.
                        v.removeOnLayoutChangeListener(this);
                        loadCroppedImage((SimpleDraweeView) v,targetUri,isNeedAutoPlayAnimations);
                    }
                }
            });
        } else {
            loadCroppedImage(imageView, uri,isNeedAutoPlayAnimations);
        }
    }

    /**
     * Clears the pipeline's memory and disk caches, so later loads fetch again.
     */
    public static void clearImageCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    private static void loadCroppedImage(SimpleDraweeView imageView, Uri uri,boolean isNeedAutoPlayAnimations) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        DebugLog.debug("cutImage w:"+width+" h:"+height+" uri:"+uri);
        // The third ResizeOptions argument caps the bitmap size at 2048 * density * 2, which is
        // 8192 on a density-2 screen. The view's width and height become the crop ratio. For
        // example, a 300x200 view crops a decoded 1200x1200 image to 1200x800, taken from the top.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width,height, 2048f* SystemInfo.screenInfo.density*2f))
                .setPostprocessor(new AspectRatioCropProcessor(width,height))
                .build();
        // Unlike loadImage, no old controller is passed, so a new controller replaces the view's
        // current one on every call.
        PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(isNeedAutoPlayAnimations)
                .setControllerListener(new BaseControllerListener())
                .build();
        imageView.setController(draweeController);
    }
}
