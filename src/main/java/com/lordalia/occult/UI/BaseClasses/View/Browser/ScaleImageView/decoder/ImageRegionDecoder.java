package com.lordalia.occult.UI.BaseClasses.View.Browser.ScaleImageView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * to be replaced with an alternative.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. Must return the original image width and height.
     *
     * @param context  Application context for resource resolution.
     * @param uri      image URI in [scheme]:[name] format. Unknown schemes are forwarded to {@link android.content.ContentResolver}.
     * @return a {@link android.graphics.Point} describing the original image dimensions.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image described by the {@code sRect} parameter and subsampled by a factor.
     *
     * @param sRect  the area of the image to decode.
     * @param sampleSize subsample factor.
     * @return a region of the source image.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Clean up resources and references.
     */
    void recycle();

    /**
     * Status method enabling callers to determine if the decoder is ready to be used.
     *
     * @return the readiness of the decoder.
     */
    boolean isReady();

}
