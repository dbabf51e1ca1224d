// Stand-in for the Umeng share SDK, which no registry serves here: an image to share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    public UMImage(Context context, String imageUrl) {
    }
}
