package com.lordalia.occult.UI.BaseClasses.View.Browser.ScaleImageView.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with a custom class.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context  Application context for resource resolution.
     * @param uri      image URI in [scheme]:[name] format. Unknown schemes are forwarded to {@link android.content.ContentResolver}.
     * @return a decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
