/*
 * Holds a thumbnail and a full image as untyped objects, plus an image kind that defaults to
 * normal.
 */
package com.lordalia.occult.UI.BaseClasses.View.Browser;

public class HTImageData {
    public Object thumb;
    public Object image;

    public enum ImageType {
        NORMAL, GIF, LONG
    }
    public ImageType imageType = ImageType.NORMAL;

    public HTImageData() {

    }

    public HTImageData(Object thumb, Object image) {
        this.thumb = thumb;
        this.image = image;
    }

}
