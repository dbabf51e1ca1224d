package com.lordalia.occult.feed.model2;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * Plain holder with no parsing; every field starts as null or 0 until set.
 */
public class ImageInfo2 {
    public String path;
    public Rect region;
    public BitmapFactory.Options options;
    public int sampleSize;
}
