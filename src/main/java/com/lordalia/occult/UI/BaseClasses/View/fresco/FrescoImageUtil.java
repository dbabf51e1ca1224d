/*
 * Loads images into Fresco drawee views by building an image request from a URI, wrapping it in a
 * controller built from the view's current controller, and installing that controller on the view.
 * The three loading overloads differ in whether they downscale the decode, force fit-center
 * scaling, or let animations play on their own. Two further helpers report the size of the
 * pipeline's main disk cache and clear the pipeline's caches.
 */
package com.lordalia.occult.UI.BaseClasses.View.fresco;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载
 */
public class FrescoImageUtil {

    public static void onPresentImage(SimpleDraweeView imageView, Uri uri,
                                      int width) {
        // Requests a decode of three quarters of the width in both dimensions; the division runs
        // first, so width 100 gives 25 * 3 = 75, and any width below 4 gives 0.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(
                        new ResizeOptions(width / 4 * 3, width / 4 * 3))
                .build();

        // Passing the view's existing controller lets Fresco reuse it rather than allocate a fresh
        // one on every call.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(imageView.getController());

        // A base listener whose callbacks do nothing, so load events reach it but cause no action.
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>();
        controllerBuilder.setControllerListener(controllerListener);
        DraweeController controller = controllerBuilder.build();
        imageView.setController(controller);
    }


    public static void onPresentImage(Context context, final SimpleDraweeView draweeView, String imageUri, boolean isJavaView, boolean isAutoPlay) {
        Uri uri = null;
        // A null or empty address falls back to parsing an empty string, so the method still
        // builds a request and replaces the view's controller instead of returning early.
        if (imageUri != null && imageUri.length() > 0) {
            uri = Uri.parse(imageUri);
        } else {
            uri = Uri.parse("");
        }
        // Fit-center scaling is forced only when isJavaView is true; an existing hierarchy is
        // changed in place, otherwise a new one is built from the context's resources and set on
        // the view.
        if (isJavaView) {
            if (draweeView.getHierarchy() != null) {
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
                GenericDraweeHierarchy hierarchy = hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                draweeView.setHierarchy(hierarchy);
            }
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri).build();
        // Unlike the sized overload, no resize options are set, and isAutoPlay decides whether
        // animated images start playing by themselves.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isAutoPlay)
                .setOldController(draweeView.getController());
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>();
        controllerBuilder.setControllerListener(controllerListener);
        DraweeController controller = controllerBuilder.build();
        draweeView.setController(controller);
    }

    /**
     * Same steps as the previous overload but without touching the hierarchy, so the view keeps
     * whatever scale type it already has.
     */
    public static void onPresentImage(final SimpleDraweeView draweeView, String imageUri, boolean isAutoPlay) {
        Uri uri = null;
        if (imageUri != null && imageUri.length() > 0) {
            uri = Uri.parse(imageUri);
        } else {
            uri = Uri.parse("");
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isAutoPlay)
                .setOldController(draweeView.getController());
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>();
        controllerBuilder.setControllerListener(controllerListener);
        DraweeController controller = controllerBuilder.build();
        draweeView.setController(controller);
    }

    /**
     * Reads the main disk cache size in bytes from the pipeline factory, so Fresco must already be
     * initialized.
     */
    public static long getCacheSize() {
        return Fresco.getImagePipelineFactory()
                .getMainFileCache().getSize();
    }

    /**
     * Clears the pipeline's memory and disk caches together.
     */
    public static void cleanCache() {
        Fresco.getImagePipeline().clearCaches();
    }

}
